/*
 * Presents the missing-identity screen with retry, cancel and two disable options, and returns the
 * user's choice. Intent extras are passed unchanged as fragment arguments. Each of the four
 * fragment callbacks maps to one enum value, which handleResult sends as an OK result under
 * BUTTON_RESULT. Back is ignored, so the screen closes only through one of these choices.
 */
package nl.fenrilix.mpki.gui.activities;

import android.content.Intent;
import android.os.Bundle;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.fragment.MissingIdentityWithCertificateAndOptionsFragment;

public class MissingIdentityWithCertificateAndOptionsActivity extends BaseActivity implements MissingIdentityWithCertificateAndOptionsFragment.MissingIdentityWithOptionsSelectionListener {

    public static final String BUTTON_RESULT = "BUTTON_RESULT";

    public static final String CERTIFICATE_NAME = "CERTIFICATE_NAME";
    public static final String OPTIONS_ENABLED = "OPTIONS_ENABLED";

    /**
     * Enum values are Serializable, so they go into the intent as a serializable extra and must be
     * read back that way.
     */
    public enum MissingIdentityOptionResult {
        RETRY,
        CANCEL,
        TEMP_DISABLE,
        PERM_DISABLE
    }

    MissingIdentityWithCertificateAndOptionsFragment missingIdentityWithCertificateAndOptionsFragment = new MissingIdentityWithCertificateAndOptionsFragment();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container);
        // The arguments are set before the add transaction, since a fragment's arguments cannot be
        // set once it is attached.
        missingIdentityWithCertificateAndOptionsFragment.setArguments(getIntent().getExtras());

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, missingIdentityWithCertificateAndOptionsFragment)
                    .commit();
        }
    }

    @Override
    public void onRetrySelected() {
        handleResult(MissingIdentityOptionResult.RETRY);
    }

    @Override
    public void onCancelSelected() {
        handleResult(MissingIdentityOptionResult.CANCEL);
    }

    @Override
    public void onTempDisableSelected() {
        handleResult(MissingIdentityOptionResult.TEMP_DISABLE);
    }

    @Override
    public void onPermDisableSelected() {
        handleResult(MissingIdentityOptionResult.PERM_DISABLE);
    }



    /**
     * The result code is always RESULT_OK, even for CANCEL. The caller tells the choices apart
     * only by the BUTTON_RESULT value.
     */
    private void handleResult(MissingIdentityOptionResult result) {
        Intent intent = new Intent();
        intent.putExtra(BUTTON_RESULT, result);

        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // user cannot go back
    }

}
