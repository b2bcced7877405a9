/*
 * Hosts the PIN dialog fragment with an empty title. It returns the entered PIN as an OK result
 * under "pin", or CANCELED when the fragment cancels or back is pressed.
 */
package nl.fenrilix.mpki.gui.activities;

import android.content.Intent;
import android.os.Bundle;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.fragment.PinDialogFragment;

public class PinDialogActivity extends BaseActivity implements PinDialogFragment.PinSelectionListener {

    /**
     * Key of a boolean extra; onCreate reads it with false as the default.
     */
    public static final String IS_SMARTCARD = "IS_SMARTCARD";

    private PinDialogFragment fragment = new PinDialogFragment();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container);
        setTitle("");

        // The full extras, including IS_SMARTCARD, become the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());

        boolean isSmartcard = getIntent().getBooleanExtra(IS_SMARTCARD, false);

        // On recreation the restored fragment is reused instead of adding a second one.
        if (savedInstanceState == null) {

            getFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is recorded and finish requested before the default back handling
        // runs.
        onPinCanceled();
        super.onBackPressed();
    }

    @Override
    public void onPinSelected(String pin) {

        Intent result = new Intent();
        // The caller reads the PIN back from the "pin" extra.
        result.putExtra("pin", pin);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onPinCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
