/*
 * Marks a stored credential as temporarily not to be used, saves that flag through the enrollment
 * storage, and then reports OK. Credentials of type SMART_NOT_PRE_ENROLLED are left unchanged but
 * still get OK. Any exception, including the one raised when the "certificate" entry is missing,
 * becomes an error result with AET_ERROR_UNABLE_TO_UPDATE_CERTIFICATE.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class TemporaryDisableCertificate extends AsyncMethod
{
    private static final String LOG = TemporaryDisableCertificate.class.getSimpleName();

    private final ServiceLocator serviceLocator;
    private final Logger logger;


    public TemporaryDisableCertificate( ServiceLocator serviceLocator )
    {

        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }


    @Override
    public void executeAsynchronous( Map<String, Object> parameters, MethodResultHandler resultHandler )
    {
        logger.d( LOG, "Executing Method TemporaryDisableCertificate: arguments: " + parameters );

        try
        {
            CertificateWithPrivateKeyReference credentialReference = (CertificateWithPrivateKeyReference)parameters.get( "certificate" );

            if ( credentialReference.getCertificateType() != CertificateType.SMART_NOT_PRE_ENROLLED )
            {
                // The flag is set on the in-memory reference first and then written by
                // updateCertificateMetadata. If the write throws, the reference keeps the flag
                // while the handler receives an error.
                credentialReference.setDontUseTemporarily( true );
                serviceLocator.getEnrollmentStorage().updateCertificateMetadata( credentialReference );
            }

            resultHandler.handle( new MethodResult( "OK" ) );
        }
        catch ( Exception e )
        {
            logger.e( LOG, "Exception occurred during saving of certificate", e );
            resultHandler.handle( createErrorResult( new AETException( ErrorCode.AET_ERROR_UNABLE_TO_UPDATE_CERTIFICATE ) ) );
        }
    }
}
