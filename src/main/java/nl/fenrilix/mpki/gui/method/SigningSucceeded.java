/*
 * Tells the user that signing or authentication succeeded and sends the workflow back to its
 * start. The message shown depends on the request's type, then the progress indicator switches to
 * the fetching text and "RESTART" is handed to the result handler.
 */
package nl.fenrilix.mpki.gui.method;

import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

/**
 * Workflow method to notify displaying signing Succes and reiniating flow
 */
public class SigningSucceeded extends AndroidMethod {

    protected static final String LOG = SigningSucceeded.class.getSimpleName();

    public SigningSucceeded(AndroidFacilitator facilitator) {
        super(facilitator);
    }

    @Override
    public void executedOnUiThread(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        Log.d(LOG, LogHelper.scrub("Executing Method SigningSucceeded: arguments: " + arguments));

        // The arguments must hold a SignatureRequest under "request"; every type other than
        // AUTHENTICATION gets the signing message.
        SignatureRequest request = (SignatureRequest) arguments.get("request");

        if (request.getTypeOfSigning() == SignatureRequest.TypeOfSigning.AUTHENTICATION) {
            showMessage(getString(R.string.authorization_success));
        } else {
            showMessage(getString(R.string.signing_success));
        }
        // This update comes before RESTART, so the indicator already shows the fetch text while
        // the workflow starts over.
        getProgressIndicator().update(getString(R.string.fetching_requests));

        methodResultHandler.handle(new MethodResult("RESTART"));
    }

}
