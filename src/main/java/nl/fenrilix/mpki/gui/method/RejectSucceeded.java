package nl.fenrilix.mpki.gui.method;

import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

/**
 * This activity is displayed in case a reject has succeeded.
 * After a new request could be fetched.
 */
public class RejectSucceeded extends AndroidMethod {
	protected final static String LOG = RejectSucceeded.class.getSimpleName();

	public RejectSucceeded(final AndroidFacilitator starter) {
		super(starter);
	}

	/**
	 * RESTART is returned on every call. The indicator is updated, not dismissed, because the
	 * restarted flow goes on fetching requests.
	 */
	@Override
	public void executedOnUiThread(final Map<String, Object> arguments,
	                               final MethodResultHandler methodResultHandler) {
		Log.d(LOG, LogHelper.scrub("Executing Method RejectSucceeded: arguments: " + arguments));

		// Show message that the reject succeeded
		this.showMessage(this.getString(R.string.reject_success));
		//update the progress indicator to working status
		this.getProgressIndicator().update(this.getString(R.string.fetching_requests));

		// Restart to process possible other requests
		methodResultHandler.handle(new MethodResult("RESTART"));
	}
}
