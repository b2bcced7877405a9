// Stand-in: the app's push registration server, which can't be had here.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in push registration server at https://localhost:18445/push, with client-certificate
 * authentication against the {@link TestCa}. POST .../AndroidDeviceRegistrations stores the JSON
 * registration (deviceRegistrationId, applicationId, serviceType, deviceId) under the CN of the
 * client certificate, replacing an earlier one of the same CN and device; POST
 * .../AndroidDeviceUnRegistrations removes the CN's registrations of that deviceRegistrationId.
 * Both answer 200.
 */
public class PushServer extends HttpsStandIn {

    /** Port of the push server URL of the LOC environment. */
    public static final int PORT = 18445;

    /** A flat JSON string member: "name" : "value". The app escapes nothing. */
    private static final Pattern MEMBER = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

    /** One stored registration. */
    public static final class Registration {
        private final String user;
        private final Map<String, String> fields;

        Registration(String user, Map<String, String> fields) {
            this.user = user;
            this.fields = fields;
        }

        /** The CN of the client certificate that registered. */
        public String getUser() {
            return user;
        }

        /** The push token (deviceRegistrationId). */
        public String getDeviceRegistrationId() {
            return fields.get("deviceRegistrationId");
        }

        public String getApplicationId() {
            return fields.get("applicationId");
        }

        public String getServiceType() {
            return fields.get("serviceType");
        }

        public String getDeviceId() {
            return fields.get("deviceId");
        }

        @Override
        public String toString() {
            return user + " " + fields;
        }
    }

    private final List<Registration> registrations = new ArrayList<>();

    /** A server for https://localhost:18445/push; call {@link #start()}. */
    public PushServer() {
        super(PORT, "/push", true);
    }

    /** The stored registrations, oldest first. */
    public synchronized List<Registration> registrations() {
        return new ArrayList<>(registrations);
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        X509Certificate client = clientCertificate(exchange);
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod()) || client == null) {
            reply(exchange, 405, "text/plain", "POST with a client certificate only");
            return;
        }
        Map<String, String> fields = new HashMap<>();
        Matcher matcher = MEMBER.matcher(readBody(exchange));
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2));
        }
        X500Name subject = X500Name.getInstance(client.getSubjectX500Principal().getEncoded());
        String user = IETFUtils.valueToString(subject.getRDNs(BCStyle.CN)[0].getFirst().getValue());
        String token = fields.get("deviceRegistrationId");
        if (token == null || token.isEmpty()) {
            reply(exchange, 400, "text/plain", "no deviceRegistrationId");
            return;
        }
        synchronized (this) {
            if (path.endsWith("/AndroidDeviceRegistrations")) {
                remove(user, null, fields.get("deviceId"));
                registrations.add(new Registration(user, fields));
            } else if (path.endsWith("/AndroidDeviceUnRegistrations")) {
                remove(user, token, null);
            } else {
                reply(exchange, 404, "text/plain", "unknown path " + path);
                return;
            }
        }
        reply(exchange, 200, "application/json", "{ \"result\": \"OK\" }");
    }

    /** Removes the user's registrations with this token, or else with this device id. */
    private void remove(String user, String token, String deviceId) {
        for (Iterator<Registration> i = registrations.iterator(); i.hasNext(); ) {
            Registration r = i.next();
            if (r.user.equals(user) && (token != null ? token.equals(r.getDeviceRegistrationId())
                    : deviceId != null && deviceId.equals(r.getDeviceId()))) {
                i.remove();
            }
        }
    }
}
