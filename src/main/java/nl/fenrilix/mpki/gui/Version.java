package nl.fenrilix.mpki.gui;

public class Version {
    /**
     * No creation of an object of this class.
     */
    private Version(){
        // No creation.
    }

    /**
     * The getters below return these values unchanged.
     */
    private static String gitCommit = "";
    private static String version = "2.10.0.0";

    public static String getGitCommit() { return  gitCommit ; }
    public static String getVersion() { return version; }
}
