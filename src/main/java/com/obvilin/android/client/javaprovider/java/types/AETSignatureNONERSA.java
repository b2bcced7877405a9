/*
 * Fixes the engine to the NONEwithRSA name sent to the client, with a null digest name instead of
 * a string.
 */
package com.obvilin.android.client.javaprovider.java.types;

public class AETSignatureNONERSA extends AETSignature {

	@Override
	protected int  getCardAlgorithm() {
		return 2;
	}
	
	@Override
	protected String getDigestAlgorithm() {
		return null;
	}
	
	
	@Override
	protected String getSignatureAlgorithm() {
		return "NONEwithRSA";
	}

}
