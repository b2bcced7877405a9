/*
 * Handles a failed renewal. It dismisses the progress indicator, works out an error code from the
 * "errorReason" argument, and then either passes the outcome to MainActivity or ends the app. It
 * uses two callbacks: one reports RESTART to the workflow, and pinBlockedOrCancelledCallback sets
 * result 1 on the main activity, finishes it and kills the process.
 */
package nl.fenrilix.mpki.gui.method;

import android.os.Process;
import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.gui.activities.callbacks.RenewalFailedCallback;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

/**
 * This activity is displayed in case a renewal has failed e.g. blocked pin entered.
 */
public class RenewalFailed extends AndroidMethod {

	protected final static String LOG = RenewalFailed.class.getSimpleName();
	private MainActivity mainActivity;

	public RenewalFailed(final AndroidFacilitator starter, MainActivity mainActivity) {
		super(starter);
		this.mainActivity = mainActivity;
	}

	@Override
	public void executedOnUiThread(final Map<String, Object> arguments,
	                               final MethodResultHandler methodResultHandler) {

		Log.d(LOG, LogHelper.scrub("Executing Method RenewalFailed: arguments: " + arguments));

		// remove the progress indicator
		this.getProgressIndicator().dismiss();

		RenewalFailedCallback callback = new RenewalFailedCallback() {
			@Override
			public void restart() {
				methodResultHandler.handle(new MethodResult("RESTART"));
			}
		};

		// errorReason may be an AETException, whose code is read from it, or a bare ErrorCode,
		// which is wrapped in a new AETException. Any other value, including null, leaves both
		// variables null.
		Boolean causeIsException = arguments.get("errorReason") instanceof AETException;
		Boolean causeIsCodeonly = arguments.get("errorReason") instanceof ErrorCode;

		AETException exception = null;
		ErrorCode errorCode = null;

		if(causeIsException){
			exception = (AETException) arguments.get("errorReason");
			errorCode = exception.getErrorCode();
			Log.d(LOG, LogHelper.scrub("Signing Failed; reason: " + exception.getMessage()));
		}
		if(causeIsCodeonly){
			errorCode= (ErrorCode) arguments.get("errorReason");
			exception = new AETException(errorCode);
			Log.d(LOG, LogHelper.scrub("Signing Failed; reason code: " + errorCode));
		}

		// With no code, a general workflow error is shown with the restart callback.
		if(errorCode == null){
			Log.d(LOG, "no exception or error code provided, throwing general workflow exception");
			exception = new AETException(ErrorCode.AET_ERROR_WORKFLOW);
			mainActivity.showErrorRenewalFailed(callback, exception);
		}else {
			// With no PIN entered, no dialog is shown and the process ends at once through the
			// blocked-or-cancelled callback. A blocked secure element shows the error and ends the
			// process when that callback runs. Every other code shows the error with the
			// workflow-restart callback.
			if (errorCode == ErrorCode.AET_ERROR_NO_PIN_ENTERED) {
				pinBlockedOrCancelledCallback.restart();
			} else if (errorCode == ErrorCode.AET_ERROR_SECURE_ELEMENT_BLOCKED && exception != null) {
				mainActivity.showErrorRenewalFailed(pinBlockedOrCancelledCallback, exception);
			} else {
				mainActivity.showErrorRenewalFailed(callback, exception);
			}
		}
	}

	/**
	 * This field initializer runs before the constructor body assigns mainActivity. restart reads
	 * that field only when it is called, so it sees the assigned value.
	 */
	RenewalFailedCallback pinBlockedOrCancelledCallback = new RenewalFailedCallback() {

		@Override
		public void restart() {
			mainActivity.setResult(1);
			mainActivity.finish();
			Process.killProcess(Process.myPid());
		}
	};
}
