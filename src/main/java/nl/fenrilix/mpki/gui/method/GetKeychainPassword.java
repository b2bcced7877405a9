/*
 * Asks for the password of a PKCS12 keychain whose URI comes from the arguments, then loads that
 * keychain and returns it. Execution checks the URI, stores it with the handler in fields, and
 * launches the password screen. The callback reads the password, opens the file through the
 * content resolver, loads it into a KeyStore from the "AET" provider and reports OK with that
 * KeyStore. A missing URI, a failed launch or a failed load reports ERROR with an enrollment error
 * code, and a cancelled screen reports CANCEL.
 */
package nl.fenrilix.mpki.gui.method;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ActivityResultHandler;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.gui.activities.EnterPasswordForKeychainActivity;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetKeychainPassword extends AndroidMethod {

  private static final int REQUEST_CODE = 12313;
  private static final String LOG = GetKeychainPassword.class.getSimpleName();
  MethodResultHandler methodResultHandler;
  /**
   * Set in executedOnUiThread and read in the callback, so it refers to the URI of the most recent
   * call.
   */
  Uri certificateFilePath = null;
  /**
   * Held so the callback can reach a Context when opening the file.
   */
  AndroidFacilitator facilitator = null;

  public GetKeychainPassword(AndroidFacilitator androidFacilitator) { super(androidFacilitator);

    facilitator = androidFacilitator;
  }

  @Override
  public void executedOnUiThread(final Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
    Log.d(LOG, LogHelper.scrub("Executing Method GetEnrollmentRenewalCredentials: arguments: " + arguments));

    try {
      String importKeychain = (String) arguments.get("importKeychainUri");

      // Checked before anything is stored or launched, so no screen appears for a missing URI;
      // this ERROR carries no cause.
      if (importKeychain == null)
      {
        // Handle error.
        methodResultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                .addResult("error", new AETException(ErrorCode.AET_ERROR_ENROLLMENT))
                .build());
         return;
      }

      certificateFilePath =Uri.parse(importKeychain);
      // Stored only after the null check; the early ERROR above goes through the parameter
      // instead.
      this.methodResultHandler = methodResultHandler;

      final Intent intent = new Intent(this.getContext(), EnterPasswordForKeychainActivity.class);
      // The screen receives the raw URI string, not the parsed Uri.
      intent.putExtra("enroll_import_path", importKeychain);

      this.startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {
        @Override
        public void handleResult(int requestCode, int resultCode, Intent data) {
          GetKeychainPassword.this.handleActivityResult(requestCode, resultCode, data);
        }
      });
    }
    catch (Exception e) {
      Log.e(LOG, LogHelper.scrub("exception occurred retrieving GetKeychainPassword" + e));
      methodResultHandler.handle(
          MethodResultBuilder.createMethodResult("ERROR")
                  .addResult("error", new AETException(ErrorCode.AET_ERROR_ENROLLMENT,e))
                  .build());
    }
  }

  private void handleActivityResult(int requestCode, int resultCode, Intent data) {
    if(requestCode == REQUEST_CODE) {
      if(resultCode == Activity.RESULT_OK) {

        final String password = data.getStringExtra("password");

        try{
          InputStream stream =  facilitator.getContext().getContentResolver().openInputStream(certificateFilePath);
          // getInstance throws NoSuchProviderException when no provider named "AET" is registered,
          // which lands in the catch below as ERROR.
          KeyStore keyStore = KeyStore.getInstance("pkcs12", "AET");
          // A wrong password or an unreadable file makes this throw, which is reported as an
          // ERROR.
          keyStore.load(stream, password.toCharArray());

          methodResultHandler.handle(MethodResultBuilder.createMethodResult("OK")
                  .addResult("keystore", keyStore)
                  .build());
        }
        catch(Exception ex)
        {
          Log.d(LOG, "Exception:" + ex.getMessage());
          methodResultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                  .addResult("error", new AETException(ErrorCode.AET_ERROR_ENROLLMENT, ex))
                  .build());
        }

      } else if(resultCode == Activity.RESULT_CANCELED) {
        methodResultHandler.handle(new MethodResult("CANCEL"));
      }
    }
  }
}
