/*
 * Binds ImportEnrollCredentialFragment's four view fields by id and sends debounced OK clicks to
 * buttonOkClick. Each lookup is required, so a missing id throws while the binding is created.
 * unbind nulls the fields and detaches the OK listener, and throws if it is called twice.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nl.fenrilix.mpki.gui.R;

@SuppressWarnings("unused")
public class ImportEnrollCredentialFragment_ViewBinding implements Unbinder {
    private ImportEnrollCredentialFragment target;

    /**
     * Only the OK view is kept, because it is the only one given a listener here. The cancel
     * button's listener is set by the fragment itself.
     */
    private View buttonOkView;

    public ImportEnrollCredentialFragment_ViewBinding(final ImportEnrollCredentialFragment target, View source) {
        this.target = target;

        View view;
        target.importPassword = Utils.findRequiredViewAsType(source, R.id.txt_import_password, "field 'importPassword'", EditText.class);
        target.passTextInputLayout = Utils.findRequiredViewAsType(source, R.id.password_text_input_layout, "field 'passTextInputLayout'", TextInputLayout.class);

        // The description text names both uses of this view and appears only in the error for a
        // missing id.
        view = Utils.findRequiredView(source, R.id.btn_import_ok, "field 'buttonOk' and method 'buttonOkClick'");
        target.buttonOk = Utils.castView(view, R.id.btn_import_ok, "field 'buttonOk'", Button.class);
        buttonOkView = view;
        // Repeated taps are ignored until the debouncer re-enables, so buttonOkClick runs once per
        // quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.buttonOkClick(view);
            }
        });

        target.buttonCancel = Utils.findRequiredViewAsType(source, R.id.btn_import_cancel, "field 'buttonCancel'", Button.class);
    }

    @Override
    public void unbind() {
        ImportEnrollCredentialFragment target = this.target;
        // A second unbind throws, because the target reference is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.importPassword = null;
        target.passTextInputLayout = null;
        target.buttonOk = null;
        target.buttonCancel = null;

        // Removes the listener that still points at the fragment.
        buttonOkView.setOnClickListener(null);
        buttonOkView = null;
    }
}
