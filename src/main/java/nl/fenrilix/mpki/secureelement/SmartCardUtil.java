package nl.fenrilix.mpki.secureelement;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.workflow.MissingIdentityException;

/**
 * Detects SafeSign through the package manager and hands out the smartcard SecureElement.
 * getSmartCardSecureElement throws MissingIdentityException or AETException when the card provider
 * cannot be created.
 */
public interface SmartCardUtil {

    /**
     * This method firsts checks whether the SafeSign is installed.
     * <p/>
     * The presence of SafeSign indicates a compatible device.
     *
     * @return true if the SafeSign is installed and its version can be determined.
     */
    public boolean isSafeSignInstalledAndValid();

    /**
     * This method queries the package manager and returns the version of
     * SafeSign.
     * <p/>
     * If no SafeSign is installed then it returns null
     *
     * @return The version of SafeSign, null if no SafeSign is installed
     */
    public String getSafeSignVersion();

    /**
     * This method returns the Secure Element provider with smartcard support.
     *
     * @return A reference to the smartcard SecureElement implementation.
     * @throws MissingIdentityException   if the smartcard is not connected
     * @throws AETException AET Exception
     */
    public SecureElement getSmartCardSecureElement() throws MissingIdentityException, AETException;

}
