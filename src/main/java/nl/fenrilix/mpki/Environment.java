/*
 * Holds one environment as ParseXmlConfigs builds it from each environment element; FlowUtilConfig
 * matches its code against the default and reads its servers.
 */
package nl.fenrilix.mpki;

import java.util.List;

/**
 * One configured environment: the 3-character code that prefixes an OTP, whether that prefix is
 * sent on to the server, and the servers of the environment.
 */
public class Environment {

    private final String code;
    private final String includePrefix;
    /**
     * Kept as passed in, not copied, so the list a caller holds and the one getServerList returns
     * are the same object.
     */
    private final List<ServerConfiguration> serverList;

    /**
     * @param code          the environment code, compared with the first three OTP characters
     * @param includePrefix "true" keeps the prefix in the OTP; any other value strips it
     * @param serverList    the servers of this environment, each with its Type set
     */
    public Environment(String code, String includePrefix, List<ServerConfiguration> serverList) {
        this.code = code;
        // Null when the XML element has no includePrefix attribute.
        this.includePrefix = includePrefix;
        this.serverList = serverList;
    }

    public String getCode() {
        return code;
    }

    /**
     * Kept as text; DomainConfiguration compares it with "true".
     */
    public String getIncludePrefix() {
        return includePrefix;
    }

    public List<ServerConfiguration> getServerList() {
        return serverList;
    }
}
