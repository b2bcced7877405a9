/*
 * Shows MissingIdentityWithCertificateAndOptionsActivity for a certificate whose identity is
 * missing and maps the user's choice to a workflow result. executedOnUiThread stores the handler
 * and passes the certificate subject and an options flag to the activity. handleActivityResult
 * turns the returned button into OK, CANCEL, TEMPDISABLE or PERMDISABLE. Options are turned off
 * only when the handler's method name equals the constant below.
 */
package nl.fenrilix.mpki.gui.method;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.ActivityResultHandler;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.gui.activities.MissingIdentityWithCertificateAndOptionsActivity;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

/**
 * Shows the options for a missing identity with a known certificate.
 * Options are disabled when the method is run under the name
 * {@link #MISSING_IDENTITY_FROM_GET_AUTHENTICATION_PIN_STATE_BEFORE_SUBMIT}.
 */
public class MissingIdentityWithCertificateAndOptions extends AndroidMethod {

	protected static final String LOG = MissingIdentityWithCertificateAndOptions.class.getSimpleName();

	private static final int REQUEST_CODE = 0x1008;

	/**
	 * For internal reuse (set as method of this method).
	 */
	public static final String MISSING_IDENTITY_FROM_GET_AUTHENTICATION_PIN_STATE_BEFORE_SUBMIT = "missingIdentity_FromGetAuthenticationPinStateBeforeSubmit";

	private MethodResultHandler methodResultHandler;

	private boolean optionsEnabled = true;

	public MissingIdentityWithCertificateAndOptions(final AndroidFacilitator starter) {
		super(starter);
	}

	@Override
	public void executedOnUiThread(final Map<String, Object> arguments,
	                               final MethodResultHandler methodResultHandler) {

		this.methodResultHandler = methodResultHandler;

		Log.d(LOG, LogHelper.scrub("Executing Method MissingIdentityWithCertificateAndOptions: arguments: " + arguments));

		final CertificateWithPrivateKeyReference certificate = (CertificateWithPrivateKeyReference) arguments.get("certificate");
		// A missing certificate still opens the activity, with a null subject extra.
		final String certificateSubject = certificate != null ? certificate.getCertificateSubject() : null;

		final Intent intent = new Intent(this.getContext(), MissingIdentityWithCertificateAndOptionsActivity.class);

		// Compared against the handler's method name: a handler named
		// "missingIdentity_FromGetAuthenticationPinStateBeforeSubmit" gives false, and any other
		// name gives true.
		final boolean optionsEnabled = !MISSING_IDENTITY_FROM_GET_AUTHENTICATION_PIN_STATE_BEFORE_SUBMIT
				                   .equals(methodResultHandler.getMethodName());

		intent.putExtra("CERTIFICATE_NAME", certificateSubject);
		intent.putExtra("OPTIONS_ENABLED", optionsEnabled);
		this.startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {

			@Override
			public void handleResult(final int requestCode, final int resultCode, final Intent data) {
				handleActivityResult(requestCode, resultCode, data);
			}

		});
	}

	private void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Results other than RESULT_OK report CANCEL.
		if (Activity.RESULT_OK != resultCode) {
			this.methodResultHandler.handle(new MethodResult("CANCEL"));
			return;
		}

		// On RESULT_OK the choice is read from the "BUTTON_RESULT" serializable extra; if that
		// extra is absent, buttonResult is null and the switch throws NullPointerException.
		final MissingIdentityWithCertificateAndOptionsActivity.MissingIdentityOptionResult buttonResult = (MissingIdentityWithCertificateAndOptionsActivity.MissingIdentityOptionResult) data
				.getSerializableExtra("BUTTON_RESULT");

		// RETRY maps to OK and the other buttons map to results of their own name.
		switch (buttonResult) {
			case RETRY:
				this.methodResultHandler.handle(new MethodResult("OK"));
				break;
			case CANCEL:
				this.methodResultHandler.handle(new MethodResult("CANCEL"));
				break;
			case TEMP_DISABLE:
				this.methodResultHandler.handle(new MethodResult("TEMPDISABLE"));
				break;
			case PERM_DISABLE:
				this.methodResultHandler.handle(new MethodResult("PERMDISABLE"));
				break;
			// Any other value reports nothing to the handler.
			default:
				break;
		}

	}
}
