/*
 * Shows ShowMessageActivity with a message type taken from the current method name, and turns the
 * button pressed into a workflow result. The handler is stored in executedOnUiThread and used from
 * handleActivityResult once the activity returns. Results carrying other request codes are
 * ignored, and a reply without both the MESSAGE_TYPE and BUTTON_RESULT extras becomes CANCEL.
 */
package nl.fenrilix.mpki.gui.method;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.ActivityResultHandler;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.gui.activities.ShowMessageActivity;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class ShowResetMessage extends AndroidMethod {
    protected static final String LOG = ShowResetMessage.class.getSimpleName();

    /**
     * Compared again in handleActivityResult; a result with any other code is not reported at all.
     */
    public final static int REQUEST_CODE = 4103;

    private MethodResultHandler methodResultHandler;

    public ShowResetMessage(AndroidFacilitator facilitator) {
        super(facilitator);
    }

    @Override
    public void executedOnUiThread(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        this.methodResultHandler = methodResultHandler;
        Log.d(LOG, LogHelper.scrub("Executing Method " + methodResultHandler.getMethodName() + ": arguments: " + arguments));

        // The method name the workflow runs under selects the message, so this one class serves
        // several reset-related message types.
        ShowMessageActivity.MessageType messageType = ShowMessageActivity.MessageType.fromString(methodResultHandler.getMethodName());

        Intent intent = new Intent(getContext(), ShowMessageActivity.class);
        intent.putExtra("MESSAGE_TYPE", messageType);
        startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {
            @Override
            public void handleResult(int requestCode, int resultCode, Intent data) {
                handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            MethodResult result = null;
            if (data != null && data.hasExtra("MESSAGE_TYPE") && data.hasExtra("BUTTON_RESULT")) {

                ShowMessageActivity.MessageType messageType = (ShowMessageActivity.MessageType) data.getSerializableExtra("MESSAGE_TYPE");
                ShowMessageActivity.MessageResult buttonResult = (ShowMessageActivity.MessageResult) data.getSerializableExtra("BUTTON_RESULT");

                switch (messageType) {
                    case SHOW_CERTIFICATE_REVOKED_MESSAGE:
                        // Any button returns OK; only the OK button also sets the reset flag
                        // through FlowUtil, which this class never reads back.
                        if (ShowMessageActivity.MessageResult.OK.equals(buttonResult)) {
                            FlowUtil.setResetRequested(true);
                        }
                        result = new MethodResult("OK");
                        break;

                    case SHOW_CONTINUE_WITH_RESET_MESSAGE:
                        // Any button other than YES yields NO.
                        result = ShowMessageActivity.MessageResult.YES.equals(buttonResult) ? new MethodResult("YES") : new MethodResult("NO");
                        break;

                    case SHOW_NO_CERTIFICATES_FOR_AUTHENTICATION_MESSAGE:
                        // Example: a button that is neither OK nor CANCEL gives ERROR with
                        // RESULT_OK, while the same button gives RESTART with RESULT_CANCELED.
                        if (ShowMessageActivity.MessageResult.OK.equals(buttonResult)) {
                            result = new MethodResult("OK");
                        } else if (ShowMessageActivity.MessageResult.CANCEL.equals(buttonResult)) {
                            result = new MethodResult("CANCEL");
                        } else {
                            // a cancelled activity restarts, anything else is an error
                            if (resultCode != Activity.RESULT_CANCELED) {
                                result = new MethodResult("ERROR");
                            } else {
                                result = new MethodResult("RESTART");
                            }
                        }
                        break;
                }
            } else {
                // A null data intent, or one lacking either extra, gives CANCEL regardless of the
                // result code.
                result = new MethodResult("CANCEL");
            }
            methodResultHandler.handle(result);
        }
    }

}
