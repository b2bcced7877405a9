/*
 * Drives an on-screen keyboard defined by a layout resource and shown inside the host activity in
 * place of the system input method. registerEditText hooks an EditText's focus, click, long-click
 * and touch events, so the field shows this keyboard and keeps the system one from opening. Key
 * presses arrive at a single action listener, which edits whichever EditText currently has focus
 * in the host window. By default only digits are accepted, up to four characters. Enter is passed
 * to an optional KeyboardListener.
 */
package nl.fenrilix.mpki.gui.util;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CustomKeyboard {
    private KeyboardView mKeyboardView;
    private Activity mHostActivity;

    /**
     * Checked on every inserted character; the default of 4 suits a four-digit PIN.
     */
    private int maxPinLength = 4;
    private boolean numericOnly = true;
    private Keyboard.Key mEnterButtonKey;

    /**
     * Called when the key with KEYCODE_ENTER is pressed. It is never called when no listener was
     * given.
     */
    public interface KeyboardListener {
        void onEnter();
    }

    private KeyboardListener mListener = null;

    public CustomKeyboard(Activity host, View parent, int viewid, int layoutid) {
        mHostActivity = host;

        mKeyboardView = parent.findViewById(viewid);
        Keyboard keyboard = new Keyboard(mHostActivity, layoutid);
        mKeyboardView.setKeyboard(keyboard);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
        mHostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mListener = null;
        // The first key with primary code KEYCODE_ENTER is kept so its label can be changed. If
        // there is none, setEnterText does nothing and getEnterText returns "".
        for (Keyboard.Key k : keyboard.getKeys()) {
            if (k.codes[0] == KeyEvent.KEYCODE_ENTER) {
                mEnterButtonKey = k;
                break;
            }
        }
    }

    /**
     * Does the same setup as the other constructor, but stores the listener that enter presses are
     * sent to.
     */
    public CustomKeyboard(Activity host, View parent, int viewid, int layoutid, KeyboardListener listener) {
        mHostActivity = host;
        mKeyboardView = parent.findViewById(viewid);
        Keyboard keyboard = new Keyboard(mHostActivity, layoutid);
        mKeyboardView.setKeyboard(keyboard);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
        mHostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mListener = listener;
        for (Keyboard.Key k : keyboard.getKeys()) {
            if (k.codes[0] == KeyEvent.KEYCODE_ENTER) {
                mEnterButtonKey = k;
                break;
            }
        }
    }

    /**
     * invalidateAllKeys asks the view to redraw so the new label appears.
     */
    public void setEnterText(String text) {
        if (mEnterButtonKey == null)
            return;
        mKeyboardView.invalidateAllKeys();
        mEnterButtonKey.label = text;
    }

    public String getEnterText() {
        return mEnterButtonKey == null ? "" : mEnterButtonKey.label.toString();
    }

    public boolean isCustomKeyboardVisible() {
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows and enables the keyboard view. When a view is given, its window token is used to close
     * the system input method if it is open.
     */
    public void showCustomKeyboard(View v) {
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
        if (v != null)
            ((InputMethodManager) mHostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void hideCustomKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
    }

    /**
     * Each listener below helps keep the system keyboard away from this field. Focus and click
     * show the custom keyboard, and losing focus hides it.
     */
    public void registerEditText(int resId, View parent) {
        EditText editText = parent.findViewById(resId);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showCustomKeyboard(v);
                } else {
                    hideCustomKeyboard();
                }
            }
        });
        // Consuming the long click stops the default long-press handling, such as text selection,
        // on the field.
        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomKeyboard(v);
            }
        });
        // The input type is briefly set to TYPE_NULL, so the field can take the touch for focus
        // and cursor without opening the system keyboard. It is then restored. Returning true
        // stops the default touch handling from running a second time.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType();
                edittext.setInputType(InputType.TYPE_NULL);
                edittext.onTouchEvent(event);
                edittext.setInputType(inType);
                // The cursor is always moved to the end, so typed digits are added after the
                // existing ones and deletes remove the last one.
                int end = edittext.getText().length();
                if (end > 0) {
                    Selection.setSelection(edittext.getText(), end);
                }
                return true;
            }
        });
        // The no-suggestions flag is added to the field's existing input type flags.
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Key presses are ignored unless an EditText has focus in the host window, so with
            // several registered fields the focused one receives the input.
            View focusCurrent = mHostActivity.getWindow().getCurrentFocus();
            if (focusCurrent == null || !(focusCurrent instanceof EditText))
                return;
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            int start = edittext.getSelectionStart();
            // Deletes the character before the cursor. It does nothing when the cursor is at
            // position 0.
            if (primaryCode == KeyEvent.KEYCODE_DEL) {
                if (editable != null && start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == KeyEvent.KEYCODE_ENTER) {
                if (mListener != null) {
                    mListener.onEnter();
                }
            } else {
                // Any other primary code is treated as a character code, so 49 becomes "1". In
                // numeric mode a code whose character is not a digit is dropped.
                String textstr = Character.toString((char) primaryCode);
                if (numericOnly && !isInteger(textstr)) {
                    return;
                }
                // Characters are inserted only below the limit. With a maximum of 4, "123" accepts
                // a fourth digit, while "1234" ignores further keys.
                if (edittext.length() < maxPinLength) {
                    editable.insert(start, textstr);
                }
            }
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
    };

    /**
     * Used only on single characters here, so it is true just for "0" through "9". A lone sign
     * such as "-" or "+" fails to parse.
     */
    private static boolean isInteger(String input) {
        try {
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void setNumericOnly(boolean numericOnly) {
        this.numericOnly = numericOnly;
    }

    /**
     * The new limit applies only to later insertions; text already longer than it is not
     * shortened.
     */
    public void setMaxPinLength(int maxPinLength) {
        this.maxPinLength = maxPinLength;
    }

}
