/*
 * Shows an error message taken from the ERROR_MESSAGE extra, with an OK button. OK acts as back
 * unless SYSTEM_EXIT is true, in which case it finishes and ends the process. It also passes on a
 * settings result: when a SETTINGS_REQUEST comes back OK with reset or add-enrollment in
 * SETTINGS_RESULT, that value becomes this activity's own OK result and the activity finishes.
 */
package nl.fenrilix.mpki.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nl.fenrilix.mpki.gui.R;

public class ErrorActivity extends BaseActivity {

    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
    public static final String VERSION = "version";
    public static final String SYSTEM_EXIT = "SYSTEM_EXIT";

    /**
     * Equals SettingsActivity.RESET_APPLICATION (both are 1), so a reset chosen in settings
     * matches this check in onActivityResult.
     */
    public static final int RESET = 1;
    public static final int SETTINGS_REQUEST = 2;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // The extras are read before super.onCreate and must be non-null. A missing message shows
        // as empty text, and a missing exit flag counts as false.
        final String errorMessage = getIntent().getExtras().getString(ERROR_MESSAGE, "");
        final boolean systemExit = getIntent().getExtras().getBoolean(SYSTEM_EXIT, false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_error);

        final Button errorButtonOK = (Button) findViewById(R.id.error_button_ok);
        errorButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (systemExit) {
                    finish();
                    // System.exit does not return, so onBackPressed below is reached only when
                    // systemExit is false.
                    System.exit(0);
                }
                onBackPressed();
            }
        });

        TextView errorText = (TextView) findViewById(R.id.error_text);
        errorText.setText(errorMessage);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == SETTINGS_REQUEST && resultCode == RESULT_OK) {

            // The default 0 matches neither RESET nor ADD_ENROLLMENT, so a missing extra leaves
            // this screen open.
            final int result = data.getIntExtra(SettingsActivity.SETTINGS_RESULT, 0);

            if (result == RESET) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(SettingsActivity.SETTINGS_RESULT, RESET);
                setResult(RESULT_OK, resultIntent);
                finish();
            }

            // ADD_ENROLLMENT is 2, distinct from RESET's 1, so at most one of these two branches
            // applies to a given result.
            if (result == SettingsActivity.ADD_ENROLLMENT) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(SettingsActivity.SETTINGS_RESULT, SettingsActivity.ADD_ENROLLMENT);
                setResult(RESULT_OK, resultIntent);
                finish();
            }

        }

    }
}
