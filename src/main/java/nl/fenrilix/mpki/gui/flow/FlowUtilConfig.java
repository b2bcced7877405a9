/*
 * Static build settings for the flow; the server lookup reads the bundled environments XML anew on
 * every call.
 */
package nl.fenrilix.mpki.gui.flow;

import android.content.Context;

import nl.fenrilix.mpki.Environment;
import nl.fenrilix.mpki.ServerConfiguration;

/**
 * Build settings of the flow: the servers of the default environment, the application id and
 * whether this is a debug environment.
 */
public class FlowUtilConfig {

    private FlowUtilConfig() {
    }

    /**
     * A new ServerConfiguration for the server of the given type in the default environment of the
     * settings, or null if there is none. DomainConfiguration changes the URL of the returned
     * object when another environment is chosen.
     */
    public static ServerConfiguration getDefaultServerConfiguration(ServerConfiguration.Type type, Context context) {
        // A new parser per call, so nothing is cached between lookups.
        ParseXmlConfigs configs = new ParseXmlConfigs(context);
        for (Environment environment : configs.parse()) {
            // The default code is only known once parse() has run, which the loop header has just
            // done.
            if (environment.getCode().equals(configs.getDefaultEnvironmentCode())) {
                for (ServerConfiguration server : environment.getServerList()) {
                    if (server.getType() == type) {
                        // Returns a new object with the same URL, e.g. the pushServer URL of
                        // default environment ABC, so the caller owns it.
                        return new ServerConfiguration(type, server.getUrl());
                    }
                }
            }
        }
        // Null when no environment has the default code or that environment lacks a server of this
        // type.
        return null;
    }

    /**
     * The id this app gives the signing and push servers: its package name.
     */
    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    /**
     * False: the shipped settings are not marked as a debug environment.
     */
    public static boolean isDebugEnvironment() {
        return false;
    }
}
