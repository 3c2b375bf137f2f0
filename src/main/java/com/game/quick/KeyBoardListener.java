/*
 * Registers a global-layout listener on the first child of the activity's content view. On each
 * layout pass it sets that child's height to the height of the window's visible frame, so the
 * content shrinks when the soft keyboard covers part of the window. init must run after the
 * activity's content view is set, because it reads child 0 of android.R.id.content.
 */
package com.game.quick;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * A full-screen window doesn't resize for the soft keyboard: this keeps the content's first child
 * as high as the window's visible frame.
 */
public class KeyBoardListener {

    private final Activity activity;
    private View childOfContent;
    /**
     * Starts at 0, so the first layout pass sets the height unless the visible frame is itself 0
     * high.
     */
    private int usableHeightPrevious;

    private KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public static KeyBoardListener getInstance(Activity activity) {
        // Each call makes a new listener, so calling init on two of them registers two layout
        // listeners.
        return new KeyBoardListener(activity);
    }

    public void init() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect frame = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(frame);
        int usableHeightNow = frame.height();
        // requestLayout causes another global layout; comparing with the last height stops this
        // from looping when the frame hasn't changed.
        if (usableHeightNow != usableHeightPrevious) {
            childOfContent.getLayoutParams().height = usableHeightNow;
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
