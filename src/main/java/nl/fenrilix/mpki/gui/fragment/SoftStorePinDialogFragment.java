/*
 * Overrides only the Enter handling of PinDialogFragment. It checks the typed PIN against the
 * inclusive bounds in the arguments and reports a valid PIN to the host activity once. The layout,
 * the keyboard and all other behaviour come from the parent.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import nl.fenrilix.mpki.gui.R;

/**
 * Takes the new PIN of the soft key store through the custom keyboard. It is the PIN dialog with
 * its layout, keyboard and bounds (arguments pin_min and pin_max), but it reports to a host that
 * implements SoftStorePinSelectionListener, at most once.
 */
public class SoftStorePinDialogFragment extends PinDialogFragment {

    /**
     * Set by the first valid Enter and never reset in this class, so later presses do nothing even
     * when the PIN is valid.
     */
    private final AtomicBoolean alreadyFinished = new AtomicBoolean(false);

    @Override
    public void onEnter() {
        // pinEditText is a field of the parent dialog.
        String pin = pinEditText.getText().toString();

        // Both bounds are inclusive, as in the PIN dialog.
        if (pin.length() < getArguments().getInt(EXTRA_PIN_MIN) || pin.length() > getArguments().getInt(EXTRA_PIN_MAX)) {
            ((TextView) getView().findViewById(R.id.txt_pinstate)).setText(R.string.pin_validation);
            return;
        }

        // compareAndSet checks and sets in one step, so two quick valid Enters still call
        // onPinSelected only once.
        if (alreadyFinished.compareAndSet(false, true)) {
            ((SoftStorePinSelectionListener) getActivity()).onPinSelected(pin);
        }
    }

    /**
     * Implemented by the host activity.
     */
    public interface SoftStorePinSelectionListener {
        void onPinSelected(String pin);
        void onPinCanceled();
    }
}
