/*
 * Picks one certificate with its private-key reference from the "certificates" argument and
 * reports it under the "certificate" key. With several candidates it dismisses the progress
 * indicator and opens CertificateListActivity, then finishes in handleActivityResult when that
 * screen returns. The handler and the list are therefore kept in fields between the two calls. A
 * single candidate is returned at once; none, or any exception while preparing, yields ERROR with
 * AET_ERROR_RETRIEVING_CERTIFICATES.
 */
package nl.fenrilix.mpki.gui.method;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ActivityResultHandler;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.activities.CertificateListActivity;
import nl.fenrilix.mpki.gui.parcelable.CertificateDetails;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

/**
 * Let the user choose a certificate. If exactly one certificate is found, return it. If more than one certificate is found, let the user choose one. Otherwise return an error.
 */
public class SelectCertificate extends AndroidMethod {
    private static final String LOG = SelectCertificate.class.getSimpleName();

    /**
     * Passed to startActivityForResult and compared again in handleActivityResult, so only the
     * list screen's result is accepted.
     */
    private final static int REQUEST_CODE = 4096;

    /**
     * Kept from the latest execution so that the index chosen in the list screen can be mapped
     * back to the certificate object.
     */
    private List<CertificateWithPrivateKeyReference> certificateWithPrivateKeyReferences;
    /**
     * Stored because, with several certificates, the result is reported later from the activity
     * callback rather than from executedOnUiThread.
     */
    private MethodResultHandler methodResultHandler;

    public SelectCertificate(AndroidFacilitator facilitator) {
        super(facilitator);
    }


    @Override
    public void executedOnUiThread(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        Log.d(LOG, LogHelper.scrub("Executing Method SelectCertificateForPreEnrollment: arguments: " + arguments));
        this.methodResultHandler = methodResultHandler;

        try {
            // If the "certificates" entry is absent, size() throws a NullPointerException, which
            // the catch below turns into ERROR.
            certificateWithPrivateKeyReferences = (List<CertificateWithPrivateKeyReference>) arguments.get("certificates");

            if (certificateWithPrivateKeyReferences.size() > 1) {
                getProgressIndicator().dismiss();
                Intent intent = new Intent(getContext(), CertificateListActivity.class);
                // Each CertificateDetails holds the username and issuer DN name. They are added in
                // list order, so a position in the screen equals the index in
                // certificateWithPrivateKeyReferences.
                ArrayList<CertificateDetails> certificateList = new ArrayList<>();
                for (CertificateWithPrivateKeyReference certificate : certificateWithPrivateKeyReferences) {
                    certificateList.add(new CertificateDetails(certificate.getUsername(), certificate.getCertificate().getIssuerDN().getName()));
                }
                intent.putExtra("certificate_list", certificateList);
                startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {
                    @Override
                    public void handleResult(int requestCode, int resultCode, Intent data) {
                        handleActivityResult(requestCode, resultCode, data);
                    }
                });
            } else if (certificateWithPrivateKeyReferences.size() == 1) {
                methodResultHandler.handle(
                        MethodResultBuilder.createMethodResult("OK")
                                .addResult("certificate", certificateWithPrivateKeyReferences.get(0))
                                .build());
            } else {
                Log.d(LOG, "no certificates to select");
                methodResultHandler.handle(
                        MethodResultBuilder.createMethodResult("ERROR")
                                .addResult("error", new AETException(ErrorCode.AET_ERROR_RETRIEVING_CERTIFICATES))
                                .build());
            }
        } catch (Exception e) {
            Log.e(LOG, LogHelper.scrub("Exception occurred selecting requests" + e));

            methodResultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                    .addResult("error", new AETException(ErrorCode.AET_ERROR_RETRIEVING_CERTIFICATES, e))
                    .build());
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancellation is checked before the request code, so a cancelled result is an ERROR
        // whatever code it carries.
        if (resultCode == Activity.RESULT_CANCELED) {
            methodResultHandler.handle(
                    MethodResultBuilder.createMethodResult("ERROR")
                            .addResult("error", new AETException(ErrorCode.AET_ERROR_RETRIEVING_CERTIFICATES))
                            .build());
        } else if (requestCode != REQUEST_CODE) {
            methodResultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                    .addResult("error", new AETException(ErrorCode.AET_ERROR_RETRIEVING_CERTIFICATES))
                    .build());
        } else {
            // pressed ok
            int position = data.getIntExtra("position", -1);

            // Progress is restarted because it was dismissed before the list screen opened.
            getProgressIndicator().start();
            getProgressIndicator().update(getString(R.string.fetching_requests));

            methodResultHandler.handle(
                    MethodResultBuilder.createMethodResult("OK")
                            .addResult("certificate", certificateWithPrivateKeyReferences.get(position))
                            .build());
        }
    }

}
