package com.obvilin.android.client.javaprovider;

/** This enum is used to define which provider will be used */
public enum AETProviderType {

	PKCS11("PKCS11"),

	JAVA("JAVA");

	/**
	 * Exact, case-sensitive match on the type string. Any other value, including null, gives null.
	 */
	public static AETProviderType getEnum(String type) {
		if (PKCS11.getType().equals(type)) {
			return PKCS11;
		} else if (JAVA.getType().equals(type)) {
			return JAVA;
		} else {
			return null;
		}
	}

	private final String type;

	private AETProviderType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}

}
