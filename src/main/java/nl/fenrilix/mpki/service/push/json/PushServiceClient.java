package nl.fenrilix.mpki.service.push.json;

import com.leansoft.nano.IReader;
import com.leansoft.nano.NanoFactory;

public class PushServiceClient
{
    /**
     * Values are inserted by String.format without JSON escaping, so they must not contain quotes
     * or backslashes. A null argument becomes the text null inside the quotes. serviceType is
     * always sent as "2".
     */
    private final static String REQUEST_REGISTER_JSON       = "{ \"deviceRegistrationId\": \"%s\", \"applicationId\": \"%s\" , \"serviceType\": \"2\" , \"deviceId\": \"%s\" }";
    private final static String REQUEST_DEREGISTER_JSON     = "{ \"deviceRegistrationId\": \"%s\" }";

    private final IReader jsonReader = NanoFactory.getJSONReader();

    /**
     * Builds the JSON body of a push registration request.
     * @return JSON string representation of request.
     */
    public String createRegisterAndroidRegistrationPostJson(String token, String applicationId, String deviceId)
    {
        return String.format(REQUEST_REGISTER_JSON, token, applicationId, deviceId);
    }

    /**
     * Builds the JSON body of a push un-registration request.
     * @return JSON string representation of request.
     */
    public String createUnRegisterAndroidRegistrationPostJson(String token)
    {
        return String.format(REQUEST_DEREGISTER_JSON, token);
    }

}
