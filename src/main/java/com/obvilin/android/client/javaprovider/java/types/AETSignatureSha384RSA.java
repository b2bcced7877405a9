/*
 * Fixes the engine to SHA384withRSA, the name sent to the client, with SHA-384 as the digest name.
 */
package com.obvilin.android.client.javaprovider.java.types;

public class AETSignatureSha384RSA extends AETSignature {

	@Override
	protected int  getCardAlgorithm() {
		return 2;
	}
	
	@Override
	protected String getDigestAlgorithm() {
		return "SHA-384";
	}
	
	@Override
	protected String getSignatureAlgorithm() {
		return "SHA384withRSA";
	}
}
