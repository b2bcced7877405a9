/*
 * Holds one signing request as read from an inquiry response, and classifies it by its profile ID.
 * setProfileID also parses the part after the first "?" into a key/value map. getTypeOfSigning,
 * getBrand and getProfileParameters therefore depend on that setter having run with a non-null
 * value. getTypeOfSigning looks only at the part before the "?", while getBrand reads the parsed
 * map; the remaining members plainly store and return the request's fields.
 */
package nl.fenrilix.mpki.service.adss;

import java.net.URL;
import java.util.HashMap;

public class SignatureRequest {

    /**
     * ERROR is what getTypeOfSigning returns for any profile ID whose base part matches none of
     * the three known values.
     */
    public enum TypeOfSigning { BULK, AUTHENTICATION, DOCUMENT, ERROR }

    private String mobileUserISDN;

    private String mobileUserIdentifier;

    private String applicationTransactionID;

    private String applicationID;

    private String signDataMimetype;

    private String signData;

    private String displayData;

    private String serverSignature;

    private String documentLink;

    private String certificateType;

    private String authorityKeyIdentifier;

    private String serverTransactionID;

    private String signatureFormat;

    private String profileID;

    private String validityDate;

    private URL originUri;

    /**
     * Starts as false, and the inquiry translation in ADSSServiceClient does not change it.
     */
    private Boolean signed = false;

    /**
     * The parameters that are appended to the profile-ID.
     */
    private HashMap<String, String> profileParameters;
    /**
     * Compared case-sensitively, as whole strings, with the profile ID cut at its first "?".
     */
    private final String PROFILEID_BULKSIGN_START = "as:bulksignstart";
    private final String PROFILEID_SIGN = "as:sign";
    private final String PROFILEID_AUTH = "as:authenticate";
    /**
     * Key that getBrand looks up in the parsed profile parameters.
     */
    private final String BRAND_PARAMETER = "brand";

    /**
     * Cuts the profile ID at its first "?" and switches on the rest, so parameters never affect
     * the result. For example "as:sign?brand=x" gives "as:sign" and DOCUMENT, "as:bulksignstart"
     * gives BULK, and "as:Sign" or "" gives ERROR. Needs a non-null profile ID.
     */
    public TypeOfSigning getTypeOfSigning() {
        String pid = getProfileID();
        int parameterStart = pid.indexOf("?");
        String cleanPID = parameterStart > -1 ? pid.substring(0, parameterStart) : pid;

        switch (cleanPID) {
            case PROFILEID_BULKSIGN_START:
                return TypeOfSigning.BULK;

            case PROFILEID_SIGN:
                return TypeOfSigning.DOCUMENT;

            case PROFILEID_AUTH:
                return TypeOfSigning.AUTHENTICATION;

            default:
                return TypeOfSigning.ERROR;
        }
    }

    public URL getOriginUri() {
        return originUri;
    }

    public void setOriginUri(URL originUri) {
        this.originUri = originUri;
    }

    public String getMobileUserISDN() {
        return mobileUserISDN;
    }

    public void setMobileUserISDN(String mobileUserISDN) {
        this.mobileUserISDN = mobileUserISDN;
    }

    public String getMobileUserIdentifier() {
        return mobileUserIdentifier;
    }

    public void setMobileUserIdentifier(String mobileUserIdentifier) {
        this.mobileUserIdentifier = mobileUserIdentifier;
    }

    public String getApplicationTransactionID() {
        return applicationTransactionID;
    }

    public void setApplicationTransactionID(String applicationTransactionID) {
        this.applicationTransactionID = applicationTransactionID;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public String getSignDataMimetype() {
        return signDataMimetype;
    }

    public void setSignDataMimetype(String signDataMimetype) {
        this.signDataMimetype = signDataMimetype;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getDisplayData() {
        return displayData;
    }

    public void setDisplayData(String displayData) {
        this.displayData = displayData;
    }

    public String getServerSignature() {
        return serverSignature;
    }

    public void setServerSignature(String serverSignature) {
        this.serverSignature = serverSignature;
    }

    public String getDocumentLink() {
        return documentLink;
    }

    public void setDocumentLink(String documentLink) {
        this.documentLink = documentLink;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getAuthorityKeyIdentifier() {
        return authorityKeyIdentifier;
    }

    public void setAuthorityKeyIdentifier(String authorityKeyIdentifier) {
        this.authorityKeyIdentifier = authorityKeyIdentifier;
    }

    public String getServerTransactionID() {
        return serverTransactionID;
    }

    public void setServerTransactionID(String serverTransactionID) {
        this.serverTransactionID = serverTransactionID;
    }

    public String getSignatureFormat() {
        return signatureFormat;
    }

    public void setSignatureFormat(String signatureFormat) {
        this.signatureFormat = signatureFormat;
    }

    public String getProfileID() {
        return profileID;
    }

    /**
     * Reparses profileParameters on every call, which keeps the map in step with the ID. The ID
     * must not be null, and each parameter after "?" must contain "=". Otherwise parsing throws
     * after the new ID is stored but before the map is replaced, so the old map stays.
     */
    public void setProfileID(String profileID) {
        this.profileID = profileID;
        profileParameters = parseProfileParameters(profileID);
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    /**
     * Returns the brand for the signature which depends on the
     * configuration for the profileID.
     */
    public String getBrand() {
        // Example: profile ID as:sign?brand="x y" gives "xy", while "as:sign" or a parameter list
        // without brand gives "". The map is null until setProfileID has run.
        return profileParameters.containsKey(BRAND_PARAMETER)
                ? getProfileParameters().get(BRAND_PARAMETER) : "";
    }

    /**
     * Parse the additional configuration which is provided through the
     * profileID.
     */
    private HashMap<String, String> parseProfileParameters(String pid) {
        // Example: "as:sign?brand=\"a b\"; lang=en" gives {brand=ab, lang=en}. Every ";"-separated
        // part must contain "=", otherwise reading keyValue[1] throws. Only the first two
        // "="-pieces count, so "k=v=w" stores v, and "k=" stores an empty value. A repeated key
        // keeps its last value, and a trailing ";" is dropped by split.
        HashMap<String, String> results = new HashMap<>();

        // Without a "?" there are no parameters, and the empty map makes getBrand return "".
        if (!pid.contains("?")) {
            return results;
        }

        // Only the first "?" separates; any later "?" stays inside the parameter text, so
        // "a?b=c?d" yields {b=c?d}.
        pid = pid.substring(pid.indexOf("?") + 1);
        // An empty list, as in "as:sign?", splits into one empty piece, which has no "=" and so
        // throws.
        String[] parameters = pid.split(";");

        // Strip spaces and quotation marks
        for (String parameter : parameters) {
            // The -1 limit keeps a trailing empty piece, which is what lets "k=" give a
            // two-element array instead of one.
            String[] keyValue = parameter.split("=", -1);

            results.put(
                    keyValue[0].replace(" ", "").replace("\"", ""),
                    keyValue[1].replace(" ", "").replace("\"", "")
            );
        }

        return results;
    }

    /**
     * Returns the same map the object holds, so changes made through it also change what getBrand
     * sees; null before setProfileID.
     */
    public HashMap<String, String> getProfileParameters() {
        return profileParameters;
    }

    /**
     * The field is a Boolean, so after setSigned(null) this returns null despite the false
     * default.
     */
    public Boolean isSigned() {
        return signed;
    }

    public void setSigned(Boolean signed) {
        this.signed = signed;
    }

    /**
     * Prints every field except originUri, signed and the parsed parameters, including the full
     * signData and displayData values.
     */
    @Override
    public String toString() {
        return "SignatureRequest{" +
                "mobileUserISDN='" + mobileUserISDN + '\'' +
                ", mobileUserIdentifier='" + mobileUserIdentifier + '\'' +
                ", applicationTransactionID='" + applicationTransactionID + '\'' +
                ", applicationID='" + applicationID + '\'' +
                ", signDataMimetype='" + signDataMimetype + '\'' +
                ", signData='" + signData + '\'' +
                ", displayData='" + displayData + '\'' +
                ", serverSignature='" + serverSignature + '\'' +
                ", documentLink='" + documentLink + '\'' +
                ", certificateType=" + certificateType +
                ", authorityKeyIdentifier='" + authorityKeyIdentifier + '\'' +
                ", serverTransactionID='" + serverTransactionID + '\'' +
                ", signatureFormat='" + signatureFormat + '\'' +
                ", profileID='" + profileID + '\'' +
                ", validityDate='" + validityDate + '\'' +
                '}';
    }
}
