/*
 * Keeps one shared set of enrollment parameters as a Bundle keyed by the short CUSTOM_URL codes,
 * and the typed getters read them back. The set is filled in two ways. parseCustomURL reads a
 * Base64 payload that comes from a string, a Uri, a decoded QR image or a stored push notification
 * URL, and parseXMLFile reads an XML document. Each parse replaces the previous set. isActive
 * reports whether a set is loaded and deactivate drops it, while the landing-page methods and
 * checkRenewal read stored settings through AETSharedPreferencesUtil with MainActivity.instance as
 * context.
 */
package nl.fenrilix.mpki.gui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnrollmentArguments {

    public static final String PASSWORD = "oneTimePassword";
    public static final String USERNAME = "username";
    public static final String ENVIRONMENT_CODE = "environmentCode";
    public static final String PASSPHRASE = "passPhrase";
    public static final String RENEWAL_CODE = "renewalCode";
    public static final String COMMAND = "command";
    public static final String EXTRA_IMPORT = "enroll_import";

    /**
     * Keys used inside the Bundle; custom URL keys are lower-cased before storing so they match
     * these, and parse maps XML element names onto the same keys.
     */
    public static final String CUSTOM_URL_PASSWORD = "rc";
    public static final String CUSTOM_URL_USERNAME = "ui";
    public static final String CUSTOM_URL_ENVIRONMENT_CODE = "ec";
    public static final String CUSTOM_URL_PASSPHRASE = "op";
    public static final String CUSTOM_URL_COMMAND = "cm";
    public static final String CUSTOM_URL_RENEWAL_CODE = "nc";

    private String LOG = "nl.fenrilix.mpki.gui.util.CustomUrl";

    private static EnrollmentArguments instance;

    /**
     * Current parameter set, null meaning inactive; every parse replaces it wholesale, with null
     * when a custom URL fails to decode.
     */
    private Bundle arguments = null;

    protected EnrollmentArguments() {
        // Exists only to defeat instantiation.
    }

    /**
     * Lazily creates the single instance on first call, so every caller reads and replaces the
     * same arguments.
     */
    public static EnrollmentArguments getInstance() {
        if (instance == null) {
            instance = new EnrollmentArguments();
        }
        return instance;
    }

    public boolean isActive() {
        return arguments != null;
    }

    public void deactivate() {
        arguments = null;
    }

    public String getUsername() {
        return get(CUSTOM_URL_USERNAME);
    }

    public String getPassword() {
        return get(CUSTOM_URL_PASSWORD);
    }

    public String getEnvironmentCode() {
        return get(CUSTOM_URL_ENVIRONMENT_CODE);
    }

    public String getPassphrase() {
        return get(CUSTOM_URL_PASSPHRASE);
    }

    public String getCommand() {
        return get(CUSTOM_URL_COMMAND);
    }

    public String getRenewalCode() {
        return get(CUSTOM_URL_RENEWAL_CODE);
    }

    /**
     * Returns "" for an absent key, so the getters above never return null. Requires isActive():
     * while arguments is null the call throws NullPointerException.
     */
    public String get(String key) {
        return arguments.getString(key, "");
    }

    /**
     * Reports true whenever the landingPageURL setting exists, whatever its text; unlike
     * openLandingPage it neither opens nor removes anything.
     */
    public boolean hasLandingPage() {
        String landingPageUrl = AETSharedPreferencesUtil.getStringSetting("landingPageURL", MainActivity.instance);
        if (landingPageUrl == null) {
            return false;
        }
        if (!landingPageUrl.startsWith("http://") && !landingPageUrl.startsWith("https://")) {
            landingPageUrl = "https://" + landingPageUrl;
        }
        Uri uri = Uri.parse(landingPageUrl);
        return true;
    }

    public boolean openLandingPage() {

        String landingPageUrl = AETSharedPreferencesUtil.getStringSetting("landingPageURL", MainActivity.instance);
        if (landingPageUrl == null) {
            return false;
        }
        if (!landingPageUrl.startsWith("http://") && !landingPageUrl.startsWith("https://")) {
            landingPageUrl = "https://" + landingPageUrl;
        }
        Uri uri = Uri.parse(landingPageUrl);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        MainActivity.instance.startActivity(browserIntent);
        // Removing the setting after starting the browser makes the page open at most once; later
        // calls return false.
        AETSharedPreferencesUtil.removeSetting("landingPageURL", MainActivity.instance);
        return true;
    }

    public boolean checkRenewal() {
        // A renewal is recognised when the cm key equals "ren".
        if (isActive() && getCommand() != null && getCommand().equals("ren")) {
            return true;
        }

        // When the current set is not a renewal, the stored push notification URL is parsed
        // instead; this replaces the current arguments even if that parse fails, leaving the
        // instance inactive.
        String pushNotificationURL = AETSharedPreferencesUtil.getStringSetting("pushNotificationURL", MainActivity.instance);
        if (pushNotificationURL == null) {
            return false;
        }
        Uri uri = Uri.parse(pushNotificationURL);
        parseCustomURL(uri);
        if (isActive() && getCommand() != null && getCommand().equals("ren")) {
            return true;
        }
        return false;
    }

    public boolean parseCustomURL(String customUrl) {
        return parseCustomURL(Uri.parse(customUrl));
    }

    public boolean parseCustomURL(Uri uri) {
        arguments = parseCustomURLQuery(uri.getSchemeSpecificPart().substring(2));
        return arguments != null;
    }

    /**
     * Payload is Base64 of "key=value&key=value", already URL-decoded by Uri. For example,
     * decoded text "ec=abc&ui=bob" gives ec=abc and ui=bob. Returns null for null, empty or
     * undecodable input.
     */
    public Bundle parseCustomURLQuery(String query) {
        if (query == null) {
            return null;
        }
        if (query.isEmpty()) {
            return null;
        }
        try {
            // A Base64 decoding error lands in the catch below and yields null.
            final String decodedQuery = new String(Base64.decode(query, Base64.DEFAULT));
            Log.d(LOG, "Arguments -  query decoded");

            String[] parts = decodedQuery.split("&");
            Bundle bundle = new Bundle();
            for (String pair : parts) {
                // Only the first two pieces are used, so "ui=a=b" gives ui=a; a pair without "="
                // or with an empty value such as "ui=" splits into fewer than two pieces and is
                // skipped.
                String[] values = pair.split("=");
                if (values.length >= 2) {
                    String key = "";
                    String value = "";
                    if (values[0] != null) {
                        // Lower-casing then trimming makes " EC" match
                        // CUSTOM_URL_ENVIRONMENT_CODE; a repeated key keeps its last value.
                        key = values[0].toLowerCase().trim();
                    }
                    if (values[1] != null) {
                        // Values are URL-decoded once more, so "%41+b" becomes "A b".
                        value = URLDecoder.decode(values[1].trim());
                    }
                    bundle.putString(key, value);
                    Log.d(LOG, "Arguments -  key:" + key);
                }
            }
            return bundle;
        } catch (Exception e) {
            Log.e(LOG, "Could not parse the custom URL");
        }
        return null;
    }

    public boolean parseQRCodeImage(Activity activity, Uri uri) {
        return parseCustomURL(QRCodeUtil.parse(activity, uri));
    }

    public boolean parseXMLFile(Activity activity, Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = activity.getContentResolver().openInputStream(uri);
            // parse catches XML and read errors itself, so a malformed file still returns true
            // with a partial or empty Bundle, which counts as active; false comes only from
            // exceptions parse does not catch, such as failing to open the Uri.
            arguments = parse(inputStream);
        } catch (Exception e) {
            Log.w(LOG, "Could not load xml file :"+uri);
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on both paths; a close failure is only logged and does not
            // change the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.w(LOG,"error closing stream");
                }
            }
        }
        return true;
    }

    /**
     * Walks the XML events and copies the text of four recognised elements into the Bundle under
     * the custom URL keys; other elements are ignored and a repeated element keeps its last value.
     */
    public Bundle parse(InputStream inputStream) {
        Bundle bundle = new Bundle();
        try {
            XmlPullParser xpp = Xml.newPullParser();
            // With namespace processing off getName returns the raw tag, so a prefixed tag such as
            // "ns:userName" matches no case.
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(inputStream, null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The first event is START_DOCUMENT, so advancing before the check skips no
                // element.
                eventType = xpp.next();
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xpp.getName();

                    // registrationCode is stored under rc, so getPassword returns it.
                    switch (name) {
                        case "environmentID":
                            bundle.putString(CUSTOM_URL_ENVIRONMENT_CODE, xpp.nextText());
                            break;
                        case "userName":
                            bundle.putString(CUSTOM_URL_USERNAME, xpp.nextText());
                            break;
                        case "optionalPassword":
                            bundle.putString(CUSTOM_URL_PASSPHRASE, xpp.nextText());
                            break;
                        case "registrationCode":
                            bundle.putString(CUSTOM_URL_PASSWORD, xpp.nextText());
                            break;

                    }
                }
            }
        } catch (XmlPullParserException e) {
            Log.w("EnrollmentArgumentParse","XmlPullParserException on parser.");
            e.printStackTrace();
        } catch (IOException ioe) {
            Log.w("EnrollmentArgumentParse","IOexception on parser next.");
        }
        return bundle;
    }



}
