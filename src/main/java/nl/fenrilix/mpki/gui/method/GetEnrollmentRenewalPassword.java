/*
 * Asks the user for a renewal password on a dedicated screen and returns it to the workflow.
 * Execution launches the activity with a flag derived from the arguments and plays a slide
 * transition. The callback reports OK with the entered password or CANCEL, and a launch failure
 * reports ERROR with an enrollment error code.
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
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.activities.EnrollmentRenewalPasswordActivity;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetEnrollmentRenewalPassword extends AndroidMethod {

  private static final int REQUEST_CODE = 4114;
  private static final String LOG = GetEnrollmentRenewalPassword.class.getSimpleName();
  private MethodResultHandler methodResultHandler;

  public GetEnrollmentRenewalPassword(AndroidFacilitator androidFacilitator) {
    super(androidFacilitator);
  }

  @Override
  public void executedOnUiThread(final Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
    Log.d(LOG, LogHelper.scrub("Executing Method GetEnrollmentRenewalPassword: arguments: " + arguments));

    try {

      // Kept in a field because the activity result arrives later through the callback, after this
      // method has returned.
      this.methodResultHandler = methodResultHandler;

      final Object passwordError = arguments.get("error");
      final String renewalPassword = (String)arguments.get("renewalPassword");

      final Intent intent = new Intent(this.getContext(), EnrollmentRenewalPasswordActivity.class);
      // True when the arguments carry any "error" value; only its presence is forwarded.
      intent.putExtra("passwordError", passwordError != null);

      this.startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {
        @Override
        public void handleResult(int requestCode, int resultCode, Intent data) {
          GetEnrollmentRenewalPassword.this.handleActivityResult(requestCode, resultCode, data);
        }
      });
      // Called after the launch so the slide animation applies to the transition into the new
      // screen; an exception from either call is reported by the catch below.
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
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
        // Read from the "renewal_password" extra and reported under the key "renewalPassword".
        final String password = data.getStringExtra("renewal_password");

        methodResultHandler.handle(MethodResultBuilder.createMethodResult("OK")
                .addResult("renewalPassword", password).build());
      } else if(resultCode == Activity.RESULT_CANCELED) {
        methodResultHandler.handle(new MethodResult("CANCEL"));
      }
    }
  }
}
