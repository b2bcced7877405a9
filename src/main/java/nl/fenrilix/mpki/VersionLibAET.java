/*
 * Exposes the library's version string and commit identifier as static values; the private
 * constructor prevents instantiation.
 */
package nl.fenrilix.mpki;

public class VersionLibAET {
    private static String gitCommit = "";
    private static String version = "2.10.0.0";

    private VersionLibAET() {
    }

    public static String getGitCommit() {
        return gitCommit;
    }

    public static String getVersion() {
        return version;
    }
}
