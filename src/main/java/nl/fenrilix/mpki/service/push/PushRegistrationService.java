/*
 * Registers and unregisters the device's push token with a push server, and records the token in
 * enrollment storage so that hasPushRegistration can report the state. Registration builds a JSON
 * body from the token and the configured application and device ids. It posts the body through the
 * backend client that the certificate reference provides for the given PIN, and stores the token
 * only when that call completes without throwing. Unregistration contacts the server only when a
 * token is already stored, and it clears the stored token after the call whether or not the server
 * call succeeded.
 */
package nl.fenrilix.mpki.service.push;

import java.io.InputStream;
import java.net.UnknownHostException;

import nl.fenrilix.mpki.DomainConfiguration;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.backendclient.BackendClient;
import nl.fenrilix.mpki.backendclient.BackendClientExecutor;
import nl.fenrilix.mpki.enrollment.EnrollmentStorage;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.service.push.json.PushServiceClient;

import org.apache.commons.io.IOUtils;

public class PushRegistrationService implements PushService
{
    private static final String REGISTER_ANDROID_REGISTRATION_ID = "/AndroidDeviceRegistrations";

    private static final String UN_REGISTER_ANDROID_REGISTRATION_ID = "/AndroidDeviceUnRegistrations";

    private static final String APPLICATION_JSON = "application/json";

    private static final String LOG = PushRegistrationService.class.getSimpleName();

    private final Logger logger;
    private final EnrollmentStorage enrollmentStorage;
    private final DomainConfiguration config;

    public PushRegistrationService(Logger logger, EnrollmentStorage enrollmentStorage, DomainConfiguration config)
    {
        this.logger = logger;
        this.enrollmentStorage = enrollmentStorage;
        this.config = config;
    }

    @Override
    public boolean hasPushRegistration()
    {
        String token = enrollmentStorage.retrievePushToken();
        // Any non-null stored token counts as registered; its value is not compared with anything.
        boolean result = token != null;
        logger.d(LOG, result ? "Application is registered for push" : "Application is not registered for push");
        return result;
    }

    @Override
    public void registerForPush(String token, CertificateWithPrivateKeyReference certificateWithPrivateKeyReference, char[] pin)
    {
        if (token != null)
        {
            // The token is saved only after the server call succeeds, so a failed attempt leaves
            // hasPushRegistration false and a later call can try again.
            boolean result = registerWithPushServer(token, certificateWithPrivateKeyReference, pin);
            if (result)
            {
                enrollmentStorage.savePushToken(token);
            }
            else
            {
                logger.d(LOG, "registration with AETPushServer failed or already existed");
            }
        }
        else
        {
            logger.i(LOG, "unable to register for push, token is null");
        }
    }

    @Override
    public boolean unregisterForPush(String token, CertificateWithPrivateKeyReference certificateWithPrivateKeyReference, char[] pin)
    {
        boolean result = false;
        if (token != null)
        {
            // The stored token only decides whether the server is contacted; the server receives
            // the token passed in. With nothing stored, this returns false without contacting the
            // server.
            String storedToken = enrollmentStorage.retrievePushToken();
            if (storedToken != null)
            {
                result = unRegisterFromPushServer(token, certificateWithPrivateKeyReference, pin);
                if (result)
                {
                    // Saving null clears the stored token, so hasPushRegistration reports false
                    // afterwards.
                    enrollmentStorage.savePushToken(null);
                }
            }
        }
        else
        {
            logger.i(LOG, "unable to un-register for push, token is null");
        }
        return result;
    }

    private boolean registerWithPushServer(String token, CertificateWithPrivateKeyReference certificateWithPrivateKeyReference, char[] pin)
    {
        try
        {
            // For token "t", application id "a" and device id "d", the payload is a JSON object
            // with deviceRegistrationId "t", applicationId "a", serviceType "2" and deviceId "d".
            final String payload = new PushServiceClient().createRegisterAndroidRegistrationPostJson(token, config.getApplicationId(), config.getDeviceId());
            logger.i(LOG, "pushServer payload + " + payload);
            // The request runs inside the executor handed to the certificate reference along with
            // the PIN. Anything it throws, including errors while reading the response stream,
            // reaches the catch below.
            String response = certificateWithPrivateKeyReference.performWithPushServerBackendClient(pin, new BackendClientExecutor<String>()
            {
                @Override
                public String doWithBackendClient(BackendClient backendClient) throws Throwable
                {
                    InputStream inputStream = backendClient.sendData(payload, REGISTER_ANDROID_REGISTRATION_ID, APPLICATION_JSON);
                    return IOUtils.toString(inputStream);
                }
            });
            logger.i(LOG, "pushServer response: " + response);

            // Success only means that nothing was thrown; the response text is logged but not
            // inspected.
            return true;
        }
        catch (Throwable e)
        {
            // An unknown host gets an extra log line before the general one, and it still returns
            // false.
            if (e instanceof UnknownHostException)
            {
                logger.e(LOG, "Unknown host exception registering push: " + e.getMessage(), e);
            }
            logger.e(LOG, "Exception occurred registering for push: " + e.getMessage(), e);
            return false;
        }
    }

    private boolean unRegisterFromPushServer(String token, CertificateWithPrivateKeyReference certificateWithPrivateKeyReference, char[] pin)
    {
        try
        {
            final String payload = new PushServiceClient().createUnRegisterAndroidRegistrationPostJson(token);
            certificateWithPrivateKeyReference.performWithPushServerBackendClient(pin, new BackendClientExecutor<String>()
            {
                @Override
                public String doWithBackendClient(BackendClient backendClient) throws Throwable
                {
                    return IOUtils.toString(backendClient.sendData(payload, UN_REGISTER_ANDROID_REGISTRATION_ID, APPLICATION_JSON));
                }
            });
            return true;
        }
        catch (Throwable e)
        {
            // Returning true here as well means that unregisterForPush always clears the stored
            // token once the server has been tried.
            logger.e(LOG, "Exception occurred un-registering for push", e);
            //ignore and un-set token anyway
            return true;
        }
    }
}
