/*
 * Reports YES once for each enrollment request set in FlowUtil, and NO otherwise. The flag is
 * cleared only on the YES path, before the handler is called, so a second run without a new
 * request yields NO.
 */
package nl.fenrilix.mpki.gui.method;

import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class IsEnrollmentRequested extends AndroidMethod {
	private static final String LOG = IsEnrollmentRequested.class.getSimpleName();

	public IsEnrollmentRequested(AndroidFacilitator facilitator) {
		super(facilitator);
	}

	@Override
	public void executedOnUiThread(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
		Log.d(LOG, LogHelper.scrub("Executing Method IsEnrollmentRequested: arguments: " + arguments));

		if (FlowUtil.isEnrollmentRequested()) {
			FlowUtil.setEnrollmentRequested(false);
			methodResultHandler.handle(new MethodResult("YES"));
		}
		else {
			methodResultHandler.handle(new MethodResult("NO"));
		}
	}
}
