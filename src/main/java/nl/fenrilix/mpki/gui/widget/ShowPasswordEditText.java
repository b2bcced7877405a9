/*
 * Password field that masks its text and reveals it only while a finger presses one of its
 * compound drawables, and that can keep the soft keyboard hidden. onAttachedToWindow installs the
 * view as its own touch listener. onTouch then switches the input type between a visible and a
 * password variation, using isClickOnDrawable to hit-test each drawable. The showSoftInput
 * attribute, read in the styled constructors, decides whether focus changes and touches dismiss
 * the keyboard.
 */
package nl.fenrilix.mpki.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputEditText;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import nl.fenrilix.mpki.gui.R;

public class ShowPasswordEditText extends TextInputEditText implements View.OnTouchListener {

    /**
     * Defaults to true; the one-argument constructor reads no attributes, so that form always
     * allows the keyboard.
     */
    private boolean showSoftInput = true;

    /**
     * Indexes into the array from getCompoundDrawables, which is ordered left, top, right, bottom.
     */
    public static final int DRAWABLE_INDEX_LEFT = 0;
    public static final int DRAWABLE_INDEX_TOP = 1;
    public static final int DRAWABLE_INDEX_RIGHT = 2;
    public static final int DRAWABLE_INDEX_BOTTOM = 3;

    public ShowPasswordEditText(Context context) {
        super(context);
    }

    public ShowPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        showSoftInput = getSoftInput(context, attrs);
    }

    public ShowPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        showSoftInput = getSoftInput(context, attrs);
    }

    private boolean getSoftInput(Context context, AttributeSet attrs) {
        boolean softInput = true;

        // Falls back to true when the attribute is absent or unreadable; recycle in finally
        // releases the TypedArray on every path.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ShowPasswordEditText,
                0, 0);

        try {
            // index of the soft input attribute within R.styleable.ShowPasswordEditText
            softInput = a.getBoolean(R.styleable.ShowPasswordEditText_showSoftInput, true);
        } catch (Exception e) {
            // Do nothing
        } finally {
            a.recycle();
        }

        return softInput;
    }

    @Override
    protected void onAttachedToWindow() {
        // Set on every attach, so the field is masked again each time it is shown, whatever was
        // revealed before.
        setOnTouchListener(this);
        setTransformationMethod(PasswordTransformationMethod.getInstance());

        super.onAttachedToWindow();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final Drawable[] drawables = getCompoundDrawables();
        // Each non-null drawable is tested and each one sets the input type, so with several
        // drawables the last in left, top, right, bottom order decides.
        for (int i = 0; i < drawables.length; i++) {
            final Drawable drawable = drawables[i];
            if (drawable != null) {
                final boolean isMove = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
                final boolean isEmpty = getText().length() == 0;
                final boolean isClicked = isClickOnDrawable(i, (int) event.getX(), (int) event.getY(), v, drawable.getBounds());
                // Text shows only while ACTION_DOWN or ACTION_MOVE lands on the drawable and the
                // field is not empty; ACTION_UP or a move off the drawable masks it again.
                final boolean showText = isClicked && isMove && !isEmpty;
                setInputType(showText ? getVisibleInputType() : getProtectedInputType());
                // Puts the cursor back at the end after the input type changes.
                setSelection(getText().length());
            }
        }
        // Returning false leaves the event unconsumed, so onTouchEvent still handles it.
        return false;
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Hides the keyboard on every focus change once super has run; hideKeyboard returns at
        // once when showSoftInput is true.
        hideKeyboard();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean result = super.onTouchEvent(event);
        hideKeyboard();
        return result;
    }

    private void hideKeyboard() {
        if (showSoftInput) return;
        final Context context = getContext();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    private int getVisibleInputType() {
        int inputType = getInputType();
        // A text field gains TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, e.g. 0x81 | 0x90 = 0x91, while
        // a number field loses TYPE_NUMBER_VARIATION_PASSWORD, e.g. 0x12 becomes 0x02; other
        // classes are returned unchanged.
        switch (inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT:
                inputType |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case InputType.TYPE_CLASS_NUMBER:
                inputType &= ~InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
        }
        return inputType;
    }

    private int getProtectedInputType() {
        int inputType = getInputType();
        // Reverses the visible form: text 0x91 clears 0x90 to 0x01 and gains 0x80 to give 0x81,
        // while number 0x02 gains 0x10 to give 0x12.
        switch (inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT:
                inputType = inputType & ~InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case InputType.TYPE_CLASS_NUMBER:
                inputType = inputType & ~InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
        }
        return inputType;
    }

    /**
     * Hit-tests in view coordinates with 10 pixels of slack around each drawable's area. For the
     * right drawable, with width 500, paddingRight 20 and a 48-pixel drawable, x must lie in
     * 422..490 and y within the padded height plus or minus 10. Top and bottom drawables span the
     * full padded width.
     */
    public boolean isClickOnDrawable(int index, int xPos, int yPos, View view, Rect bounds) {
        boolean isClicked = false;

        //RIGHT DRAWABLE
        if (index == DRAWABLE_INDEX_RIGHT
                && xPos >= (view.getWidth()
                - view.getPaddingRight()
                - bounds.width() - 10)
                && xPos <= (view.getWidth()
                - view.getPaddingRight() + 10)
                && yPos >= (view.getPaddingTop() - 10)
                && yPos <= (view.getHeight()
                - view.getPaddingBottom() + 10)) {

            isClicked = true;

            //LEFT DRAWABLE
        } else if (index == DRAWABLE_INDEX_LEFT
                && xPos >= (view.getPaddingLeft() - 10)
                && xPos <= (view.getPaddingLeft() + bounds.width() + 10)
                && yPos >= (view.getPaddingTop() - 10)
                && yPos <= (view.getHeight()
                - view.getPaddingBottom() + 10)) {

            isClicked = true;

            //BOTTOM DRAWABLE
        } else if (index == DRAWABLE_INDEX_BOTTOM
                && xPos >= (view.getPaddingLeft() - 10)
                && xPos <= (view.getWidth()
                - view.getPaddingRight() + 10)
                && yPos >= (view.getHeight() - view.getPaddingBottom() - bounds.height() - 10)
                && yPos <= (view.getHeight()
                - view.getPaddingBottom() + 10)) {

            isClicked = true;

            //TOP DRAWABLE
        } else if (index == DRAWABLE_INDEX_TOP
                && xPos >= (view.getPaddingLeft() - 10)
                && xPos <= (view.getWidth()
                - view.getPaddingRight() + 10)
                && yPos >= (view.getPaddingTop() - 10)
                && yPos <= (view.getPaddingTop() + bounds.height() + 10)) {

            isClicked = true;
        }

        return isClicked;
    }
}
