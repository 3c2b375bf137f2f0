/*
 * Callback pair that the dialogs invoke when their agree or disagree button is tapped.
 */
package com.game.ui;

public interface ClickListen {
    void clickAgreeBtn();
    void clickDisAgreeBtn();
}
