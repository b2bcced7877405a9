/*
 * Shows a PIN entry field driven by a CustomKeyboard and accepts the PIN when the keyboard reports
 * enter through onEnter. Length limits and an initial message come from the arguments. A PIN
 * outside the limits replaces the message with a validation error. The first valid PIN is passed
 * once to the host activity, cast to PinSelectionListener.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.concurrent.atomic.AtomicBoolean;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.util.CustomKeyboard;
import nl.fenrilix.mpki.gui.widget.ShowPasswordEditText;

public class PinDialogFragment extends Fragment implements CustomKeyboard.KeyboardListener {

    public static final String         EXTRA_PIN     = "pin";
    public static final String         EXTRA_PIN_MIN = "pin_min";
    public static final String         EXTRA_PIN_MAX = "pin_max";
    public static final String         EXTRA_MESSAGE = "message";

    ShowPasswordEditText pinEditText;

    /**
     * The first valid enter switches this to true. Every later enter on this instance is ignored,
     * even with a different PIN.
     */
    private final AtomicBoolean alreadyFinished = new AtomicBoolean(false);
    private int pinMinLength;
    private int pinMaxLength;
    private TextView errorMessage;

    private CustomKeyboard customKeyboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.fragment_pindialog, container, false);

        ButterKnife.bind(this, myFragmentView);

        // getInt returns 0 for a missing key. With both limits at 0, only an empty PIN passes the
        // length check.
        pinMinLength        = getArguments().getInt(EXTRA_PIN_MIN);
        pinMaxLength        = getArguments().getInt(EXTRA_PIN_MAX);
        String message      = getArguments().getString(EXTRA_MESSAGE);
        customKeyboard = new CustomKeyboard(getActivity(), myFragmentView, R.id.keyboardview,  R.xml.kblayout, this);
        customKeyboard.registerEditText(R.id.txt_pin, myFragmentView);
        // The keyboard gets the same maximum that onEnter checks.
        customKeyboard.setMaxPinLength(pinMaxLength);

        errorMessage = (TextView)myFragmentView.findViewById(R.id.txt_pinstate);
        // This view holds the caller's message first, and onEnter later reuses it for the
        // validation error.
        errorMessage.setText(message);
        errorMessage.setTextIsSelectable(false);

        pinEditText.requestFocusFromTouch();

        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested again on every resume, not only when the view is created.
        pinEditText.requestFocusFromTouch();
    }

    @Override
    public void onEnter() {
        String pin = pinEditText.getText().toString();

        // Both bounds are inclusive. With min 4 and max 8, "123" and "123456789" are rejected
        // while "1234" and "12345678" are accepted.
        if (pin.length() < pinMinLength || pin.length() > pinMaxLength) {
            // Show the validation error.
            errorMessage.setText(R.string.pin_validation);
            return;
        }

        if (alreadyFinished.compareAndSet(false, true)) {
            ((PinSelectionListener) getActivity()).onPinSelected(pin);
        }
    }

    public interface PinSelectionListener {
        void onPinSelected(String pin);
        void onPinCanceled();
    }
}
