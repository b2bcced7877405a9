package nl.fenrilix.mpki;

import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.workflow.MapSuggestedCertificateTypeConfiguration;
import nl.fenrilix.mpki.workflow.Method;
import nl.fenrilix.mpki.workflow.SuggestedCertificateTypeConfiguration;

/**
 * This class contains all the relevant server settings for a specific Domain.
 */
public class DomainConfiguration {
    /**
     * Key name only; nothing in this class reads it.
     */
    public static final String SP_ENVIRONMENT_CODE = "ENV_CODE";

    List<Environment> configuredEnvironments = null;
    private final String TRUE = "true";
    private String defaultEnvironmentCode = null;
    /**
     * Current environment code. It stays null until setEnvironmentConfigs or setEnvironmentCode
     * sets it, and getOTP never strips a prefix while it is null.
     */
    private String environmentCode = null;
    /**
     * Kept as text and compared to "true" exactly, so any other value counts as false.
     * setEnvironmentConfigs replaces it with the matched environment's value.
     */
    private String includePrefix = "false";
    /**
     * Starts true, but getOTP also needs environmentCode, so nothing is stripped until an
     * environment code is set.
     */
    private boolean prefixInserted = true;

    /**
     * The default range is 4..4. isDomainConfigurationValid requires minimum <= maximum, so
     * changing only one bound can make the configuration invalid.
     */
    private int minimumPinLength = 4;
    private int maximumPinLength = 4;
    private String googleCloudMessagingSenderId = null;
    private boolean logWorkflowStateChange = false;

    private final String signingRequestCertificateUserIdField;
    private final Map<String, String> suggestedCertificateType;
    private final SuggestedCertificateTypeConfiguration suggestedCertificateTypeConfiguration;
    private final Integer workflowResourceId;
    private Map<String, Method> workflowMethods;
    private final String applicationId;
    private final String deviceId;

    private ServerConfiguration signingServer;
    private ServerConfiguration enrollmentServer;
    private ServerConfiguration messageServer;
    private ServerConfiguration pushServer;


    /**
     * The environmentCode argument becomes the default code only. The current code stays null
     * until an environment is resolved.
     */
    public DomainConfiguration(String environmentCode, List<Environment> environments, ServerConfiguration signingServer, ServerConfiguration enrollmentServer,
                               ServerConfiguration messageServer, ServerConfiguration pushServer, String signingRequestCertificateUserIdField,
                               Map<String, String> suggestedCertificateType, Integer workflowResourceId,
                               Map<String, Method> workflowMethods, String applicationId, String deviceId) {

        this.defaultEnvironmentCode = environmentCode;
        this.configuredEnvironments = environments;

        this.signingRequestCertificateUserIdField = signingRequestCertificateUserIdField;
        this.suggestedCertificateType = suggestedCertificateType;
        // Built even when the map is null; the getter guards against that case, not this wrapper.
        this.suggestedCertificateTypeConfiguration = new MapSuggestedCertificateTypeConfiguration(suggestedCertificateType);
        this.workflowResourceId = workflowResourceId;
        this.workflowMethods = workflowMethods;
        this.applicationId = applicationId;

        this.signingServer = signingServer;
        this.enrollmentServer = enrollmentServer;
        this.messageServer = messageServer;
        this.pushServer = pushServer;
        this.deviceId = deviceId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getSigningRequestCertificateUserIdField() {
        return signingRequestCertificateUserIdField;
    }

    public int getMinimumPinLength() {
        return minimumPinLength;
    }

    public void setMinimumPinLength(int minimumPinLength) {
        this.minimumPinLength = minimumPinLength;
    }

    public int getMaximumPinLength() {
        return maximumPinLength;
    }

    public void setMaximumPinLength(int maximumPinLength) {
        this.maximumPinLength = maximumPinLength;
    }

    public void setGoogleCloudMessagingSenderId(String googleCloudMessagingSenderId) {
        this.googleCloudMessagingSenderId = googleCloudMessagingSenderId;
    }

    public String getGoogleCloudMessagingSenderId() {
        return googleCloudMessagingSenderId;
    }

    public Integer getWorkflowResourceId() {
        return workflowResourceId;
    }

    public Map<String, Method> getWorkflowMethods() {
        return workflowMethods;
    }

    /**
     * Throws when this object was constructed with a null suggestedCertificateType map.
     */
    public SuggestedCertificateTypeConfiguration getSuggestedCertificateTypeConfiguration() throws RuntimeException {
        if(suggestedCertificateType == null) {
            throw new RuntimeException("suggestedCertificateType needs to be set before calling the configuration");
        }
        return suggestedCertificateTypeConfiguration;
    }

    /**
     * Sets if the workflow state should be logged at state change.
     *
     * This setting is {@code false} when the {@link DomainConfiguration} is created.
     *
     * @param logWorkflowStateChange    Log workflow state transition in logger
     */
    public void setLogWorkflowStateChange(boolean logWorkflowStateChange) {
        this.logWorkflowStateChange = logWorkflowStateChange;
    }

    /**
     * Returns true if the workflow state should be logged at state change.
     *
     * @return  True if the workflow state transition should be logged
     */
    public boolean isLogWorkflowStateChange() {
        return logWorkflowStateChange;
    }

    /**
     * Validates the completeness of the DomainConfiguration.
     *
     * Only the required attributes are validated; attributes having a default are not checked.
     *
     * @return True if the DomainConfiguration object is complete.
     */
    public final boolean isDomainConfigurationValid() {
        // configuredEnvironments must be non-null when this is called; unlike getEnvironment, this
        // check does not test it for null.
        return
                        (workflowResourceId != null) &&
                        !configuredEnvironments.isEmpty() &&
                        (workflowMethods != null && workflowMethods.size() > 0) &&
                        (suggestedCertificateType != null) &&
                        (minimumPinLength <= maximumPinLength);
    }


    /**
     * Picks the environment whose code equals the first three characters of the serial number,
     * e.g. "ABC12345" gives "ABC". Without a match it falls back to the last environment carrying
     * the default code, or null. It also sets prefixInserted and environmentCode. The caller
     * guarantees at least three characters.
     */
    private Environment getEnvironment(String serialNumber) {
        Environment environment = null;

        String serialNumberPrefix = serialNumber.substring(0, 3);
        boolean prefixFound = serialNumberPrefix != null && serialNumberPrefix != "";
        boolean hasEnvironments = configuredEnvironments != null && !configuredEnvironments.isEmpty();

        if(prefixFound && hasEnvironments) {
            for(Environment configuredEnvironment : configuredEnvironments) {

                // An exact prefix match wins over the default, even when the default entry comes
                // earlier in the list.
                if(configuredEnvironment.getCode().equals(serialNumberPrefix)) {
                    prefixInserted = true;
                    environmentCode = configuredEnvironment.getCode();
                    return configuredEnvironment;
                }

                if(configuredEnvironment.getCode().equals(defaultEnvironmentCode)) {
                    environment = configuredEnvironment;
                }
            }

            // No prefix matched, so the OTP keeps its prefix and the current code reverts to the
            // default.
            prefixInserted = false;
            environmentCode = defaultEnvironmentCode;

            return environment;
        }

        prefixInserted = false;
        environmentCode = defaultEnvironmentCode;
        return null;
    }

    /**
     * Applies the server configurations of the environment matching the prefix of the serial number. In case
     * no matching environment is found the environment with the default environment code is used.
     *
     * @param serialNumber Serial number of the device being enrolled.
     * @return True if an environment with a server list was found and applied.
     */
    public boolean setEnvironmentConfigs(String serialNumber) {
        // A null serial number, or one shorter than three characters, returns false before any
        // state changes.
        boolean notNullAndEmpty = serialNumber != null && serialNumber != "";

        if(!notNullAndEmpty || serialNumber.length() < 3) {
            return false;
        }

        Environment environment = getEnvironment(serialNumber);

        // The environment code and prefix flag are already updated here, even when false is
        // returned.
        if(environment == null || environment.getServerList() == null) {
            return false;
        }

        // URLs are written into the existing ServerConfiguration objects, so references already
        // returned by the getters see the new values.
        for(ServerConfiguration serverConfiguration : environment.getServerList()) {
            ServerConfiguration server = getServerByType(serverConfiguration.getType());
            server.setUrl(serverConfiguration.getUrl());
        }

        // The prefix rule changes only after a usable environment was found.
        includePrefix = environment.getIncludePrefix();

        return true;
    }

    /**
     * signingRequestServer maps to the signing server. Types not listed yield null.
     */
    private ServerConfiguration getServerByType(ServerConfiguration.Type type) {
        ServerConfiguration server = null;

        switch (type) {
            case enrollmentServer:
                server = enrollmentServer;
                break;
            case signingRequestServer:
                server = signingServer;
                break;
            case pushServer:
                server = pushServer;
                break;
            case messageServer:
                server = messageServer;
                break;
        }

        return server;
    }

    public String getEnvironmentCode() {
        return environmentCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setEnvironmentCode(String environmentCode) {
        this.environmentCode = environmentCode;
    }

    public String getDefaultEnvironmentCode() {
        return defaultEnvironmentCode;
    }


    /**
     * Returns true if the OTP needs to have an OTP prefix.
     *
     * @return includePrefix is true
     */
    public boolean isPrefixIncluded() {
        return includePrefix.equals(TRUE);
    }

    /**
     * This will return an OTP without the OTP prefix in case the variable prefixInserted is true
     * (set when the serial number prefix matched an environment) and the prefix is not to be included.
     */
    public String getOTP(String otp) {
        // Strips the first three characters only when the serial prefix matched an environment and
        // that environment excludes the prefix, e.g. "ABC123456" becomes "123456". The OTP must
        // then be at least three characters long.
        boolean removePrefix = (otp != null) && (environmentCode != null) && prefixInserted && !isPrefixIncluded();
        return removePrefix ? otp.substring(3) : otp;
    }

    /**
     * Gets the ServerConfiguration for the Signing Server
     *
     * @return Configuration for the Signing Server (must not be null!)
     */
    public ServerConfiguration getSigningServerConfiguration() {
        return signingServer;
    }

    /**
     * Gets the ServerConfiguration for the Enrollment Server
     *
     * @return Configuration for the Enrollment Server (must not be null!)
     */
    public ServerConfiguration getEnrollmentServerConfiguration() {
        return enrollmentServer;
    }

    /**
     * Gets the ServerConfiguration for the Message Server
     *
     * @return Configuration of the Message Server (must not be null!)
     */
    public ServerConfiguration getMessageServerConfiguration() {
        return messageServer;
    }

    /**
     * Gets the ServerConfiguration for the Push Server
     *
     * @return Configuration of the Push Server (must not be null!)
     */
    public ServerConfiguration getPushServerConfiguration() {
        return pushServer;
    }

}
