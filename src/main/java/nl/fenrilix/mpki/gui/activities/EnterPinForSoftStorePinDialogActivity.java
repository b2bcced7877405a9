/*
 * Hosts the soft-store PIN dialog fragment in a plain container. It returns the chosen PIN as an
 * OK result under "pin", or CANCELED when the fragment cancels or back is pressed.
 */
package nl.fenrilix.mpki.gui.activities;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.fragment.SoftStorePinDialogFragment;

public class EnterPinForSoftStorePinDialogActivity extends BaseActivity implements SoftStorePinDialogFragment.SoftStorePinSelectionListener {

    /**
     * Gets its arguments from the intent extras in onCreate, before it is added.
     */
    private SoftStorePinDialogFragment fragment = new SoftStorePinDialogFragment();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container);
        ButterKnife.bind(this);

        // On recreation this new instance is not added. The restored fragment keeps the arguments
        // it had before.
        fragment.setArguments(getIntent().getExtras());

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }

    }

    @Override
    public void onBackPressed() {
        // The cancel result is set and finish is requested before the default back handling runs.
        onPinCanceled();
        super.onBackPressed();
    }

    @Override
    public void onPinSelected(String pin) {

        Intent result = new Intent();
        // The "pin" key is the contract with the caller, which reads the PIN from this extra.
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
