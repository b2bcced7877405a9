package nl.fenrilix.mpki.gui.method;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.ActivityResultHandler;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.gui.activities.MissingIdentityActivity;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

/**
 * This activity is displayed in case no identities are available. It can be the case that permission is required to use
 * the secure element, or no identity is enrolled.
 */
public class MissingIdentity extends AndroidMethod {
	protected final static String LOG = MissingIdentity.class.getSimpleName();

	/**
	 * Must differ from the request codes of the other methods in this package.
	 */
	private static final int REQUEST_CODE = 0x1004;

	private MethodResultHandler methodResultHandler;

	public MissingIdentity(final AndroidFacilitator starter) {
		super(starter);
	}

	@Override
	public void executedOnUiThread(final Map<String, Object> arguments,
	                               final MethodResultHandler methodResultHandler) {
		// Stored before the activity starts so the result callback can reach it.
		this.methodResultHandler = methodResultHandler;

		Log.d(LOG, LogHelper.scrub("Executing Method MissingIdentity: arguments: " + arguments));

		final Intent intent = new Intent(this.getContext(), MissingIdentityActivity.class);

		this.startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {

			@Override
			public void handleResult(final int requestCode, final int resultCode, final Intent data) {
				handleActivityResult(requestCode, resultCode, data);
			}
		});
	}
	/**
	 * Handle result from the MissingIdentity activity.
	 * This activity shows up when there no identities in the AET secure element. The user
	 * can continue or cancel.
	 */
	private void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK continues the flow. Cancel and any other result code, including custom
		// ones, report CANCEL.
		if (Activity.RESULT_OK == resultCode){
			this.methodResultHandler.handle(new MethodResult("OK"));
		}
		else if(resultCode == Activity.RESULT_CANCELED){
			this.methodResultHandler.handle(new MethodResult("CANCEL"));
		}
		else{
			this.methodResultHandler.handle(new MethodResult("CANCEL"));
		}
	}
}
