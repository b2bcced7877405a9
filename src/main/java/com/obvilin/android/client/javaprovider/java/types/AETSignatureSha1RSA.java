/*
 * Fixes the engine to SHA1withRSA, the name sent to the client, with SHA-1 as the digest name.
 */
package com.obvilin.android.client.javaprovider.java.types;

public class AETSignatureSha1RSA extends AETSignature {

	@Override
	protected int  getCardAlgorithm() {
		return 2;
	}
	
	@Override
	protected String getDigestAlgorithm() {
		return "SHA-1";
	}
	
	
	@Override
	protected String getSignatureAlgorithm() {
		return "SHA1withRSA";
	}

}
