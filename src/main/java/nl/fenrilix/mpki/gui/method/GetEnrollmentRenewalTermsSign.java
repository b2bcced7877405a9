/*
 * Shows the renewal terms for the user to accept and tells the workflow whether they did.
 * Execution passes the terms text and its display text to the activity. The callback reports OK,
 * carrying no values, when the screen returns RESULT_OK and CANCEL when it is cancelled. A launch
 * failure reports ERROR with an enrollment error code.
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
import nl.fenrilix.mpki.gui.activities.SignEnrollmentRenewalTermsActivity;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetEnrollmentRenewalTermsSign extends AndroidMethod {

  /**
   * Only results carrying this request code are acted on by handleActivityResult.
   */
  private static final int REQUEST_CODE = 4113;
  private static final String LOG = GetEnrollmentRenewalTermsSign.class.getSimpleName();
  private MethodResultHandler methodResultHandler;

  public GetEnrollmentRenewalTermsSign(AndroidFacilitator androidFacilitator) {
    super(androidFacilitator);
  }

  @Override
  public void executedOnUiThread(final Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
    Log.d(LOG, LogHelper.scrub("Executing Method GetEnrollmentRenewalCredentials: arguments: " + arguments));

    try {

      // Kept in a field because the callback runs after this method returns.
      this.methodResultHandler = methodResultHandler;

      final Object enrollmentError = arguments.get("error");
      // Both texts are cast to String; a value of another type throws ClassCastException and ends
      // in the ERROR branch, while a missing key forwards a null extra.
      final String renewalText = (String)arguments.get("renewalText");
      final String renewalDisplayText = (String)arguments.get("renewalDisplayText");

      final Intent intent = new Intent(this.getContext(), SignEnrollmentRenewalTermsActivity.class);
      intent.putExtra("renewalText", renewalText);
      intent.putExtra("renewalDisplayText", renewalDisplayText);

      this.startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {
        @Override
        public void handleResult(int requestCode, int resultCode, Intent data) {
          GetEnrollmentRenewalTermsSign.this.handleActivityResult(requestCode, resultCode, data);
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

        // Acceptance is signalled by the result name alone; the builder is given no entries.
        methodResultHandler.handle(MethodResultBuilder.createMethodResult("OK").build());
      } else if(resultCode == Activity.RESULT_CANCELED) {
        // Other result codes report nothing.
        methodResultHandler.handle(new MethodResult("CANCEL"));
      }
    }
  }
}
