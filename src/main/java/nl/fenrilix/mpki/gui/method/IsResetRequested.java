/*
 * Chooses the branch the workflow takes at start. If the enrollment arguments hold a landing page,
 * it opens that page and answers NO. Otherwise it samples the backup path, the enrolled user, the
 * renewal flag and the reset flag, clears the reset flag, and picks one of four branches. Two of
 * these branches finish later, through an alert or through EnrollmentCredentialsActivity. The
 * stored handler and the resetRequested field carry the state into those callbacks.
 */
package nl.fenrilix.mpki.gui.method;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.ActivityResultHandler;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.activities.EnrollmentCredentialsActivity;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.gui.util.EnrollmentArguments;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class IsResetRequested extends AndroidMethod {
	private static final int REQUEST_CODE = 0x1010;
	private static final String LOG = IsResetRequested.class.getSimpleName();

	private MethodResultHandler methodResultHandler;
	/**
	 * Kept as its own field so that alert and getString can be called on the facilitator.
	 */
	private AndroidFacilitator facilitator;
	/** The reset flag as read at the start of the run, before it is cleared. */
	private boolean resetRequested;

	public IsResetRequested(AndroidFacilitator facilitator) {
		super(facilitator);
		this.facilitator = facilitator;
	}

	@Override
	public void executedOnUiThread(final Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
		Log.d(LOG, "executedOnUiThread() called with: arguments = [" + arguments + "], methodResultHandler = [" + methodResultHandler + "]");
		this.methodResultHandler = methodResultHandler;
		final EnrollmentArguments enrollmentArguments = EnrollmentArguments.getInstance();
		final boolean hasLandingPage = enrollmentArguments.hasLandingPage();

		if (hasLandingPage) {
			enrollmentArguments.openLandingPage();
			methodResultHandler.handle(new MethodResult("NO"));
		}
		else {
			boolean hasBackup = FlowUtil.hasBackupPath() || enrollmentArguments.isActive();
			boolean isUserRegistered = FlowUtil.getEnrolledUsername() != null;
			boolean isRenewalRequested = enrollmentArguments.checkRenewal() || FlowUtil.isRenewalRequested();
			// Saved to a field before the flag is cleared, because the alert callback and the
			// activity result read it later.
			resetRequested = FlowUtil.isResetRequested();
			FlowUtil.setResetRequested(false);
			// Branch order matters. A registered user with a backup and no renewal is told that
			// enrollment already exists, and the backup path and the enrollment arguments are
			// dropped before the alert, so the next run does not see a backup. Example:
			// registered, with a backup and a renewal requested, skips this branch and reaches
			// HANDLERENEWAL.
			if (isUserRegistered && hasBackup && !isRenewalRequested) {
				FlowUtil.setBackupPath(null);
				enrollmentArguments.deactivate();
				facilitator.alert(getString(R.string.enroll), facilitator.getString(R.string.import_user_enrolled), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String result = resetRequested ? "YES" : "NO";
						MethodResult methodResult = new MethodResult(result);
						methodResultHandler.handle(methodResult);
					}
				});
			}
			else if (isUserRegistered && isRenewalRequested) {
				methodResultHandler.handle(MethodResultBuilder.createMethodResult("HANDLERENEWAL").build());
			}
			else if (!isUserRegistered && hasBackup) {
				Intent intent = new Intent(this.getContext(), EnrollmentCredentialsActivity.class);
				intent.putExtra("enroll_import", true);
				startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {

					@Override
					public void handleResult(int requestCode, int resultCode, Intent data) {
						handleActivityResult(requestCode, resultCode, data);
					}
				});
			}
			else {
				String result = resetRequested ? "YES" : "NO";
				MethodResult methodResult = new MethodResult(result);
				methodResultHandler.handle(methodResult);
			}
		}
	}

	private void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUEST_CODE is handled; any other request code leaves the handler uncalled.
		switch (requestCode) {
			case REQUEST_CODE:
				// Import is checked before password enrollment, so a result carrying both the file
				// extra and the user id and OTP extras is reported as IMPORT. A result with
				// neither, or a cancellation, falls through to the saved reset flag.
				boolean importEnroll = resultCode == Activity.RESULT_OK && data.hasExtra("enroll_import_file");
				boolean passwordEnroll = resultCode == Activity.RESULT_OK && data.hasExtra("enroll_user_id") && data.hasExtra("enroll_otp");

				if (importEnroll) {
					String importFileUri = data.getStringExtra("enroll_import_file");
					String importPass = data.getStringExtra("enroll_import_pass");
					Log.d("GetEnrollmentCred", "Import File Uri: " + importFileUri);
					MethodResult result = MethodResultBuilder.createMethodResult("IMPORT")
							.addResult("importFile", importFileUri)
							.addResult("importPass", importPass)
							.build();
					methodResultHandler.handle(result);
				}
				else if (passwordEnroll) {
					String userId = data.getStringExtra("enroll_user_id");
					String oneTimePassword = data.getStringExtra("enroll_otp");
					MethodResult result = MethodResultBuilder.createMethodResult("CUSTOM")
							.addResult("userName", userId)
							.addResult("oneTimePassword", oneTimePassword)
							.build();
					methodResultHandler.handle(result);
				}
				else if (resetRequested) {
					methodResultHandler.handle(new MethodResult("YES"));
				}
				else {
					methodResultHandler.handle(new MethodResult("NO"));
				}
				break;
		}
	}
}
