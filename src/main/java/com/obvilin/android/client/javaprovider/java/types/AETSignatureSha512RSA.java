/*
 * Fixes the engine to SHA512withRSA, the name sent to the client, with SHA-512 as the digest name.
 */
package com.obvilin.android.client.javaprovider.java.types;

public class AETSignatureSha512RSA extends AETSignature {

	@Override
	protected int  getCardAlgorithm() {
		return 2;
	}
	
	@Override
	protected String getDigestAlgorithm() {
		return "SHA-512";
	}
	
	
	@Override
	protected String getSignatureAlgorithm() {
		return "SHA512withRSA";
	}

}
