/*
 * Answers YES when a renewal is requested, either by the enrollment arguments or by the FlowUtil
 * flag, and NO otherwise. The FlowUtil flag is cleared on every run, so a request made only
 * through that flag is reported once. A request from enrollmentArguments.checkRenewal() is not
 * cleared here.
 */
package nl.fenrilix.mpki.gui.method;

import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.gui.util.EnrollmentArguments;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class IsEnrollmentRenewalRequested extends AndroidMethod {
	private static final String LOG = IsEnrollmentRenewalRequested.class.getSimpleName();

	public IsEnrollmentRenewalRequested(AndroidFacilitator facilitator) {
		super(facilitator);
	}

	@Override
	public void executedOnUiThread(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
		Log.d(LOG, LogHelper.scrub("Executing Method IsEnrollmentRewalRequested: arguments: " + arguments));

		boolean isRenewalRequested = false;
		EnrollmentArguments enrollmentArguments = EnrollmentArguments.getInstance();

		if (enrollmentArguments.checkRenewal() || FlowUtil.isRenewalRequested()) {
			isRenewalRequested = true;
		}

		// The flag is cleared whether or not it was set, before the result reaches the handler.
		FlowUtil.setRenewalRequested(false);

		String result = isRenewalRequested ? "YES" : "NO";
		MethodResult methodResult = new MethodResult(result);
		methodResultHandler.handle(methodResult);
	}
}
