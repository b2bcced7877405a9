/*
 * Pairs a server URL with an optional role. ParseXmlConfigs creates one per server element, and
 * FlowUtilConfig copies the default one out.
 */
package nl.fenrilix.mpki;

import java.net.URL;

/**
 * The URL of one server and the role it plays. It is mutable: DomainConfiguration writes the URLs
 * of the chosen environment into the instances it already handed out.
 */
public class ServerConfiguration {

    /**
     * The role of a server. DomainConfiguration switches on these constants, and the settings name
     * them the same way.
     */
    public enum Type {
        /**
         * ParseXmlConfigs maps the type attribute with Type.valueOf, so the attribute must match a
         * constant exactly, e.g. type="pushServer"; any other text fails the whole parse.
         */
        enrollmentServer, signingRequestServer, pushServer, messageServer
    }

    private Type type;
    private URL url;

    /**
     * A server without a role, e.g. the origin URL of a signing request.
     */
    public ServerConfiguration(URL url) {
        this.url = url;
    }

    public ServerConfiguration(Type type, URL url) {
        this.type = type;
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
