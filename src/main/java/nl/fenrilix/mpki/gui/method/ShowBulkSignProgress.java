/*
 * Shows BulkSigningRequestProgresssActivity for a bulk sign session and relays the session's
 * events as local broadcasts. When a "session" argument is present, this object becomes the
 * session's event handler and obtains the LocalBroadcastManager; each bulkSignEvent then sends a
 * "bulksessionresult" intent. The workflow only continues once the progress activity returns:
 * handleActivityResult then closes the session and reports STOP.
 */
package nl.fenrilix.mpki.gui.method;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ActivityResultHandler;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.gui.activities.BulkSigningRequestProgresssActivity;
import nl.fenrilix.mpki.service.adss.BulkSignSession;
import nl.fenrilix.mpki.service.adss.BulkSignSessionEvent;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

/**
 * Show the progress of a bulksign session
 */
public class ShowBulkSignProgress extends AndroidMethod implements BulkSignSessionEvent {

    private static final int REQUEST_CODE = 4105;
    private static final String LOG = ShowBulkSignProgress.class.getSimpleName();
    private MethodResultHandler methodResultHandler;
    private Context context;
    /**
     * Static, so it is shared by all instances and stays set from earlier runs; it is only
     * assigned when a session is supplied.
     */
    static LocalBroadcastManager broadcastManager;
    private BulkSignSession bulkSignSession;

    /**
     * The given context is the one used for the broadcast manager, while the progress activity is
     * started from getContext().
     */
    public ShowBulkSignProgress(AndroidFacilitator facilitator, Context applicationContext) {
        super(facilitator);
        context = applicationContext;
    }

    @Override
    public void executedOnUiThread(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {

        this.methodResultHandler = methodResultHandler;
        getProgressIndicator().dismiss();


        bulkSignSession = (BulkSignSession) arguments.get("session");

        if (bulkSignSession != null) {
            bulkSignSession.setEventHandler(this);
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }

        // The activity is started even without a session. In that case this run forwards no events
        // of its own, and closing is skipped on return.
        Intent intent = new Intent(getContext(), BulkSigningRequestProgresssActivity.class);
        startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {
            @Override
            public void handleResult(int requestCode, int resultCode, Intent data) {
                handleActivityResult(requestCode, resultCode, data);
            }
        });

    }

    @Override
    public void bulkSignEvent() {
        // Without a manager the event is dropped silently; the broadcast intent carries only its
        // action and no extras.
        if (broadcastManager != null) {
            Intent intent = new Intent("bulksessionresult");
            broadcastManager.sendBroadcast(intent);
        }
    }


    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the progress activity, whatever its codes, closes the session, if there
        // is one, and ends the workflow with "STOP".
        if (bulkSignSession != null) {
            bulkSignSession.CloseSession();
        }

        MethodResult result = MethodResultBuilder.createMethodResult("STOP")
                .addResult("error", new AETException(ErrorCode.AET_ERROR_WORKFLOW))
                .build();

        methodResultHandler.handle(result);
    }

}
