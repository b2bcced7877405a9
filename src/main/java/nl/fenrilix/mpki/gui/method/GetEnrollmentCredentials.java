/*
 * Shows a credentials screen, prefilled with a user name and one-time password from the arguments,
 * and turns what it returns into one of several workflow results. Execution launches the activity,
 * and the callback forwards to handleActivityResult, which picks a branch from the extras present.
 * A PKCS12 import path is opened and loaded into a KeyStore, a user id yields plain credentials,
 * and an import file URI is passed on unopened. A cancelled screen or missing data yields CANCEL,
 * and launch or load failures yield ERROR with an enrollment error code.
 */
package nl.fenrilix.mpki.gui.method;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.Security;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ActivityResultHandler;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.gui.activities.EnrollmentCredentialsActivity;
import nl.fenrilix.mpki.securityprovider.AETProvider;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetEnrollmentCredentials extends AndroidMethod {

  private static final int REQUEST_CODE = 4101;
  /**
   * When the handler's method name equals this value, the prefilled user name is read from
   * "readOnlyUserName" instead of "userName".
   */
  public static final String GET_ENROLLMENT_CREDENTIALS_WITHOUT_USER_NAME = "getEnrollmentCredentialsWithoutUserName";
  private static final String LOG = GetEnrollmentCredentials.class.getSimpleName();
  private MethodResultHandler methodResultHandler;

  public GetEnrollmentCredentials(AndroidFacilitator androidFacilitator) {
    super(androidFacilitator);
  }

  @Override
  public void executedOnUiThread(final Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
    Log.d(LOG, LogHelper.scrub("Executing Method GetEnrollmentCredentialsWithoutUserName: arguments: " + arguments));

    try {

      this.methodResultHandler = methodResultHandler;
      final boolean userNameReadOnly = GET_ENROLLMENT_CREDENTIALS_WITHOUT_USER_NAME.equals(methodResultHandler.getMethodName());
      final Object enrollmentError = arguments.get("error");

      final Intent intent = new Intent(this.getContext(), EnrollmentCredentialsActivity.class);
      // A missing key puts a null extra; a value that is not a String throws ClassCastException
      // and is reported as ERROR by the catch below.
      intent.putExtra("username", (String) arguments.get( userNameReadOnly ? "readOnlyUserName" : "userName"));
      intent.putExtra("oneTimePassword", (String) arguments.get("oneTimePassword"));
      // Only the presence of an "error" argument is forwarded, as a boolean; its value is not
      // passed on.
      intent.putExtra("credentialsError", enrollmentError != null);

      this.startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {
        @Override
        public void handleResult(int requestCode, int resultCode, Intent data) {
          GetEnrollmentCredentials.this.handleActivityResult(requestCode, resultCode, data);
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
    // Results carrying another request code are ignored and report nothing.
    if (!(requestCode == REQUEST_CODE)) return;

    // RESULT_OK with null data is treated like a cancel and falls to the else branch.
    if ((resultCode == Activity.RESULT_OK) && (data != null) ) {
      // The user entered a username/pin
      final String returnedUserName;
      final String returnedOneTimePin;

      // check if the enroll_import_path extra is filled with a path to a PKCS12 store
      if (data.hasExtra("enroll_import_path")) {
        // Checked before the user-id branch, so a result carrying both a path and a user id
        // becomes IMPORT_KEYCHAIN, which still includes the user name and one-time password.
        returnedUserName = data.getStringExtra("enroll_user_id");
        returnedOneTimePin = data.getStringExtra("enroll_otp");
        final String importKeystorePath = data.getStringExtra("enroll_import_path");
        final String importKeystorePassword = data.getStringExtra("enroll_import_pass");

        KeyStore keyStore = null;
        try {
          // Registers the provider that getInstance below looks up by the name "AET";
          // Security.addProvider leaves an already installed provider of that name in place and
          // returns -1.
          Security.addProvider(new AETProvider());
          // The path is parsed as a URI and opened through the content resolver, so it must be a
          // URI string the resolver can open.
          InputStream stream =  this.getContext().getContentResolver().openInputStream(Uri.parse(importKeystorePath));
          keyStore = KeyStore.getInstance("pkcs12", "AET");
          // A wrong password or an unreadable file is reported as an ERROR.
          keyStore.load(stream, importKeystorePassword.toCharArray());
        }
        catch (Exception ex) {
          Log.e(LOG, "Import KeyStore failed: " + ex.getMessage());
          methodResultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                  .addResult("error", new AETException(ErrorCode.AET_ERROR_ENROLLMENT, ex))
                  .build());
          // Stops here so no IMPORT_KEYCHAIN result follows the ERROR.
          return;
        }

        methodResultHandler.handle( MethodResultBuilder.createMethodResult("IMPORT_KEYCHAIN")
                        .addResult("userName", returnedUserName)
                        .addResult("oneTimePassword", returnedOneTimePin)
                        .addResult("keystore", keyStore)
                        .build());
      }
      else if (data.hasExtra("enroll_user_id")) {
        returnedUserName = data.getStringExtra("enroll_user_id");
        returnedOneTimePin = data.getStringExtra("enroll_otp");

        methodResultHandler.handle( MethodResultBuilder.createMethodResult("OK")
                .addResult("userName", returnedUserName)
                .addResult("oneTimePassword", returnedOneTimePin)
                .addResult("certificate", null)
                .build());
      }
      else if (data.hasExtra("enroll_import_file")) {
        // check if the enroll_import_file extra is filled with a path to a PKCS12 store
        final String returnedImportFileUri = data.getStringExtra("enroll_import_file");
        final String returnedPassword = data.getStringExtra("enroll_import_pass");
        Log.d("GetEnrollmentCred", "Import File Uri: " + returnedImportFileUri);
        // Unlike the import-path branch, the file is not opened here; the URI string and password
        // are passed on as they came back.
        methodResultHandler.handle( MethodResultBuilder.createMethodResult("IMPORT")
                .addResult("importFile", returnedImportFileUri)
                .addResult("importPass", returnedPassword)
                .build());
      }
    }
    else {
      // The user hit the back button or closed the activity
      methodResultHandler.handle(new MethodResult("CANCEL"));
    }
  }

}
