/*
 * Turns each key on an on-screen KeyboardView into a key-down and then a key-up event. Both are
 * dispatched through the target activity, which routes them to the focused view. Only onKey acts;
 * presses, releases, text and swipes are ignored.
 */
package tordelin.easysolutionlite;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;

/**
 * Hands each key of the app's own keyboard to the activity as a key event, down then up, so the
 * focused cell receives it. The keyboard's codes are KeyEvent key codes.
 */
public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

    private Activity mTargetActivity;

    public BasicOnKeyboardActionListener(Activity targetActivity) {
        mTargetActivity = targetActivity;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Down goes before up so the focused view gets a complete press. The alternative codes in
        // keyCodes are not used.
        mTargetActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, primaryCode));
        mTargetActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, primaryCode));
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
