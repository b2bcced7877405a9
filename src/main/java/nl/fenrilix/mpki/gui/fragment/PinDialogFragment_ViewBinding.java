/*
 * Binds PinDialogFragment's pinEditText to the required view txt_pin. unbind clears that field and
 * throws if it is called a second time.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.widget.ShowPasswordEditText;

@SuppressWarnings("unused")
public class PinDialogFragment_ViewBinding implements Unbinder {
    private PinDialogFragment target;

    public PinDialogFragment_ViewBinding(PinDialogFragment target, View source) {
        this.target = target;

        target.pinEditText = Utils.findRequiredViewAsType(source, R.id.txt_pin, "field 'pinEditText'", ShowPasswordEditText.class);
    }

    @Override
    public void unbind() {
        PinDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.pinEditText = null;
    }
}
