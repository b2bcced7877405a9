/*
 * Runs MissingIdentityWithCertificateAndOptions with the same arguments and handler, creating a
 * new delegate from the stored facilitator on each run. The delegate reads the method name from
 * the handler, so its options are enabled or disabled just as if it had been called directly.
 */
package nl.fenrilix.mpki.gui.method;

import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

/**
 * Delegates to {@link MissingIdentityWithCertificateAndOptions}.
 */
public class MissingIdentityWithCertificate extends AndroidMethod {

	protected final static String LOG = MissingIdentityWithCertificate.class.getSimpleName();

	private final AndroidFacilitator starter;

	public MissingIdentityWithCertificate(final AndroidFacilitator starter) {
		super(starter);
		this.starter = starter;
	}

	@Override
	public void executedOnUiThread(final Map<String, Object> arguments,
	                               final MethodResultHandler methodResultHandler) {

		Log.d(LOG, LogHelper.scrub("Executing Method MissingIdentityWithCertificate: arguments: " + arguments));

		MissingIdentityWithCertificateAndOptions delegate = new MissingIdentityWithCertificateAndOptions(starter);
		delegate.executedOnUiThread(arguments, methodResultHandler);
	}

}
