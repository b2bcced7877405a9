/*
 * Fixes the engine's choices: MD5withRSA is the name sent to the client, and MD5 is the digest
 * name.
 */
package com.obvilin.android.client.javaprovider.java.types;

public class AETSignatureMD5RSA extends AETSignature {

	@Override
	protected int  getCardAlgorithm() {
		return 50;
	}
	
	@Override
	protected String getDigestAlgorithm() {
		return "MD5";
	}
	
	
	@Override
	protected String getSignatureAlgorithm() {
		return "MD5withRSA";
	}

}
