/*
 * Runs the app on Robolectric as a manual session rather than asserting anything. start launches
 * SplashActivity with a launcher intent, then for each name in the click property it taps that
 * name, settles and prints the screen. settle advances the main looper in steps, grants each new
 * permission request, pops finishing activities and builds the activities the app started, keeping
 * them on a stack whose top is the current screen. print and tap walk the top activity's showing
 * dialogs, newest first, and then its window.
 */
package com.game.quick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * The start command, not a test: Robolectric is the device. It starts SplashActivity as a launcher
 * does, lets time pass, and prints what the screen shows. -Dclick=name,name taps views by id name
 * (or a link by its text, or the back key as "back") in turn; a permission request is granted as
 * a user would.
 * mvn -q test -Dtest=StartApp -Dclick=agree,button1
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The top of the stack is the screen being printed and tapped. Each entry is a controller, so
     * it can be paused, resumed or popped.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Holds the request already granted. getLastRequestedPermission keeps returning the same
     * request, so the identity check stops it from being granted again on every step.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        stack.push(Robolectric.buildActivity(SplashActivity.class, launch).setup());
        settle();
        print();
        // With no property, the split gives one empty string, which is skipped, so only the first
        // screen is printed.
        for (String name : System.getProperty("click", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            System.out.println("== tap " + name.trim());
            if (!tap(name.trim())) {
                System.out.println("   (nothing named " + name.trim() + " on the screen)");
            }
            settle();
            print();
        }
    }

    /** Lets the app's waits pass, starts what it started and answers a permission request. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        // Eight steps of 500 ms give the app 4 s of main-looper time per settle. Longer waits
        // carry over into the next settle.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Activity top = stack.peek().get();
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("== permission request granted: " + Arrays.toString(request.requestedPermissions));
                // Granting goes to the top activity, the one that made the request.
                AppTestBase.grantPermissions(top);
            }
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // handled only once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (top.isFinishing()) {
                stack.pop();
                // The activity below is resumed only when nothing new was started; otherwise the
                // new activity is pushed on top of it instead.
                if (next == null && !stack.isEmpty()) {
                    stack.peek().resume();
                }
            }
            if (next == null) {
                continue;
            }
            // requestPermissions starts an activity with this action. It is answered above, so it
            // is not built.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                continue; // the permission dialog, answered above
            }
            // An intent with no component, such as ACTION_VIEW for a browser, has no activity in
            // the app to build, so it is only printed.
            if (next.getComponent() == null) {
                System.out.println("== opens outside the app: " + next);
                continue;
            }
            if (!stack.isEmpty()) {
                // Pausing the old top before pushing keeps the lifecycle order a device would
                // follow.
                stack.peek().pause();
            }
            // The component's class name is loaded as the activity class, so it must be on the
            // test's class path.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, next).setup());
        }
    }

    /** The showing dialogs of the top activity, newest first, then the activity. */
    private List<Window.Callback> windows() {
        List<Window.Callback> windows = new ArrayList<>();
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        // getShownDialogs lists dialogs in the order they were shown, so reversing puts the newest
        // first, the one a back key or tap reaches first.
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            // Dialogs that belong to activities lower in the stack are left out.
            if (dialog.isShowing() && owner(dialog) == stack.peek().get()) {
                windows.add(dialog);
            }
        }
        // The activity window always comes last, which print relies on to label it.
        windows.add(stack.peek().get());
        return windows;
    }

    private static Context owner(Dialog dialog) {
        Context context = dialog.getContext();
        // A dialog's context may be a wrapper around the activity, so wrappers are unwrapped until
        // an Activity or a non-wrapper is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Window.Callback window : windows()) {
            roots.add(window instanceof Dialog ? ((Dialog) window).getWindow().getDecorView() : ((Activity) window).getWindow().getDecorView());
        }
        return roots;
    }

    private void print() {
        System.out.println("== screen: " + stack.peek().get().getClass().getSimpleName());
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            // Only the last root is the activity; every earlier root is a dialog.
            System.out.println(i == roots.size() - 1 ? "  activity window" : "  dialog");
            print(roots.get(i), "    ");
        }
    }

    private void print(View view, String indent) {
        String id = idName(view);
        StringBuilder line = new StringBuilder(view.getClass().getSimpleName());
        if (id != null) {
            line.append(" #").append(id);
        }
        // Views that are neither VISIBLE nor GONE are printed as INVISIBLE.
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            CharSequence text = ((TextView) view).getText();
            line.append(" \"").append(text).append('"');
            if (text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                for (ClickableSpan link : spanned.getSpans(0, text.length(), ClickableSpan.class)) {
                    line.append(" link:").append(text.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)));
                }
                for (ForegroundColorSpan colour : spanned.getSpans(0, text.length(), ForegroundColorSpan.class)) {
                    // The mask drops the alpha byte so the colour prints as six hex digits, e.g.
                    // 0xFFFF0000 prints as #FF0000.
                    line.append(String.format(" colour #%06X:%s", colour.getForegroundColor() & 0xFFFFFF,
                        text.subSequence(spanned.getSpanStart(colour), spanned.getSpanEnd(colour))));
                }
            }
        }
        if (view instanceof WebView) {
            line.append(" url=").append(((WebView) view).getUrl());
        }
        // && binds tighter than ||, so a view is printed when it has a non-framework id, or when
        // it is a TextView or WebView whatever its id.
        boolean shown = id != null && !id.startsWith("android:") || view instanceof TextView || view instanceof WebView;
        if (shown) {
            System.out.println(indent + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children of views that aren't printed keep the parent's indent, so the printed
                // tree shows no empty levels.
                print(group.getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }

    private static String idName(View view) {
        // Views without an id have no name to print or tap.
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            String name = view.getResources().getResourceEntryName(view.getId());
            // Framework ids get the prefix android:, except button1 to button3, which stay bare so
            // -Dclick=button1 can name an AlertDialog button.
            return view.getResources().getResourcePackageName(view.getId()).equals("android") && !name.matches("button[123]") ? "android:" + name : name;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean tap(String name) {
        if (name.equals("back")) {
            // Back goes to the newest dialog, or to the activity when no dialog shows, as both a
            // down and an up event.
            Window.Callback top = windows().get(0);
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        }
        for (View root : roots()) {
            if (tap(root, name)) {
                return true;
            }
        }
        return false;
    }

    private boolean tap(View view, String name) {
        if (name.equals(idName(view))) {
            // When performClick returns false, the parent loop goes on to later views.
            return view.performClick();
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
                // A link matches only on its exact text, e.g. 《隐私政策》.
                if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals(name)) {
                    link.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched in order and depth first, so the first match in the tree is
            // the one tapped.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tap(group.getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
