/*
 * Connects EnterPasswordForKeychainFragment to its layout. The constructor looks up each view by
 * id, assigns it to the fragment's field and attaches a TextWatcher and a click listener that call
 * back into the fragment. It keeps its own references to those views so that unbind can remove the
 * listeners after the fragment's fields have been nulled. Calling unbind a second time throws.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nl.fenrilix.mpki.gui.R;

@SuppressWarnings("unused")
public class EnterPasswordForKeychainFragment_ViewBinding implements Unbinder {
    private EnterPasswordForKeychainFragment target;

    /**
     * Kept here because unbind nulls the fragment's field before it detaches the watcher.
     */
    private View p12PasswordView;
    private TextWatcher p12PasswordTextWatcher;
    private View okButtonView;

    public EnterPasswordForKeychainFragment_ViewBinding(final EnterPasswordForKeychainFragment target, View source) {
        this.target = target;

        View view;
        // Throws when the id is missing from the layout. The description text is used only in that
        // exception's message.
        view = Utils.findRequiredView(source, R.id.txt_p12_password, "field 'p12Password' and method 'onTextChanged'");
        target.p12Password = Utils.castView(view, R.id.txt_p12_password, "field 'p12Password'", EditText.class);
        p12PasswordView = view;
        // Only onTextChanged is forwarded, with just the current text. The other two callbacks do
        // nothing.
        p12PasswordTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(p12PasswordTextWatcher);

        target.p12_pass_text_input_layout = Utils.findRequiredViewAsType(source, R.id.p12_pass_text_input_layout, "field 'p12_pass_text_input_layout'", TextInputLayout.class);
        target.passwordError = Utils.findRequiredViewAsType(source, R.id.password_error, "field 'passwordError'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_OK, "method 'onOkClick'");
        okButtonView = view;
        // ButterKnife's debouncing listener ignores further clicks until its posted re-enable
        // runs, so a quick double tap calls onOkClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOkClick();
            }
        });
    }

    @Override
    public void unbind() {
        EnterPasswordForKeychainFragment target = this.target;
        // Guards against a double unbind, since the target reference is already null after the
        // first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.p12Password = null;
        target.p12_pass_text_input_layout = null;
        target.passwordError = null;

        ((TextView) p12PasswordView).removeTextChangedListener(p12PasswordTextWatcher);
        p12PasswordTextWatcher = null;
        p12PasswordView = null;

        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}
