package nl.fenrilix.mpki.secureelement;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.workflow.MissingIdentityException;

/**
 * Util class for the smartcard.
 */
public class AETSmartCardUtil implements SmartCardUtil {
	private static final String LOG = AETSmartCardUtil.class.getSimpleName();

	private static final String SAFESIGN_PACKAGENAME = null;
	private static final String REQUIRED_SAFESIGN_VERSION = "2.0.38";

	private final Logger logger;

	private SmartCardSecureElement smartCardSecureElement;

	private final Activity activity;

	/**
	 * Constructor.
	 *
	 * @param activity an Activity for performing context responsible actions
	 *                 like querying installed application packages
	 * @param logger   An instance of {@link Logger}
	 */
	public AETSmartCardUtil(Activity activity, Logger logger) {
		this.activity = activity;
		this.logger = logger;
	}

	/**
	 * This method firsts checks whether the SafeSign is installed.
	 * <p/>
	 * If so then it is checked whether its version can be determined.
	 *
	 * @return true if the SafeSign is installed and its version can be determined.
	 */
	@Override
	public boolean isSafeSignInstalledAndValid() {
		// The null check comes first, so a null package name never reaches the package manager;
		// with a null name this returns false.
		if (SAFESIGN_PACKAGENAME != null && isAppInstalled(SAFESIGN_PACKAGENAME)) {
			String version = getSafeSignVersion();
			// A package whose versionName is null counts as not valid, the same as a missing
			// package.
			if (version != null) {
				logger.d(LOG, "Installed SafeSign version is: " + version);
				logger.d(LOG, "SafeSign is installed and the version is correct");
				return true;
			} else {
				logger.d(LOG, "unable to determine the SafeSign version");
				return false;
			}
		} else {
			logger.d(LOG, " SafeSign is not installed, SmartCard support is disabled");
			return false;
		}
	}

	/**
	 * This method queries the package manager and returns the version of
	 * SafeSign.
	 * <p/>
	 * If no SafeSign is installed then it returns null
	 *
	 * @return The version of SafeSign, null if no SafeSign is installed
	 */
	@Override
	public String getSafeSignVersion() {
		return getPackageVersion(SAFESIGN_PACKAGENAME);
	}

	/**
	 * This method returns the smartcard based SecureElement, creating it on first use.
	 *
	 * @return A reference to the smartcard based SecureElement implementation.
	 * @throws MissingIdentityException   if the smartcard is not connected
	 * @throws AETException AET exception
	 */
	@Override
	public SecureElement getSmartCardSecureElement() throws MissingIdentityException, AETException {
		// Created once and cached; if the constructor throws, the field stays null and the next
		// call tries again.
		if (smartCardSecureElement == null) {
			smartCardSecureElement = new SmartCardSecureElement(activity, logger);
		}
		return smartCardSecureElement;
	}

	/**
	 * Checks if an application is installed.
	 *
	 * @param packageName of application
	 * @return true if application is installed otherwise false
	 */
	private boolean isAppInstalled(String packageName) {
		return getPackageInfo(packageName) != null;
	}

	/**
	 * Gets the current version of a package.
	 *
	 * @param packageName of application
	 * @return package version
	 */
	private String getPackageVersion(String packageName) {
		PackageInfo pkgInfo = getPackageInfo(packageName);
		return (pkgInfo != null) ? pkgInfo.versionName : null;
	}

	/**
	 * Gets the package information.
	 *
	 * @param packageName of application
	 * @return package info
	 * @see PackageInfo
	 */
	private PackageInfo getPackageInfo(String packageName) {
		PackageInfo pkgInfo;
		try {
			PackageManager pm = activity.getPackageManager();
			// GET_ACTIVITIES only adds detail to the returned info; whether the package exists is
			// decided by whether the lookup throws.
			pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed yields null instead of an exception, which
			// isAppInstalled and getPackageVersion rely on.
			pkgInfo = null;
		}

		return pkgInfo;
	}
}
