/*
 * Shows a renewal credentials screen and returns the one-time password the user enters, paired
 * with the user name already enrolled on the device. Execution launches the activity with two
 * boolean flags, and the callback forwards to handleActivityResult, which reports OK or CANCEL. A
 * launch failure reports ERROR with an enrollment error code.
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
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.gui.activities.EnrollmentRenewalCredentialsActivity;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.gui.util.EnrollmentArguments;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetEnrollmentRenewalCredentials extends AndroidMethod {

  private static final int REQUEST_CODE = 4113;
  private static final String LOG = GetEnrollmentRenewalCredentials.class.getSimpleName();
  private MethodResultHandler methodResultHandler;

  public GetEnrollmentRenewalCredentials(AndroidFacilitator androidFacilitator) {
    super(androidFacilitator);
  }

  @Override
  public void executedOnUiThread(final Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
    Log.d(LOG, LogHelper.scrub("Executing Method GetEnrollmentRenewalCredentials: arguments: " + arguments));

    try {

      // Stored before launching because the callback runs after this method has returned and
      // reports through the field.
      this.methodResultHandler = methodResultHandler;

      final Object enrollmentError = arguments.get("error");

      final Intent intent = new Intent(this.getContext(), EnrollmentRenewalCredentialsActivity.class);
      // Whether the import option is active comes from the shared EnrollmentArguments singleton,
      // not from this method's arguments.
      intent.putExtra("enroll_import", EnrollmentArguments.getInstance().isActive());
      // Only whether an "error" argument exists is forwarded, as a boolean.
      intent.putExtra("credentialsError", enrollmentError != null);

      this.startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {
        @Override
        public void handleResult(int requestCode, int resultCode, Intent data) {
          GetEnrollmentRenewalCredentials.this.handleActivityResult(requestCode, resultCode, data);
        }
      });
    }
    catch (Exception e) {
      Log.e(LOG, LogHelper.scrub("exception occurred retrieving enrollmentCredentials" + e));
      methodResultHandler.handle(
          MethodResultBuilder.createMethodResult("ERROR")
                  .addResult("error", new AETException(ErrorCode.AET_ERROR_ENROLLMENT,e))
                  .build());
    }

  }

  private void handleActivityResult(int requestCode, int resultCode, Intent data) {
    if(requestCode == REQUEST_CODE) {
      if(resultCode == Activity.RESULT_OK) {
        // The user name is not read from the screen; it comes from FlowUtil, so the screen
        // supplies only the one-time password.
        final String userName = FlowUtil.getEnrolledUsername();
        final String returnedOTP = data.getStringExtra("enroll_otp");

        methodResultHandler.handle(MethodResultBuilder.createMethodResult("OK")
                .addResult("userName", userName)
                .addResult("oneTimePassword", returnedOTP).build());
      } else if(resultCode == Activity.RESULT_CANCELED) {
        methodResultHandler.handle(new MethodResult("CANCEL"));
      }
    }
  }
}
