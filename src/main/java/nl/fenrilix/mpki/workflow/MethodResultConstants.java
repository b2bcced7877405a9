/*
 * Shared string constants: the lower camel case ones mostly name argument and result entries, and
 * the upper case ones mostly name outcomes that States look up in their transitions. All lookups
 * are exact, case-sensitive string matches, so it is the string value, not the constant name, that
 * must agree between a Method and the flow's configuration.
 */
package nl.fenrilix.mpki.workflow;

/**
 * Container for various constant strings used for communication between Methods and StateMachine through MethodResults.
 * Mostly used for properties within the Map in the MethodResult.
 */
public class MethodResultConstants {

    /**
     * Key names used in argument and result maps; State copies a result under its context name
     * only when the value under such a key is non-null.
     */
    public static final String ENROLLMENT_COMMANDS = "enrollmentCommands";
    /**
     * AsyncMethod puts its wrapped exception under this key in a result whose outcome is
     * OUTCOME_ERROR ("ERROR"); the two differ only in case and name different things.
     */
    public static final String ERROR = "error";
    public static final String DATA = "data";
    public static final String SESSION = "session";
    public static final String CERTIFICATE = "certificate";
    public static final String CERTIFICATES = "certificates";
    public static final String REQUEST = "request";
    public static final String SIGNING_CERTIFICATE = "signingCertificate";
    public static final String MIN_PIN_LENGTH = "minPinLength";
    public static final String MAX_PIN_LENGTH = "maxPinLength";
    public static final String COMMANDS = "commands";
    public static final String SELECTED_REQUESTS = "selectedRequests";
    public static final String PUSH_TOKEN = "pushToken";
    public static final String SESSION_ID = "sessionId";
    public static final String ENROLLMENT_TYPE = "enrollmentType";
    public static final String REQUESTS = "requests";
    public static final String REQUEST_RESPONSE = "requestResponse";
    public static final String PIN = "pin";
    public static final String READONLY_USERNAME = "readOnlyUserName";
    public static final String USERNAME = "userName";
    public static final String ONE_TIME_PASSWORD = "oneTimePassword";
    public static final String KEYSTORE = "keystore";
    public static final String AUTHENTICATION_CERTIFICATE = "authenticationCertificate";
    public static final String CERTIFICATE_FOR_AUTHENTICATION = "certificateForAuthentication";
    public static final String CERTIFICATE_FOR_SIGNING = "certificateForSigning";
    public static final String PINSTATE = "pinState";
    public static final String COMMAND = "command";
    public static final String COMMAND_ID = "commandId";
    public static final String ERROR_REASON="errorReason";
    /**
     * Distinct from RENEWALPASSWORD below, whose value is upper case; a HashMap treats the two
     * strings as different keys.
     */
    public static final String RENEWAL_PASSWORD="renewalPassword";
    public static final String HASHING_ALGORITHM = "hashingAlgorithm";
    public static final String COMPUTE_HASH = "computeHash";
    /**
     * The stored string is "preEnrolledCommand", which differs from the constant's name; it is
     * this value that must match.
     */
    public static final String PRE_ENROLLMENT_COMMAND = "preEnrolledCommand";
    public static final String FILTER = "filter";
    public static final String RENEWALTEXT="renewalText";
    public static final String RENEWALDISPLAYTEXT="renewalDisplayText";
    public static final String ENVIRONMENT_ID = "environmentID";

    /* Values for Pin State */
    public static final String NONE = "NONE";
    /**
     * Values that a pin state entry can hold; NONE just above belongs to the same set.
     */
    public static final String OK = "OK";
    public static final String BADPIN = "BADPIN";
    public static final String PIN_FOUND = "PINFOUND";
    /* Network outcomes */
    public static final String OUTCOME_CREDENTIALS_ERROR="ERROR_CREDENTIALS"; //invalid credentials
    /**
     * The outcome AsyncMethod reports when executeAsynchronous throws, provided the handler is
     * still active and not yet handled.
     */
    public static final String OUTCOME_ERROR="ERROR"; //something happened
    /**
     * Outcome strings steer a flow only if a state's transition map has them as keys; any outcome
     * without a transition ends the flow at that state.
     */
    public static final String OUTCOME_STOP="STOP";

    // SELECT CERTIFICATE Method Results
    public static final String SELECT = "SELECT";
    /**
     * Outcomes are compared case-sensitively and in full, so "SELECT" and "SELECTED" are separate
     * transitions.
     */
    public static final String MULTIPLE_SELECTED = "MULTIPLE_SELECTED";
    /* Select Certificate outcomes */
    public static final String BULK = "BULK";
    public static final String SINGLE = "SINGLE";
    public static final String MULTIPLE = "MULTIPLE";
    public static final String MISSING_IDENTITY = "MISSING_IDENTITY";
    public static final String REFRESH = "REFRESH";
    public static final String SELECTED = "SELECTED";
    public static final String CANCEL = "CANCEL";
    public static final String RENEWALPASSWORD = "RENEWALPASSWORD";
    public static final String TEMPDISABLE = "TEMPDISABLE";
    public static final String PERMDISABLE = "PERMDISABLE";

    // Get Request Method Results
    public static final String SOFT = "SOFT";
    public static final String PKCS7 = "PKCS7";
    public static final String SOFT_PRE = "SOFT_PRE";
    public static final String CUSTOM = "CUSTOM";

    // Get Certificate Method Results
    public static final String CERTIFICATE_IMPORT = "certificateImport";

    //Signing Method Results and outcome
    public static final String AUTHENTICATION = "AUTHENTICATION";
    public static final String SIGN = "SIGN";
    public static final String DOCUMENT = "DOCUMENT";
    public static final String HASH = "HASH";
    public static final String SIGNEDDATA = "signeddata";
    public static final String REJECT = "REJECT";

    // Import Keychain Method Results and outcomes
    public static final String NO = "NO";
    public static final String YES = "YES";
    public static final String REVOKED = "REVOKED";
    /**
     * An outcome-style value; the related entry keys below, such as importKeychainUri, use lower
     * camel case.
     */
    public static final String IMPORT_KEYCHAIN = "IMPORT_KEYCHAIN";
    public static final String IMPORT_KEYCHAIN_URI = "importKeychainUri";
    public static final String IMPORT = "IMPORT";
    public static final String IMPORT_FILE = "importFile";
    public static final String IMPORT_FILE_PATH = "importFilePath";
    public static final String IMPORT_PASS = "importPass";

    /**
     * Different from OUTCOME_STOP, whose value is "STOP"; a transition keyed on one does not fire
     * for the other.
     */
    public static final String STOPPED = "STOPPED";
    public static final String HANDLERENEWAL = "HANDLERENEWAL";

    public static final String SIGNRENEWAL = "SIGNRENEWAL";

    public static final String USERNAMEFOUND = "USERNAMEFOUND";
    public static final String USERNAMENOTFOUND = "USERNAMENOTFOUND";

    public static final String RESTART = "RESTART";
    public static final String PRE = "PRE";

}
