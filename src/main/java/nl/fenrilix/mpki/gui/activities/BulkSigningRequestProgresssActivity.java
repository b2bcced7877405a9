package nl.fenrilix.mpki.gui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.fragment.BulkSigningRequestProgressFragment;

/**
 * Holds the bulk signing progress fragment and ends itself with RESULT_CANCELED when it is
 * stopped, paused or told the session has a result.
 */
public class BulkSigningRequestProgresssActivity extends BaseActivity implements View.OnClickListener{

    private BulkSigningRequestProgressFragment fragment = new BulkSigningRequestProgressFragment();
    static LocalBroadcastManager lbm;
    /**
     * Finishes this screen when the local "bulksessionresult" broadcast arrives.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stop();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        fragment.setArguments(getIntent().getExtras());
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("bulksessionresult"));
        // The fragment is only added on first creation. After recreation the fragment manager
        // restores the one it already holds.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // RESULT_CANCELED is set explicitly only for the stop button. Any other click finishes
        // with whatever result is already set.
        if (v.getId() == R.id.button_stop) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, including going to the background, ends this screen. It is never resumed.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void stop() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
