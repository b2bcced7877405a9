/*
 * Fixes the engine to RIPEMD160withRSA, the name sent to the client, with RIPEMD160 as the digest
 * name.
 */
package com.obvilin.android.client.javaprovider.java.types;

public class AETSignatureRipemd160 extends AETSignature {

	@Override
	protected int  getCardAlgorithm() {
		return 34;
	}
	
	@Override
	protected String getDigestAlgorithm() {
		return "RIPEMD160";
	}
	
	
	@Override
	protected String getSignatureAlgorithm() {
		return "RIPEMD160withRSA";
	}

}
