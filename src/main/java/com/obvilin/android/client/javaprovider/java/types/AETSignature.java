/*
 * Implements a JCA signature engine that does no cryptography itself: each engine method looks up
 * the SDK client through getAETClient, returns quietly when it is null, forwards the call and
 * turns the client's integer result codes into InvalidKeyException or SignatureException.
 * Subclasses fix only the algorithm names and a card algorithm value. Calls are expected in the
 * order init, updates, then engineSign or engineVerify. The only state kept here is inited, which
 * a successful sign init sets and nothing in this class clears. Parameter setting and signing into
 * a caller buffer always throw.
 */
package com.obvilin.android.client.javaprovider.java.types;

import com.obvilin.android.client.ss_ic.mobilesdk.AETProviderSDKClient;
import com.obvilin.android.providercommon.context.ContextWrapper;
import com.obvilin.android.providercommon.log.Log;
import com.obvilin.android.providercommon.log.LogFactory;
import com.obvilin.android.ss_ic.common.type.AETKey;
import com.obvilin.android.ss_ic.common.type.AETSSErrorCodes;
import com.obvilin.android.ss_ic.common.type.AETPrivateKey;

import java.nio.ByteBuffer;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

/**
 * Signature engine that passes init, update, sign and verify on to the AET SDK client. Subclasses
 * only name the algorithms. Signing is possible only after an engineInitSign has succeeded.
 */
public abstract class AETSignature extends SignatureSpi {

	private static final Log log = LogFactory.getLog(AETSignature.class);
	
	AETProviderSDKClient clientSDK;
	/**
	 * Set only by a zero result from engineInitSign. engineSign throws while it is false.
	 */
	private boolean inited = false;
	
	/**
	 * Asks AETProviderSDKClient.getInstance on every call, with the context from ContextWrapper
	 * and two nulls, so a forwarded call looks the client up twice: once for the null check and
	 * once to forward.
	 */
	protected AETProviderSDKClient getAETClient(){
		
		if (log.isDebugEnabled()) log.error("AETSignature#getAETClient()");
		
		return AETProviderSDKClient.getInstance(ContextWrapper.getContext(), null,null);
	}
	
	/**
	 * getSignatureAlgorithm gives the name handed to the client by both sign inits and by
	 * engineInitVerify, and the name engineGetParameters looks up.
	 */
	protected abstract int getCardAlgorithm();
	protected abstract String getSignatureAlgorithm();
	protected abstract String getDigestAlgorithm();
	
	@Override
	protected Object engineGetParameter(String param)
			throws InvalidParameterException {
		if (log.isDebugEnabled()) log.error("AETSignature#engineGetParameter()");
		throw new InvalidParameterException("Currently Unsuported for this provider!");
		
	}

	/**
	 * Returns without throwing and leaves inited false when the client or key is null, or when the
	 * key is not an AETPrivateKey, so such a failure surfaces only as the SignatureException in
	 * engineSign. Result codes other than the four tested also leave inited false without an
	 * exception.
	 */
	@Override
	protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
		if (log.isDebugEnabled()) log.error("AETSignature#engineInitSign()");
		if (getAETClient() == null) return;
		if (key == null) return;
		
		AETKey privKey = new AETKey();
		
		if (key instanceof AETPrivateKey){
			if (log.isDebugEnabled()) log.error("AETSignature#PrivateKey IS AN INSTANCE OF AET!!!");
			if (log.isDebugEnabled()) log.error("AETSignature#PrivateKey Alias: " + ((AETPrivateKey)key).getAlias() + " KSID " + ((AETPrivateKey)key).getKsID() + " APPID " + ((AETPrivateKey)key).getAppID());
			
			// The client receives a fresh AETKey holding only the alias, KsID and AppID, not the
			// Java key object.
			privKey.setAlias(((AETPrivateKey) key).getAlias());
			privKey.setKsID(((AETPrivateKey) key).getKsID());
			privKey.setAppID(((AETPrivateKey) key).getAppID());
			
			int result = getAETClient().engineInitSign(this.getSignatureAlgorithm(), privKey);
			if (result == AETSSErrorCodes.OK_SUCCESS){
				inited = true;
			} else if (result == AETSSErrorCodes.CONNECTION_PROBLEM){
				throw new InvalidKeyException("There is a problem connecting to AET SS_IC Service!");
			} else if (result == AETSSErrorCodes.INVALIDKEYEXCEPTION){
				throw new InvalidKeyException("Invalid Key Exception...");
			} else if (result == AETSSErrorCodes.EXCEPTION){
				throw new InvalidKeyException("Invalid Key Exception...");
			}
			
		}else{
			if (log.isDebugEnabled()) log.error("AETSignature#PrivateKey IS NOT AN INSTANCE OF AET!!!");
		}
		
	}

	/**
	 * Hands the key object and random source to the client unchanged, with no AETPrivateKey check.
	 * A null client, key or random returns without initializing, and codes that are not tested
	 * leave inited false.
	 */
	@Override
	protected void engineInitSign(PrivateKey key, SecureRandom random)
			throws InvalidKeyException {
		
		if (log.isDebugEnabled()) log.error("AETSignature#engineUpdate([]b)");
		if (getAETClient() == null) return;
		if (key == null) return;
		if (random == null) return;
		
		// Zero marks success. Codes 12 and 2 throw here.
		int result = getAETClient().engineInitSign(key, random, this.getSignatureAlgorithm());
		if (result == AETSSErrorCodes.OK_SUCCESS){
			inited = true;
		} else if (result == AETSSErrorCodes.INVALIDKEYEXCEPTION){
			throw new InvalidKeyException("Error in InitSign!");
		} else if (result == AETSSErrorCodes.REMOTEEXCEPTION){
			throw new InvalidKeyException("Service Connection Problem!");
		}
	}

	/**
	 * Nothing returned by the client is checked, and inited is neither read nor set; a null client
	 * or key returns silently.
	 */
	@Override
	protected void engineInitVerify(PublicKey key) throws InvalidKeyException {
		if (log.isDebugEnabled()) log.error("AETSignature#engineInitVerify()");
		if (getAETClient() == null) return;
		if (key == null) return;
		
		getAETClient().engineInitVerify(this.getSignatureAlgorithm(), key);
	}

	@Override
	protected void engineSetParameter(String param, Object value)
			throws InvalidParameterException {
		throw new InvalidParameterException("Currently Unsuported for this provider!");
		
	}

	/**
	 * The client call takes no data, so the bytes must already have reached it through the update
	 * methods. A null client returns null instead of throwing.
	 */
	@Override
	protected byte[] engineSign() throws SignatureException {
		
		if (log.isDebugEnabled()) log.error("AETSignature#engineSign()");
		if (!inited) throw new SignatureException("Signature was not initialized properly!");
		if (getAETClient() == null) return null;
		byte[] result = getAETClient().engineSign();
		if (result == null) throw new SignatureException("Error Signing!");
		return result;
	}

	/**
	 * Only the two tested codes throw; any other result is accepted, whereas the array form
	 * rejects every nonzero code.
	 */
	@Override
	protected void engineUpdate(byte value) throws SignatureException {
		if (log.isDebugEnabled()) log.error("AETSignature#engineUpdate(b)");
		if (getAETClient() == null) return;
		
		int result = getAETClient().engineUpdate(value);
		
		if (result == AETSSErrorCodes.SIGNATUREEXCEPTION){
			throw new SignatureException("Error Updating byte!");
		} else if (result == AETSSErrorCodes.REMOTEEXCEPTION){
			throw new SignatureException("Service Connection Problem!");
		} 
		
	}

	/**
	 * Sends the slice off to off+len, and passes the array itself when the slice spans it: off 2
	 * and len 3 on a 10-byte array send a copy of bytes 2 to 4. A null array returns without
	 * forwarding.
	 */
	@Override
	protected void engineUpdate(byte[] data, int off, int len)
			throws SignatureException {
		
		int result;
		
		if (log.isDebugEnabled()) log.error("AETSignature#engineUpdate([]b)");
		if (getAETClient() == null) return;
		if (data == null) return;
		
		// only the given range of the buffer belongs to the data
		byte[] chunk = (off == 0 && len == data.length) ? data : Arrays.copyOfRange(data, off, off + len);
		// Any code other than zero is an error, so the data is not signed or verified incomplete.
		result = getAETClient().engineUpdate(chunk);
		if (log.isDebugEnabled()) log.error("AETSignature#engineUpdate([]b) > result: " + result);
		if (result != AETSSErrorCodes.OK_SUCCESS) throw new SignatureException("Error Updating data! Code: " + result);

	}

	/**
	 * Returns an uninitialised AlgorithmParameters for the signature name from an installed
	 * provider. When no provider offers one, the stack trace is printed and null is returned.
	 */
	@Override
	protected AlgorithmParameters engineGetParameters() {
		try {
			return AlgorithmParameters.getInstance(this.getSignatureAlgorithm());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void engineSetParameter(AlgorithmParameterSpec params)
			throws InvalidAlgorithmParameterException {
		throw new InvalidAlgorithmParameterException("Currently Unsuported for this provider!");
	}

	@Override
	protected int engineSign(byte[] outbuf, int offset, int len)
			throws SignatureException {
		throw new SignatureException("Currently Unsuported for this provider!");
	}

	/**
	 * SignatureSpi's default copies the buffer's remaining bytes into an array and calls
	 * engineUpdate(byte[], int, int), so ByteBuffer input takes that path and its result check.
	 */
	@Override
	protected void engineUpdate(ByteBuffer input) {
		if (log.isDebugEnabled()) log.error("AETSignature#engineUpdate()");
		super.engineUpdate(input);
	}

	/**
	 * Copies out the signature slice unless it spans the whole array: offset 4 and length 128 on a
	 * 132-byte array pass bytes 4 to 131. A null array is passed on as null, and a null client
	 * returns false.
	 */
	@Override
	protected boolean engineVerify(byte[] sigBytes, int offset, int length)
			throws SignatureException {
		
		if (log.isDebugEnabled()) log.error("AETSignature#engineVerify()");
		if (getAETClient() == null) return false;
		
		// only the given range of the buffer holds the signature
		byte[] signature = (sigBytes == null || (offset == 0 && length == sigBytes.length)) ? sigBytes : Arrays.copyOfRange(sigBytes, offset, offset + length);
		return getAETClient().engineVerify(signature);
	}

	@Override
	protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
		if (log.isDebugEnabled()) log.error("AETSignature#engineVerify()");
		if (getAETClient() == null) return false;
		
		return getAETClient().engineVerify(sigBytes);
	}

}
