/*
 * Asks the user for a PIN through PinDialogActivity and reports it to the workflow handler.
 * executedOnUiThread reads the pin state, the certificate and the length bounds from the arguments
 * and stores the handler in a field. For a blocked state it reports an error at once; for the
 * other listed states it launches the dialog. The dialog result comes back through
 * handleActivityResult, which reports either a no-PIN-entered error or, via setPinResult, an OK
 * result carrying the pin. Any exception while preparing the arguments is reported as a workflow
 * error.
 */
package nl.fenrilix.mpki.gui.method;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ActivityResultHandler;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.activities.PinDialogActivity;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.PinState;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

/**
 * Get a user pin.
 */
public class GetUserPin extends AndroidMethod {
	protected final static String LOG = GetUserPin.class.getSimpleName();

	/**
	 * The request code to identify the activity. Needs to be unique in the app.
	 */
	private static final int REQUEST_CODE = 4097;

	/**
	 * Handler for the method result.
	 */
	private MethodResultHandler methodResultHandler;

	/**
	 * Sets the IS_SMARTCARD extra. It is reset to false at the start of every run, so a previous
	 * run's value does not carry over.
	 */
	private boolean isSmartCard = false;

	/**
	 * Creates a new Method to get a pin-code from the user, needs the facilitator to dispatch the result when the user
	 * submitted the pin
	 *
	 * @param starter the facilitator
	 */
	public GetUserPin(final AndroidFacilitator starter) {
		super(starter);
	}

	/**
	 * This is the function of the workflow interface, required to enable the method to actually do its work.
	 */
	@Override
	public void executedOnUiThread(final Map<String, Object> arguments,
	                               final MethodResultHandler methodResultHandler) {
		Log.d(LOG, LogHelper.scrub("Executing Method GetUserPin: arguments: " + arguments));
		this.methodResultHandler = methodResultHandler;
		isSmartCard = false;

		try {
			final PinState pinState = (PinState) arguments.get("pinState");
			final CertificateWithPrivateKeyReference certificate = (CertificateWithPrivateKeyReference) arguments.get("certificate");
			// Both lengths go through toString and then parseInt, so Integer and numeric String
			// values both work. A missing key throws NullPointerException and a non-numeric value
			// throws NumberFormatException; the catch below reports either as AET_ERROR_WORKFLOW.
			final int pinMin = Integer.parseInt(arguments.get("minPinLength").toString());
			final int pinMax = Integer.parseInt(arguments.get("maxPinLength").toString());
			final Intent intent = new Intent(this.getContext(), PinDialogActivity.class);

			intent.putExtra("pin_min", pinMin);
			intent.putExtra("pin_max", pinMax);

			// Any certificate type other than SOFT counts as a smart card.
			if (certificate!=null && !certificate.getCertificateType().equals(CertificateType.SOFT)) {
				isSmartCard = true;
			}

			// Running under the method name "getPinForPreEnrolled" sets the smart-card flag even
			// when the certificate is null or of type SOFT.
			if ("getPinForPreEnrolled".equals(methodResultHandler.getMethodName())) {
				isSmartCard = true;
			}

			intent.putExtra("IS_SMARTCARD", isSmartCard);
			// A null pinState makes the switch throw NullPointerException, which the catch turns
			// into a workflow error. CORRECT opens the dialog without a message; ATTEMPTS_LEFT and
			// LAST_ATTEMPT add a warning message and use a different transition.
			switch (pinState) {
				case CORRECT:
					startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {

						@Override
						public void handleResult(int requestCode, int resultCode, Intent data) {
							handleActivityResult(requestCode, resultCode, data);
						}
					});
					overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
					break;
				case ATTEMPTS_LEFT:
					intent.putExtra("message", this.getString(R.string.incorrect_password));
					startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {

						@Override
						public void handleResult(int requestCode, int resultCode, Intent data) {
							handleActivityResult(requestCode, resultCode, data);
						}
					});
					overridePendingTransition(android.R.anim.slide_in_left, R.anim.slide_out_right);
					break;
				case LAST_ATTEMPT:
					intent.putExtra("message", this.getString(R.string.last_attempt));
					startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {

						@Override
						public void handleResult(int requestCode, int resultCode, Intent data) {
							handleActivityResult(requestCode, resultCode, data);
						}
					});
					overridePendingTransition(android.R.anim.slide_in_left, R.anim.slide_out_right);
					break;
				// No dialog is shown in this case; the handler gets an ERROR result carrying a
				// secure-element-blocked exception.
				case BLOCKED:
					this.methodResultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
							.addResult(
									"error",
									new AETException(ErrorCode.AET_ERROR_SECURE_ELEMENT_BLOCKED)).build());
					break;
				// Any other state reports nothing, so the handler is not called for this run.
				default:
					break;
			}

		} catch (final Exception e) {
			Log.e(LOG, LogHelper.scrub("Exception occurred getting the userpin" + e));
			this.methodResultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
					.addResult(
							"error",
							new AETException(ErrorCode.AET_ERROR_WORKFLOW, e)).build());
		}
	}

	private void handleActivityResult(final int requestCode, final int resultCode,
	                                  final Intent data) {
		// Handle successful onPinEntered
		// always return a pin if the resultCode is != RESULT_CANCEL
		if (resultCode == Activity.RESULT_CANCELED) {

			final MethodResult result = MethodResultBuilder.createMethodResult("ERROR").addResult(
					"error",
					new AETException(ErrorCode.AET_ERROR_NO_PIN_ENTERED)).build();
			this.methodResultHandler.handle(result);

		} else {
			final String pin = data.getStringExtra("pin");
			this.setPinResult(pin);
		}
	}

	private void setPinResult(final String pin) {
		final MethodResult result = MethodResultBuilder.createMethodResult("OK")
			.addResult("pin", pin)
			.build();

		// The progress indicator is started before the handler is called, so it shows while the
		// workflow continues after the pin is entered.
		this.getProgressIndicator().start();
		this.getProgressIndicator().update(this.getString(R.string.fetching_requests));

		this.methodResultHandler.handle(result);
	}

}
