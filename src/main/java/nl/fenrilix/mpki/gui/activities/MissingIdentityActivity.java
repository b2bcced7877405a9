/*
 * Shows the missing-identity fragment. It returns OK when the user confirms and CANCELED when back
 * is pressed.
 */
package nl.fenrilix.mpki.gui.activities;

import android.os.Bundle;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.fragment.MissingIdentityFragment;

public class MissingIdentityActivity extends BaseActivity implements MissingIdentityFragment.MissingIdentitySelectionListener {

    MissingIdentityFragment missingIdentityFragment = new MissingIdentityFragment();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container);


        // Adds the fragment only on first creation, because the fragment manager restores it after
        // recreation.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, missingIdentityFragment)
                    .commit();
        }
    }

    @Override
    public void onOKSelected() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * super is not called. The activity finishes directly with an explicit CANCELED result, so the
     * caller always receives a definite outcome.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
