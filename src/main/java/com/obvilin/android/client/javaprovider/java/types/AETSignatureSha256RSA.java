/*
 * Fixes the engine to SHA256withRSA, the name sent to the client, with SHA-256 as the digest name.
 */
package com.obvilin.android.client.javaprovider.java.types;

public class AETSignatureSha256RSA extends AETSignature {

	@Override
	protected int  getCardAlgorithm() {
		return 2;
	}
	
	@Override
	protected String getDigestAlgorithm() {
		return "SHA-256";
	}
	
	
	@Override
	protected String getSignatureAlgorithm() {
		return "SHA256withRSA";
	}

}
