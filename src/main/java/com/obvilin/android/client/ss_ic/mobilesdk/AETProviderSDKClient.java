/*
 * Forwards key store, signature, cipher, random-number and key-pair operations to one shared
 * AETSDKRemote connection, and turns the AET types it returns into standard java.security objects.
 * getInstance creates the single client and opens the connection when none exists. disconnect
 * releases the remote sessions and clears the shared reference, so a later getInstance reconnects.
 * Each operation family is tagged with a random session ID that the remote side is given with
 * every call. The init methods create that ID and set the flags that the update, sign, verify and
 * doFinal methods check, so they must run first. Most methods return 0, -1, false or null when the
 * remote reports it is not connected.
 */
package com.obvilin.android.client.ss_ic.mobilesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;

import com.obvilin.android.providercommon.context.ContextWrapper;
import com.obvilin.android.providercommon.log.Log;
import com.obvilin.android.providercommon.log.LogFactory;
import com.obvilin.android.ss_ic.common.type.AETCertificate;
import com.obvilin.android.ss_ic.common.type.AETKey;
import com.obvilin.android.ss_ic.common.type.AETKeyPair;
import com.obvilin.android.ss_ic.common.type.AETPrivateKey;
import com.obvilin.android.ss_ic.common.type.AETSSErrorCodes;

import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Only one instance is handed out by getInstance. The remote link is static, while the session IDs
 * and flags live on the instance, so all callers share one signature session and one cipher
 * session at a time.
 */
public class AETProviderSDKClient{

	private static final String SERVICE_TAG = "AETProviderSDKClient";
	private static AETProviderSDKClient instance = null;
	
	/**
	 * This is null before the first connect and after disconnect. Every method except isConnected
	 * dereferences it directly, so a connection must have been set up before they are called.
	 */
	static AETSDKRemote ssRemoteService;
	private static final Log log = LogFactory
			.getLog(AETProviderSDKClient.class);

	/**
	 * These session IDs stay null until engineInitCipher/engineInit2Cipher, initializeKeyPair,
	 * engineNextBytes and engineInitSign assign them. All four are passed to the remote on
	 * disconnect.
	 */
	private String cipID;
	private String kpGenID;
	private String secrndID;
	private String sigID;
	
	/**
	 * Each flag is set by a successful init. It is cleared again by engineSign, engineVerify or
	 * enginedoFinalCipher respectively.
	 */
	private boolean initedSign   = false;
	private boolean initedVerify = false;
	private boolean initCipher   = false;
	private String ksID;
	
	private AETProviderSDKClient() {
		//Generate ksID:
        
		ksID = Integer.toString(new SecureRandom().nextInt(999900001) + 99999);
	}
	
	
	/**
	 * Holds an instance of the client Component of the library
	 * 
	 * @param ctx
	 * @param callback
	 * @param props
	 * @return the client instance
	 */
	public static AETProviderSDKClient getInstance(Context ctx, SS_ICServiceCallBack callback, Properties props){
		
		// The instance is created once and reused, so its ksID stays the same for the life of the
		// process.
		if (instance == null) {
			instance = new AETProviderSDKClient();
		}
		
		// This reconnects on the first call and after disconnect. Otherwise ctx, callback and
		// props are ignored.
		if(ssRemoteService == null){
			connectToService(ctx,callback, props);
		}
		return instance ; 
	
	}

	//Service related Methods
	public static void connectToService(Context ctx, SS_ICServiceCallBack callback, Properties props){
		
		
		if(log.isDebugEnabled()){
			log.debug("connectToService");
		}
		
		// Any existing remote object is replaced without being disconnected.
		ssRemoteService = new AETSDKRemote(ctx,callback, props);
		
		ssRemoteService.connect();

		// without a callback, wait a while for the service to connect
		if (callback == null) {
			int attempts = 0;
			// It polls up to 10 times, 500 ms apart, which is about 5 seconds at most. It returns
			// whether or not the connection came up, so callers should check isConnected.
			while (!ssRemoteService.isConnected() && attempts < 10) {
				if(log.isDebugEnabled()){
								log.debug("Wait for remote.isConnected() " + attempts);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					// An interrupt is only logged; the attempt still counts and the loop goes on.
					log.error("Unexpected Exception", e);
				}
				attempts = attempts + 1;
			}
		}
	}
	
	
	/** 
	 *Checks if we are Connected
	 */
	public boolean isConnected(){
		
		// This is the only method that tolerates a null remote reference.
		if(ssRemoteService != null)
			return ssRemoteService.isConnected();
		else
			return false;
	}
	
	
	public void disconnect(){
		
		if(log.isDebugEnabled()){
            log.error("Client call Disconnect!");
		}
		// All session IDs are handed over so the remote can release them. IDs of sessions that
		// were never started are passed as null.
		boolean cleanUP = ssRemoteService.disconnect(ksID,sigID,cipID,secrndID,kpGenID);
		// The instance and its IDs are kept. Only the link is dropped, so the next getInstance
		// reconnects.
		ssRemoteService = null;
		if(cleanUP && log.isDebugEnabled()){

			log.debug("AETSDKClient Disconnected Gracefully!");
		}
	}
	
	
	public boolean libraryLoading(){
		
		boolean ret = false;
		if(ssRemoteService.isConnected()){
			ret = ssRemoteService.libraryLoading();
		}else{
			log.error("FAILED TO LOAD LIBS FROM CLIENT SIDE - Not Connected!");
		}
		
		return ret;
	}
	
	public String getVersion(){
		
		if(ssRemoteService.isConnected()){
			return ssRemoteService.getVersion();
		}
		return null;
	}
	
	
	public String getClientVersion(){
		
		String versionName = null;
		
		try {
			// The version comes from the application's own package via ContextWrapper, not from
			// the Context given to getInstance.
			versionName = ContextWrapper.getContext().getPackageManager()
			      .getPackageInfo(ContextWrapper.getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
		// This fallback literal is returned when the package lookup fails or yields no version
		// name.
		if(versionName == null){
			versionName = "2.0.XX";
		}
    	
		return versionName;
		
	}
	
	public int initProvider(){
		
		// A missing connection is reported as CONNECTION_PROBLEM rather than as a neutral value.
		if(ssRemoteService.isConnected()){
			return ssRemoteService.initProvider();
		}else{
			return AETSSErrorCodes.CONNECTION_PROBLEM;
		}
	}
	
	
	// KeyStore Methods	
	/**
	 * Loads the key store with the given PIN
	 */
	public boolean engineLoad(String tokenPin){
		
		if(log.isDebugEnabled()){
			log.debug( "AETProviderSDKClient engineLoad()");
		}
		
		boolean ret = false;
		
		if(ssRemoteService.isConnected() && ksID != null ){
			ret = ssRemoteService.engineLoad(ksID,tokenPin);
		}
		
		return ret;
	}
	
	
	/**
	 * Returns the number of keys attached to this keyStore
	 */
	public int engineSize() {
		
		if(log.isDebugEnabled()){
            log.debug("AETProviderSDKClient engineSize");
		}
		
		int ret = 0;
		if(ssRemoteService.isConnected() && ksID != null ){
			ret = ssRemoteService.engineSize(ksID);
		}
		
		// The remote's -1 is mapped to 0, so callers see 0 both for an empty store and for a
		// failed query.
		if (ret == -1){ ret=0;}
		return ret;
	}
	
	
	/**
	 * Returns the list of all aliases available on this key store
	 */
	public List<String> engineAliases() {
		
		if(log.isDebugEnabled()){
            log.debug("engineAliases");
		}
		
		// When not connected, this returns null rather than an empty list.
		List<String> aliases = null;
		if(ssRemoteService.isConnected() && ksID != null ){
			aliases = ssRemoteService.engineAliases(ksID);
		}
		
		return aliases;
	}

	public void engineDeleteEntry(String localAlias) {
		
		if(log.isDebugEnabled()){
            log.error("AETKeyStore#engineDeleteEntry()");
		}
		
		if(ssRemoteService.isConnected() && ksID != null ){
			ssRemoteService.engineDeleteEntry(ksID, localAlias);
		}
	}

	
	/**
	 * Checks if this key store has a certain Alias attached to it.
	 * 
	 * @param alias The key alias
	 */
	public boolean engineContainsAlias(String alias) {
		
		if(log.isDebugEnabled()){
				log.debug("engineContainsAliases < "+alias);
		}
		
		boolean 	 ret = false;
		if(ssRemoteService.isConnected() && ksID != null ){
			ret = ssRemoteService.engineContainsAlias(ksID,alias);
		}
	    return ret;
	}

	
	public boolean engineIsKeyEntry(final String alias) {
		
        if(log.isDebugEnabled()){
        	log.debug("AETProviderSDKClient engineIsKeyEntry <"+alias);
        }
        
        boolean ret = false;
		if(ssRemoteService.isConnected() && ksID != null ){
        	ret =  ssRemoteService.engineIsKeyEntry(ksID,alias);
		}
		return ret;
	}
	
	
	public Key engineGetKey(final String alias, final String password) {

		if (log.isDebugEnabled()) {
			log.debug("AETProviderSDKClient engineGetKey < " + alias);
		}
		
		Key ret = null;
		if(ssRemoteService.isConnected() && ksID != null ){
			AETKey servKey  = ssRemoteService.engineGetKey(ksID,alias,password);
			// Only private keys are rebuilt. A missing alias or any other key type yields null.
			if(servKey != null && servKey.isPrivateKey())
			{
				if (log.isDebugEnabled()) {
					log.error( "Client received an PrivateKey with KSID: "+servKey.getKsID()+" with appID: "+servKey.getAppID()+" and with KID: " +servKey.getkID());
				}
				
				// The client-side key carries the requested alias plus the app and key store IDs
				// that the remote reported, along with its algorithm, format and encoded bytes.
				AETPrivateKey pk = new AETPrivateKey(alias, servKey.getAppID(), servKey.getKsID());
				pk.setAlgorithm(servKey.getAlgorithm());
				pk.setFormat(servKey.getFormat());
				pk.setEncoded(servKey.getEncoded());
				ret = pk;
			}
		}
		
		return ret;
	}
	
	
	public boolean engineIsCertificateEntry(final String alias) {
		
        if(log.isDebugEnabled()){
        	log.debug("AETProviderSDKClient engineIsCertificateEntry <"+alias);
        }
        
        boolean ret = false;
		if(ssRemoteService.isConnected() && ksID != null ){
        	ret =  ssRemoteService.engineIsCertificateEntry(ksID,alias);
		}
		return ret;
	}
	
	
	public Certificate engineGetCertificate(final String alias) {
		
        if(log.isDebugEnabled()){
        	log.debug("AETProviderSDKClient engineGetCertificate < "+alias);
        }
        
        Certificate ret = null;
		if(ssRemoteService.isConnected() && ksID != null ){
			AETCertificate theCert = ssRemoteService.engineGetCertificate(ksID,alias);
			if(theCert != null){
				ret = theCert.getCert();
			}
        }
		
		return  ret;
	}
	
	
	public Certificate[] engineGetCertificateChain(final String alias) {

		if (log.isDebugEnabled()) {
			log.debug("AETProviderSDKClient engineGetCertificateChain < " + alias);
		}

		Certificate[] ret = null;
		// Unlike the other alias lookups, a null alias is rejected here before reaching the
		// remote.
		if(ssRemoteService.isConnected() &&  alias != null && ksID != null){
			AETCertificate[] theChain = ssRemoteService.engineGetCertificateChain(ksID,alias);	
			if(theChain != null){
				// The certificates are unwrapped in order, so element i of the result comes from
				// element i of the remote chain. An empty chain gives an empty array and a null
				// chain gives null.
				ret = new  Certificate[theChain.length];
				for(int i = 0 ; i < theChain.length ;i++ ){
					ret[i] = theChain[i].getCert();
				}
			}
		}
		
		return ret;
	}

	/**
	 * Returns an alias attached to a certificate found on the store.
	 * 
	 * @param cert The cert object.
	 * @return Returns an alias attached to a certificate found on the store.
	 */
	public String engineGetCertificateAlias(final AETCertificate cert) {
		
        if(log.isDebugEnabled()){
        	log.debug("AETProviderSDKClient engineGetCertificateAlias");
        }
		
        String ret = null;
		if (ssRemoteService.isConnected() && cert != null && ksID != null ){
			ret = ssRemoteService.engineGetCertificateAlias(ksID,cert);
		}
		return ret;
	}

	public int engineSetCertificateEntry(final String alias,
			final AETCertificate cert) {
		
        if(log.isDebugEnabled()){
        	log.debug("AETProviderSDKClient engineSetCertificateEntry(String alias, AETCertificate cert)");
        }
        int ret = 0;
		// This returns 0 when not connected or when alias is null; cert is forwarded unchecked.
		if (ssRemoteService.isConnected() && ksID != null && alias !=null ){
			ret = ssRemoteService.engineSetCertificateEntry(ksID,alias, cert);
		}
		return ret;
	}

	public int engineSetKeyEntry(final String alias, final byte[] key,final AETCertificate[] chain) {

        if(log.isDebugEnabled()){
        	log.debug("AETProviderSDKClient engineSetKeyEntry(String alias, byte[] key, AETCertificate[] chain)");
        }
		
        int ret = 0;
		if (ssRemoteService.isConnected() && ksID != null && alias != null ){
			ret = ssRemoteService.engineSetKeyEntry(ksID, alias, key, chain);
		}
		
		return ret;
	}

	
	public int engineSetKeyEntry2(String alias, AETKey key, char[] password, AETCertificate[] certificates)
	{

		 if(log.isDebugEnabled()){
			 log.debug("AETProviderSDKClient engineSetKeyEntry2(String alias, AETKey key, char[] password, AETCertificate[] chain)");
		 }
			
		 int ret = 0;
		 // Here key must be non-null, but alias is not checked.
		 if (ssRemoteService.isConnected() && ksID != null && key != null ){
			 try {
				ret = ssRemoteService.engineSetKeyEntry2(ksID, alias, key, password, certificates);
			 } catch (RemoteException e) {
				 // A RemoteException leaves ret at 0. The stack trace is printed only when debug
				 // logging is on.
				 if(log.isDebugEnabled())e.printStackTrace();
			 }
		 }

		 return ret;
	}

	
	
	public int engineStore(OutputStream stream, char[] password) {
		
		if(log.isDebugEnabled()){
			log.debug("AETProviderSDKClient engineStore(OutputStream stream, char[] password)");
		}
		
		int ret = 0;
		if (ssRemoteService.isConnected() && ksID != null){
			ret = ssRemoteService.engineStore(ksID,null, password);
		}
		     
		return ret;
	}

	
	public int engineStore(java.security.KeyStore.LoadStoreParameter param) {
			
		if(log.isDebugEnabled()){
			log.debug("AETProviderSDKClient engineStore(LoadStoreParameter param)");
		}
		
		return 0;
	}

	
	public int engineSetEntry(final String alias, final KeyStore.Entry entry,
			KeyStore.ProtectionParameter protParam) {
		
        if(log.isDebugEnabled()){
        	log.debug("AETProviderSDKClient engineSetEntry(String alias, Entry entry, ProtectionParameter protParam)");
        }
        
		return 0;
	}

	public int engineLoad(java.security.KeyStore.LoadStoreParameter param) {
		
        if(log.isDebugEnabled()){
        	log.debug("AETProviderSDKClient engineLoad(LoadStoreParameter param)");
        }
		
		return 0;
	}

	
	
	public KeyStore.Entry engineGetEntry(String alias,
			KeyStore.ProtectionParameter protParam) throws UnrecoverableEntryException {
        
		if(log.isDebugEnabled()){
            log.debug("AETProviderSDKClient engineGetEntry(String alias, ProtectionParameter protParam)");
		}
		
		// Any protection parameter is ignored after the warning.
		if(protParam != null) log.warn("This keystore only accepts the ProtectionParameter as null, disregarding the input provided");
		
		if(alias == null){
			throw new NullPointerException("Alias cannot be null");
		}
		
		// Key entries are tried first, with a null password. A key entry for which engineGetKey
		// gives null (any non-private key) falls through to the certificate check.
		if(engineIsKeyEntry(alias)){
			Key key = engineGetKey(alias, null);
			if(key instanceof PrivateKey){
				Certificate[] certChain = this.engineGetCertificateChain(alias);
			
				return new KeyStore.PrivateKeyEntry((PrivateKey) key, certChain);
				
			}
		}
		if(engineIsCertificateEntry(alias)){
			return new KeyStore.TrustedCertificateEntry(this.engineGetCertificate(alias));
		}
		// This is reached when the alias is neither a usable private-key entry nor a certificate
		// entry.
		log.error("Returning null on engineGetEntry for alias "+alias);

		return null;
	}

	
	public boolean engineEntryInstanceOf(String alias,Class<? extends KeyStore.Entry> entryClass) {
		
        if(log.isDebugEnabled()){
        	log.debug("AETProviderSDKClient engineEntryInstanceOf(String alias, Class<? extends Entry> entryClass)");
        }
		boolean ret = false;
		try {

			// A null entry never matches, because isInstance(null) is false. A null alias makes
			// engineGetEntry throw NullPointerException, which this method does not catch.
			if (entryClass.isInstance(this.engineGetEntry(alias, null))) {
			   ret = true;
			}

			if (ret) {
				log.debug("AETProviderSDKClient engineEntryInstanceOf(String alias, Class<? extends Entry> entryClass) true!");
			} else {
				log.debug("AETProviderSDKClient engineEntryInstanceOf(String alias, Class<? extends Entry> entryClass) false!"+entryClass.getName());
			}
		} catch (UnrecoverableEntryException e) {
			log.debug("AETProviderSDKClient engineEntryInstanceOf(String alias, Class<? extends Entry> entryClass) false!"+entryClass.getName());
		}

		return ret;
	}

	
	public Date engineGetCreationDate(String alias) {
		
        if(log.isDebugEnabled()){
        	log.debug("AETProviderSDKClient engineGetCreationDate(String alias)");
        }
		
		return null;
	}

	
	// -------------------------------------------------------//
	// Signature/Verification Methods
	// -------------------------------------------------------//

	public int engineInitSign(final String alias, final AETKey key)throws InvalidKeyException {
			
		 if(log.isDebugEnabled()){
	       	log.debug("AETProviderSDKClient engineInitSign");
	     }

		 // Every call starts a new signature session and replaces the previous sigID, even when
		 // the remote init then fails.
		 sigID = Integer.toString(new SecureRandom().nextInt(999900001) + 99999);
		 int ret = 0;
		 if (ssRemoteService.isConnected() && alias != null && key != null && sigID != null){
			 ret = ssRemoteService.engineInitSign(sigID, alias, key);
			 // The flag is set only on OK_SUCCESS. Any other code is returned unchanged to the
			 // caller.
			 if(ret == AETSSErrorCodes.OK_SUCCESS){
				 initedSign   = true;
				 if(log.isDebugEnabled()){
					 log.error("engineInitSign Succedded!");
				 }
			 }
		 }
		 return ret;
	}

	
	public int engineInitSign(final PrivateKey privateKey,final SecureRandom random,final String algorithm) throws InvalidKeyException {
		
		if(log.isDebugEnabled()){
	       	log.debug("AETProviderSDKClient engineInitSign");
	     }

		 sigID = Integer.toString(new SecureRandom().nextInt(999900001) + 99999);
		 int ret = 0;
		 if (ssRemoteService.isConnected() && privateKey != null && sigID != null){
			 // The JCA private key is wrapped with the remote's app ID, this client's ksID and the
			 // fixed alias "Alias".
			 AETKey aetKey = new AETKey(ssRemoteService.getAppID(),ksID,privateKey,"Alias");
			 ret = ssRemoteService.engineInitSign(sigID, aetKey, random,algorithm);
			 if(ret == AETSSErrorCodes.OK_SUCCESS){
				 initedSign   = true;
				 if(log.isDebugEnabled()){
					 log.error("engineInitSign Succedded!");
				 }
			 }
		 }
		 return ret;
	}

	public int engineUpdate(final byte input) {
		
		if (log.isDebugEnabled()) {
			log.debug("AETProviderSDKClient engineUpdate");
		}
		int ret = 0;

		// Either flag allows updates, since signing and verification share the current sigID. When
		// not connected this returns 0, while an uninitialised session gives SIGNATUREEXCEPTION.
		if (initedSign || initedVerify) {
			if (ssRemoteService.isConnected() && sigID != null) {
				ret = ssRemoteService.engineUpdate(sigID, input);
			} else {
				ret = 0;
			}
		} else {
			ret = AETSSErrorCodes.SIGNATUREEXCEPTION;
		}

		return ret;
	}

	public int engineUpdate(final byte[] input) {
		
		if (log.isDebugEnabled()) {
			log.debug("AETProviderSDKClient engineUpdate");
		}
		int ret = 0;
		
		// Unlike the single-byte variant, an uninitialised session here gives EXCEPTION, and a
		// null input gives 0.
		if (initedSign || initedVerify) {

			if (ssRemoteService.isConnected() && input != null && sigID != null) {
				ret = ssRemoteService.engineUpdate(sigID, input);
			}
		} else {
			// sign or verify has not been initialized
			ret = AETSSErrorCodes.EXCEPTION;

		}
		return ret;
	}

	
	public byte[] engineSign() throws SignatureException {
		
		if (log.isDebugEnabled()) {
			log.debug("AETProviderSDKClient engineSign");
		}
		byte[] ret = null;
		if (initedSign && sigID != null ) {
			if (ssRemoteService.isConnected()) {
				ret = ssRemoteService.engineSign(sigID);
				// The flag is cleared only after the remote call, so each signature needs its own
				// engineInitSign. If the remote is not connected, the flag stays set.
				initedSign = false ;
			}
		}
		
		return ret;
	}

	public int engineInitVerify(final String alias, final PublicKey key) {
		
		if (log.isDebugEnabled()) {
			log.debug("AETProviderSDKClient engineInitVerify");
		}
		
		// Verify needs to know if engineInit has been invoked
		int ret = 0;
		// sigID is only ever assigned by engineInitSign. Until that has run once, this returns 0
		// without contacting the remote.
		if (ssRemoteService.isConnected() && alias != null && key != null
				&& sigID != null) {
			
			// The public key travels as its encoded bytes, together with this client's ksID and
			// the existing sigID.
			ret = ssRemoteService.engineInitVerify(ksID, sigID, alias, key.getEncoded());
			if (ret == AETSSErrorCodes.OK_SUCCESS ){
				initedVerify = true;
				if(log.isDebugEnabled()){
					log.error("engineInitVerify Succedded!");
				}
			}
		}
		return ret;
	}

	public boolean engineVerify(final byte[] sigBytes) {
		if (log.isDebugEnabled()) {
			log.debug("AETProviderSDKClient engineVerify");
		}
				
		boolean ret = false ; 
		if(initedVerify && sigID != null ){
			if( ssRemoteService.isConnected() ){
				ret = ssRemoteService.engineVerify(sigID, sigBytes);
				// As with signing, each verification consumes the session and needs a fresh
				// engineInitVerify.
				initedVerify = false;
			}
		}
        return ret;
	}
	

	public void engineSetParameter(String param, Object value) {
		
		if (ssRemoteService.isConnected() ) {
			// The current sigID is forwarded, which is null before any engineInitSign.
			ssRemoteService.engineSetParameter(sigID, param, value);
		}
	}
	
	//-------------------------------------------------------//
	//Cipher methods 
	//-------------------------------------------------------//

	public int engineInitCipher(final int mode, final AETKey key,final String algorithm) {
		
		if(log.isDebugEnabled()){
			log.debug("AETProviderSDKClient engineInitCipher < opcode: "+mode+" transformation "+algorithm);
		}

		// Each init starts a new cipher session under a fresh cipID.
		cipID = Integer.toString(new SecureRandom().nextInt(999900001) + 99999);
		
		int ret = -1;

		if (ssRemoteService.isConnected() && key != null ) {
			// The remote call's result is not inspected. Once the call is made the method returns
			// 0, and it returns -1 when not connected or when key is null.
			ssRemoteService.engineInitCipher(cipID, mode, key,algorithm);
			initCipher = true ;
			ret = 0;
		} else {
			if(log.isDebugEnabled()){
				log.debug("AETProviderSDKClient engineInitCipher -> Remote failed..");
			}
		}
		return ret;
	}
	
	
	// Initializes the cipher from a raw encoded key
	public int engineInit2Cipher(final int mode, final byte[] key,final String algorithm) {
		
		if(log.isDebugEnabled()){
			log.debug("AETProviderSDKClient engineInitCipher < opcode: "+mode+" transformation "+algorithm);
		}

		cipID = Integer.toString(new SecureRandom().nextInt(999900001) + 99999);
		
		int ret = -1;

		// Same flow as engineInitCipher, but the key is sent as raw bytes.
		if (ssRemoteService.isConnected() && key != null ) {
			ssRemoteService.engineInit2Cipher(cipID, mode, key,algorithm);
			initCipher = true ;
			ret = 0;
		} else {
			if(log.isDebugEnabled()){
				log.debug("AETProviderSDKClient engineInitCipher -> Remote failed..");
			}
		}
		return ret;
	}


	public byte[] enginedoFinalCipher(final byte[] input,  final int inputOffset, final int inputLen)throws IllegalBlockSizeException, BadPaddingException {
		
		if(log.isDebugEnabled()){
			log.debug("AETProviderSDKClient enginedoFinalCipher");
		}
		byte[] ret = null;
		// Only one doFinal is allowed per init, because the flag is cleared below. For example,
		// init, update, doFinal, then a second doFinal logs an error and returns null.
		if(ssRemoteService.isConnected() && initCipher){
			ret = ssRemoteService.enginedoFinalCipher(cipID, input, inputOffset, inputLen);
			initCipher = false ;
		}else{
			log.error("Cipher not properly initialized!");
		}
		
		if(log.isDebugEnabled() && ret != null){
			log.debug("AETProviderSDKClient enginedoFinalCipher result("+ret.length+")");
		}
		
		return ret;
	}

	public byte[] engineWrap(final AETKey key) {
		
		if(log.isDebugEnabled()){
			log.debug("AETProviderSDKClient engineWrap");
		}
		
		byte[] ret = null; 
		if (ssRemoteService.isConnected() && key != null) {
			// This uses whatever cipID the last cipher init set; initCipher is not checked.
			ret = ssRemoteService.engineWrap(cipID,key);
		}

		return ret;
	}

	
	public int engineUpdate(final byte[] input, final int inputOffset,final int inputLen, final byte[] output, final int outputOffset) {
		
		if (log.isDebugEnabled()) {
			log.debug("AETProviderSDKClient engineUpdate");
		}
		
		int ret = 0;
		// The cipher update variants do not check initCipher. They route purely by the current
		// cipID.
		if (ssRemoteService.isConnected() && input != null && output != null) {
			ret = ssRemoteService.engineUpdate(cipID,input,inputOffset,inputLen,output,outputOffset);
		}
		
		return ret;
	}

	public byte[] engineUpdate(final byte[] input, final int inputOffset,final int inputLen) {
		 
		if(log.isDebugEnabled()){
			log.debug("AETProviderSDKClient engineUpdate");
		}
		
		byte[] ret = null;
		if(ssRemoteService.isConnected() && input != null){
			ret = ssRemoteService.engineUpdate(cipID, input, inputOffset, inputLen);
		}
		
		return ret;
	}

	public byte[] engineGetIV() {
		
		if(log.isDebugEnabled()){
			log.debug("AET AETProviderSDKClient engineGetIV()");
		}
		
		// An empty array is the default when not connected or when no cipher session was ever
		// started.
		byte[] ret = new byte[0];
		
		if (ssRemoteService.isConnected() && cipID != null) {
			ret = ssRemoteService.engineGetIV(cipID);
		}
		
		return ret;
	}

	public int engineNextBytes(byte[] bytes) {
		
		if(log.isDebugEnabled()){
			log.debug("AETProviderSDKClient engineNextBytes");
		}
		
		// Every call draws a new secrndID. engineSetSeed and engineGenerateSeed reuse the ID of
		// the most recent call, so before the first one they pass null.
		secrndID = Integer.toString(new SecureRandom().nextInt(999900001) + 99999);
		int ret = -1;
		if(ssRemoteService.isConnected() && bytes != null ){
			ret = ssRemoteService.engineNextBytes(secrndID, bytes);
		}
		
		return ret;
	}

	public int engineSetSeed(byte[] seed) {
		
		int ret = 0;
        if(ssRemoteService.isConnected() && seed != null){
        	ret = ssRemoteService.engineSetSeed(secrndID, seed);
        }
		
		return ret;
	}
	
	
	public byte[] engineGenerateSeed(int numBytes) {
		
		byte[] ret = null;
		if(ssRemoteService.isConnected())
			ret = ssRemoteService.engineGenerateSeed(secrndID,numBytes);
		
		return ret;
	}
	
	
	public KeyPair generateKeyPair() {
		

		if(log.isDebugEnabled()){
            log.debug("AETSDKRemote-> generateKeyPair");
		}
		
		KeyPair ret = null;
		// The key pair is generated under this client's key store ID; a new one is drawn only if
		// none exists.
		if(ksID == null){
			ksID = Integer.toString(new SecureRandom().nextInt(999900001) + 99999);
		}
		
		// kpGenID exists only after initializeKeyPair. Without it, or without a connection, this
		// returns null.
		if(ssRemoteService.isConnected() && kpGenID != null){
			AETKeyPair aetKp = ssRemoteService.generateKeyPair(kpGenID,ksID);
			
			if(aetKp !=null){
				// The AET key pair's halves are placed into a standard JCA KeyPair.
				ret = new KeyPair(aetKp.getPublicKey(),
						          aetKp.getPrivateKey());
			}
		}
		
		return ret;
	}

	
	/**
	 * Initializes key pair generation with the given key size.
	 * 
	 * @param newSize
	 */
	public int initializeKeyPair(final int newSize) {
		
		if(log.isDebugEnabled()){
            log.debug("AETProviderSDKClient-> initializeKeyPair");
		}
		
		int ret = -1;
		
		// The ID is created once and then reused, so repeated calls reconfigure the same key-pair
		// session.
		if(kpGenID == null){
			kpGenID = Integer.toString(new SecureRandom().nextInt(999900001) + 99999);
		}
		
		if(ssRemoteService.isConnected()){
			// When not connected, this returns -1.
			ret = ssRemoteService.initializeKeyPair(kpGenID, newSize);
		}
		
		return ret;
	}
	
	
	public boolean hasValidItem(){
		
		boolean ret = false;
		// A missing connection reads as no valid item.
		if(ssRemoteService.isConnected()){
			ret = ssRemoteService.hasValidItem();
		}
		
		return ret;
	}

	public Bundle getProductDetails(String productID){
		
		Bundle ret = null;
		// When not connected, this returns null rather than an empty Bundle.
		if(ssRemoteService.isConnected()){
			ret = ssRemoteService.getProductDetails(productID);
		}
		
		return ret;
	}
	
	public Bundle getPurchaseDetails(){
		
		Bundle  ret = null;
		if(ssRemoteService.isConnected()){
			ret = ssRemoteService.getPurchseDetails();
		}
		
		return ret;
	}
	
	
	public int getRetryPinCount(){
		
		if(log.isDebugEnabled()){
            log.debug("AETProviderSDKClient-> getRetryPinCount");
		}
		
		int ret = -1;
		if(ssRemoteService.isConnected()){
			// The count is requested for this client's key store session. When not connected, it
			// stays -1.
			ret = ssRemoteService.getRetryPinCount(ksID);
		}
		
		if(log.isDebugEnabled()){
            log.debug("AETProviderSDKClient-> getRetryPinCount returned:"+ret);
		}
		
		return ret;
	}
}
