package nl.fenrilix.mpki.gui.report;

import android.os.Build;
import android.os.Debug;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.File;
import java.util.Date;

import nl.fenrilix.mpki.report.ApplicationInfo;

/**
 * XML container for all kind of exception data including device information, user information and a stack trace
 */
@XStreamAlias("message")
@SuppressWarnings("UnusedDeclaration")
public class ExceptionMessage {

    private final String userID;
    @XStreamAlias("deviceInfo")
    private final DeviceInfo deviceInfo;
    @XStreamAlias("exceptionInfo")
    private final ExceptionInfo exceptionInfo;
    private final String version;
    private final String guid;

    /**
     * All values are read once, here. The device snapshot, including timestamp and heap figures,
     * reflects when the report is built, not when it is sent.
     */
    public ExceptionMessage(ApplicationInfo applicationInfo, String stackTrace) {
        userID = applicationInfo.getUserId();
        deviceInfo = new DeviceInfo();
        exceptionInfo = new ExceptionInfo(stackTrace);
        this.version = applicationInfo.getVersion();
        this.guid = applicationInfo.getGuid();
    }

    /**
     * Method returns a XML string representation of all provided data
     *
     * @return XML string
     */
    public String toXMLString() {
        XStream xStream = new XStream();
        // Needed so the aliases and the platform attribute take effect. Without it XStream writes
        // class and field names instead.
        xStream.autodetectAnnotations(true);
        return xStream.toXML(this);
    }


    /**
     * Inner class representing the context of the exception, all relevant device information
     */
    private static class DeviceInfo {

        private final String device = Build.DEVICE;
        private final String board = Build.BOARD;
        private final String bootloader = Build.BOOTLOADER;
        private final String id = Build.ID;
        private final String brand = Build.BRAND;
        private final String display = Build.DISPLAY;
        private final String hardware = Build.HARDWARE;
        private final String manufacturer = Build.MANUFACTURER;
        private final String model = Build.MODEL;
        private final int sdk = Build.VERSION.SDK_INT;
        private final String release = Build.VERSION.RELEASE;
        /**
         * Both figures are native heap sizes in bytes. The Java heap is not included.
         */
        private final long totalMemory = Debug.getNativeHeapSize();
        private final long availableMemory = Debug.getNativeHeapFreeSize();
        private final long datetime = new Date().getTime();
        private final String serial = Build.SERIAL;
        /**
         * True when either name exists in any listed directory. Only file existence is checked,
         * not whether the binary can run.
         */
        private final boolean rooted = findBinary("su") || findBinary("superuser");


        public DeviceInfo() {
        }

        /**
         * Method is checking for super user capabilities on the device, based on known locations
         *
         * @param binaryName String with the binary name
         * @return true if binary is find on the file system
         */
        private boolean findBinary(String binaryName) {
            // Every entry ends with a slash because the binary name is appended directly.
            String[] possiblePlaces = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                    "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
            boolean found = false;

            for (String place : possiblePlaces) {
                File file = new File(place + binaryName);
                if (file.exists()) {
                    found = true;
                    break;
                }
            }
            return found;

        }

    }

    /**
     * Inner class representing information about the exception such as platform and stack trace
     */
    private static class ExceptionInfo {
        /**
         * Written as an attribute of exceptionInfo rather than as a child element.
         */
        @XStreamAsAttribute
        private final String platform = "Android";
        private final String stacktrace;

        /**
         * Default constructor
         *
         * @param stacktrace String with full stack trace
         */
        public ExceptionInfo(String stacktrace) {
            this.stacktrace = stacktrace;
        }
    }
}
