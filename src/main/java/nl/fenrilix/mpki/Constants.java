package nl.fenrilix.mpki;

public final class Constants {
	
	/**
	 * Keystore type used for private keys.
	 */
	public static final String PRIVATE_KEYSTORE_TYPE = "PKCS12";
	public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
	/**
	 * Name under which the security provider is requested.
	 */
	public static final String SECURITY_PROVIDER_NAME = "SC";

	/**
	 * Intent action for notifying that a notification is received
	 */
	public static final String NL_FENRILIX_MPKI_EXAMPLE_GOT_PUSH = "nl.fenrilix.mpki.example.GOT_PUSH";

	/**
	 * Holds constants only and is never instantiated.
	 */
	private Constants() { }
}
