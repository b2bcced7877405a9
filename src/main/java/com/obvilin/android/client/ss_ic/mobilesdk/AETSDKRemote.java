/*
 * Client-side proxy that lets an app use keystore, signature, cipher, random and key-pair engines
 * hosted in a separate bound Android service, forwarding each call over the ISS_ICService binder
 * interface. Calls must come in a set order: first connect(), then the asynchronous
 * onServiceConnected, which sets connectionSuccessful and registers the mCallbacks stub. After
 * that, initProvider() obtains appID, the engine calls follow, and disconnect() comes last. Every
 * engine method checks connectionSuccessful and appID first, and returns a default such as null,
 * false, 0 or -1 instead of calling the service when either is missing. The service calls back
 * through mCallbacks to ask for a PIN or to report readiness, and this is relayed to the app's
 * SS_ICServiceCallBack.
 */
package com.obvilin.android.client.ss_ic.mobilesdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.obvilin.android.client.javaprovider.java.ui.PINPromptIface;
import com.obvilin.android.providercommon.context.ContextWrapper;
import com.obvilin.android.providercommon.log.Log;
import com.obvilin.android.providercommon.log.LogFactory;
import com.obvilin.android.ss_ic.common.ISS_ICService;
import com.obvilin.android.ss_ic.common.ISS_ICServiceCallBack;
import com.obvilin.android.ss_ic.common.type.AETByteA;
import com.obvilin.android.ss_ic.common.type.AETCertificate;
import com.obvilin.android.ss_ic.common.type.AETDate;
import com.obvilin.android.ss_ic.common.type.AETKey;
import com.obvilin.android.ss_ic.common.type.AETKeyPair;
import com.obvilin.android.ss_ic.common.type.AETProperties;
import com.obvilin.android.ss_ic.common.type.AETSSErrorCodes;
import com.obvilin.android.ss_ic.common.type.RemoteExceptionError;

import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class AETSDKRemote {
	private static final Log log = LogFactory.getLog(AETSDKRemote.class);
	/**
	 * Sent to the service as the STATEMENT property every time initProvider runs.
	 */
	private static String LEGAL_STATEM = "I am Sample Vendor SafeSign or BlueX approved software.";
	/**
	 * Identifier the service assigned in initProvider, kept as the decimal string of its int
	 * result. Every keystore and engine call is refused while it is null, and disconnect leaves it
	 * unchanged.
	 */
	private String appID;
	/**
	 * Kept so disconnect can pass the same connection object to unbindService. Each call to
	 * connect replaces it with a new one.
	 */
	private ServiceConnection conn;
	/**
	 * Binder proxy to the service. It is non-null from onServiceConnected until the service
	 * disconnects or disconnect clears it, so methods reach it only behind the
	 * connectionSuccessful check.
	 */
	ISS_ICService ssRemoteService;

	public final String AETSDKREMOTE_TAG = "AET SDK REMOTE";
	/**
	 * Result of bindService; it decides whether disconnect must unbind.
	 */
	private boolean bindingSuccessful = false;
	/**
	 * Set only once the connection callback has run. bindService returning true is not enough,
	 * because binding completes asynchronously.
	 */
	private boolean connectionSuccessful = false;
	final int BUMP_MSG = 1;
	/**
	 * Configuration supplied by the caller and shared with the service: initProvider adds
	 * STATEMENT and reads UID, and the PIN callback reads DEFAULT_PROMPT_DIALOG. It is changed in
	 * place, so the caller's own object gains the STATEMENT entry.
	 */
	private Properties properties = null;

	public final Context mContext;

	// context is passed from the calling application
	public AETSDKRemote(final Context context,
			final SS_ICServiceCallBack callback,
			final Properties properties) {
		// Only stores its arguments; no binding happens until connect is called.
		this.mContext = context;
		this.properties = properties;

		if (log.isDebugEnabled()) {
			log.debug("new AETSDKRemote instance");
		}

		this.mCallback = callback;
	}

	/**
	 * Raw binder handed to onServiceConnected, kept alongside the typed proxy.
	 */
	IBinder mService;

	/**
	 * Binds to the service asynchronously. On return only bindingSuccessful is known, and
	 * connectionSuccessful turns true later, when onServiceConnected fires. Any exception is
	 * logged and swallowed, leaving the instance unbound; one example is the provider lookup
	 * finding no app and yielding null.
	 */
	public void connect() {
		try {
			conn = new ServiceConnection() {
				public void onServiceDisconnected(ComponentName className) {
					if (log.isDebugEnabled()) {
						log.debug("AETSDKRemote onServiceDisConnected called!");
					}
					// Clearing both makes every later call fall back to its default until a new
					// connection arrives. bindingSuccessful stays set, so disconnect still
					// unbinds.
					ssRemoteService = null;
					connectionSuccessful = false;

					if (log.isDebugEnabled()) {
						log.debug("Service is Disconnected!");
					}
				}

				public synchronized void onServiceConnected(
						ComponentName className, IBinder boundService) {
					if (log.isDebugEnabled()) {
						log.debug("AETSDKRemote onServiceConnected successful");
					}

					mService = boundService;
					ssRemoteService = ISS_ICService.Stub
							.asInterface(boundService);
					try {
						// A failed registration is ignored, so the connection is still marked
						// usable even if the service cannot reach mCallbacks for PIN prompts.
						ssRemoteService.registerCallBack(mCallbacks);
					} catch (RemoteException e) {
					}

					// Marked usable before the app is notified, so calls made from inside
					// onServiceConnectedFromService already pass the connection check.
					connectionSuccessful = true;
					if (mCallback != null) {
						if (log.isDebugEnabled()) {
							log.debug("Invoking onServiceConnected on callback");
						}
						mCallback.onServiceConnectedFromService();
					}
				}
			};
			if (log.isDebugEnabled()) {
				log.debug("Requesting to bind to SS_IC service");
			}
			// The intent action is the interface's fully qualified name, and setPackage below
			// makes the intent explicit, aimed at the app that holds the provider.
			Intent i = new Intent(ISS_ICService.class.getName());
			// the service belongs to the app whose content provider holds the SDK configuration
			i.setPackage(mContext.getPackageManager().resolveContentProvider(
					"com.obvilin.safesign.provider", 0).packageName);

			// BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while
			// this binding exists.
			bindingSuccessful = (mContext.bindService(i, conn,
					Context.BIND_AUTO_CREATE));

			if (bindingSuccessful) {
				if (log.isDebugEnabled()) {
					log.debug("AETSDKRemote  bindService successful");
				}
			} else {
				if (log.isDebugEnabled()) {
					log.error(AETSDKREMOTE_TAG,
							"AETSDKRemote  bindService NOT successful");
				}
			}
		} catch (Exception e) {
			log.error(e);
		}
	}

	/**
	 * The five ids are passed so the service can release those engine instances. The service is
	 * told only when connected and an appID exists, but unbinding happens whenever bindService had
	 * succeeded. Returns the service's answer, or false when it was not reached or the call threw.
	 */
	public boolean disconnect(String ksID, String sigID, String cipID,
			String secrndID, String kpGenID) {
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote DisConnected called!");
		}

		boolean result = false;
		if (connectionSuccessful && appID != null) {

			try {
				// Unregister first, so the callback stub is detached before the session is ended.
				ssRemoteService.unregisterCallBack(mCallbacks);
			} catch (RemoteException e) {
			}

			try {
				result = ssRemoteService.disconnect(appID, ksID, sigID, cipID,
						secrndID, kpGenID);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}

		// Unbinding only when binding succeeded, because unbindService on a connection that was
		// never bound throws IllegalArgumentException.
		if (bindingSuccessful) {
			mContext.unbindService(conn);
		}

		log.debug("Unbound connection to service");

		// Resetting this state lets connect be called again on the same instance.
		ssRemoteService = null;

		bindingSuccessful = false;
		connectionSuccessful = false;

		return result;
	}

	public boolean isConnected() {
		return connectionSuccessful;
	}

	/**
	 * Returns the service's answer, or false when not connected or when the remote call throws.
	 */
	public boolean libraryLoading() {

		if (connectionSuccessful) {

			try {
				return ssRemoteService.libraryLoading();

			} catch (RemoteException e) {
				log.error("FAILED TO LOAD LIBS FROM CLIENT SIDE!!!");

				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}

			}

		} else {
			log.error("FAILED TO LOAD LIBS FROM CLIENT SIDE - Not Connected!");
		}

		return false;
	}

	/**
	 * Also swallows non-remote exceptions, so any failure reads as false.
	 */
	public boolean hasValidItem() {
		if (connectionSuccessful) {
			try {
				return ssRemoteService.hasValidItem();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Returns the service's Bundle, or null for a null productId, no connection, or a
	 * RemoteException.
	 */
	public Bundle getProductDetails(String productId) {
		Bundle result = null;

		if (log.isDebugEnabled()) {
			log.debug("getProductDetails <" + productId);
		}

		if (connectionSuccessful && productId != null) {
			try {
				result = ssRemoteService.getProductDetails(productId);

				if (log.isDebugEnabled()) {
					log.debug("getProductDetails Result: " + result.toString());
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the service's purchase Bundle, or null when not connected or when the call throws.
	 */
	public Bundle getPurchseDetails() {
		if (log.isDebugEnabled()) {
			log.debug("getPurchseDetails");
		}

		Bundle result = null;
		if (connectionSuccessful) {
			try {
				result = ssRemoteService.getPurchaseDetails();

				if (log.isDebugEnabled()) {
					log.debug("getPurchseDetails Result: " + result.toString());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String getVersion() {
		if (connectionSuccessful) {
			try {
				return ssRemoteService.getVersion();
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * Registers this app with the service and stores the returned int as appID. The identity sent
	 * is the UID property when present, otherwise the package name of ContextWrapper's context.
	 * The result becomes appID whatever its value; for example, 7 becomes "7". It returns -1 when
	 * not connected or on RemoteException, and appID then keeps its previous value.
	 */
	public int initProvider() {
		int result = -1;
		// Added before the connection check, so the properties gain STATEMENT even when nothing is
		// sent.
		properties.put("STATEMENT", LEGAL_STATEM);

		AETProperties propertiesParcel = new AETProperties(properties);

		String uid, packName;
		if (connectionSuccessful) {
			try {
				uid = properties.getProperty("UID");
				packName = ContextWrapper.getContext().getPackageName();

				if (uid != null) {
					if (log.isDebugEnabled()) {
						log.debug("UID: " + uid);
					}
					result = ssRemoteService.initProvider(uid, mCallbacks,
							propertiesParcel);
				} else {
					if (log.isDebugEnabled()) {
						log.debug("PackageName:" + packName);
					}
					result = ssRemoteService.initProvider(packName, mCallbacks,
							propertiesParcel);
				}

				if (log.isDebugEnabled()) {
					log.debug("InitProvider result is: " + result);
				}

				// These two failure codes are only logged, not thrown; the caller sees them in the
				// returned int.
				if (result == AETSSErrorCodes.EXCEPTION) {
					log.error("Service Provider was NOT inited to app with id: "
							+ appID + " due to EXCEPTION!");
				} else if (result == AETSSErrorCodes.CONNECTION_PROBLEM) {
					log.error("Service Provider was NOT inited to app with id: "
							+ appID + " due to Connection ERROR!");
				}

				appID = Integer.toString(result);

				if (log.isDebugEnabled()) {
					log.debug("Client Side App ID is: " + appID);
				}

			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					log.error(e);
				}
			}
		}
		return result;
	}

	// Apply Pin
	public boolean engineLoad(String id, String pwd) {
		boolean result = false;
		if (log.isDebugEnabled()) {
			log.debug("AETKeyStore#engineLoad(pwd)");
		}

		if (connectionSuccessful && appID != null && id != null) {
			try {
				result = ssRemoteService.engineLoad(appID, id, pwd,
						mCallbacks);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return result;

	} // end of engineLoad

	// Size of the Key store
	public int engineSize(String id) {
		int size = -1;
		if (log.isDebugEnabled()) {
			log.debug("AETKeyStore#engineSize()");
		}

		if (connectionSuccessful && appID != null && id != null) {
			try {
				size = ssRemoteService.engineSize(appID, id);
			} catch (RemoteException e) {

				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}

				size = 2;
			}
		}
		return size;

	} // end of engineSize

	// Aliases in the Keystore
	public List<String> engineAliases(String id) {
		if (log.isDebugEnabled()) {
			log.debug("AETKeyStore#engineAliases()");
		}

		if (connectionSuccessful && appID != null && id != null) {
			try {
				return ssRemoteService.engineAliases(appID, id);
			} catch (RemoteException e) {

				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}

			}
		}
		return null;

	} // end of engineAliases

	/**
	 * alias is passed without a null check here. Failures are only printed, and the caller gets no
	 * result.
	 */
	public void engineDeleteEntry(String id, String alias) {
		if (log.isDebugEnabled()) {
			log.debug("AETKeyStore#engineDeleteEntry()");
		}

		if (connectionSuccessful && appID != null && id != null) {
			try {
				ssRemoteService.engineDeleteEntry(appID, id, alias);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	} // end of engineDeleteEntry

	/**
	 * false covers both a missing alias and a call that could not be made.
	 */
	public boolean engineContainsAlias(String id, String alias) {
		boolean exists = false;

		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> engineContainsAlias");
		}

		if (connectionSuccessful && appID != null && alias != null && id != null) {
			try {
				exists = ssRemoteService.engineContainsAlias(appID, id, alias);

			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}

			}

		}
		return exists;
	} // end of engineContainsAlias

	/**
	 * returns true if the given alias identifies a key entry
	 */
	public boolean engineIsKeyEntry(String id, String alias) {

		// Returns the service's answer, or false when not ready, when either id is null or when
		// the call throws.
		if (connectionSuccessful && appID != null && alias != null && id != null) {
			try {
				return ssRemoteService.engineIsKeyEntry(appID, id, alias);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}

		return false;

	} // end of engineIsKeyEntry

	/**
	 * Returns the key fetched from the service. It is null when not ready, on RemoteException, or
	 * when the service finds none; that last case is also logged as an error.
	 */
	public AETKey engineGetKey(String id, String alias, String password) {

		AETKey obj = null;

		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> engineGetKey");
		}

		if (connectionSuccessful && appID != null && alias != null && id != null) {

			try {
				obj = ssRemoteService
						.engineGetKey(appID, id, alias, password);

				if (obj == null) {
					log.error("Failed Get Key");
				}

			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
				obj = null;
			}

		}
		return obj;
	}

	/*
	 * engineIsCertificateEntry() - this method returns true if the given alias,
	 * identifies a trusted certificate entry, or false otherwise.
	 */
	public boolean engineIsCertificateEntry(String id, String alias) {

		if (connectionSuccessful && appID != null && alias != null && id != null) {
			try {
				return ssRemoteService.engineIsCertificateEntry(appID, id,
						alias);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}

		return false;

	} // end of engineIsCertificateEntry

	/**
	 * Get Cerificate to client side... returns certificate by given alias
	 * 
	 * @param alias
	 * @return
	 */
	public AETCertificate engineGetCertificate(String id, String alias) {
		if (connectionSuccessful && appID != null && alias != null && id != null) {
			try {
				return ssRemoteService.engineGetCertificate(appID, id, alias);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}

		return null;

	} // end of engineGetCertificate

	/**
	 * returns certificate chain from client side by given alias
	 * 
	 * @param alias
	 * @return
	 */
	public AETCertificate[] engineGetCertificateChain(String id, String alias) {
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> engineGetCertificateChain <" + alias);
		}

		if (connectionSuccessful && appID != null && alias != null && id != null) {
			try {
				return ssRemoteService.engineGetCertificateChain(appID, id,
						alias);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}

		return null;

	} // end of engineGetCertificateChain

	/**
	 * Here cert, not alias, must be non-null. Returns the alias the service finds for it, or null.
	 */
	public String engineGetCertificateAlias(String id, AETCertificate cert) {
		if (connectionSuccessful && appID != null && cert != null && id != null) {
			try {
				return ssRemoteService.engineGetCertificateAlias(appID, id,
						cert);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}

			}
		}

		return null;
	}// end of engineGetCertificateAlias

	/**
	 * Returns the service's status code. 0 is returned both when the call is skipped and when it
	 * throws.
	 */
	public int engineSetCertificateEntry(String id, String alias,
			AETCertificate cert) {
		if (connectionSuccessful && appID != null && alias != null && id != null) {
			try {
				return ssRemoteService.engineSetCertificateEntry(appID, id,
						alias, cert);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return 0;

	} // end of engineSetCertificateEntry

	/**
	 * Sends the key as raw bytes with its chain. keyBytes and chain go to the service unchecked,
	 * and 0 is returned when the call is skipped or throws.
	 */
	public int engineSetKeyEntry(String id, String alias, byte[] keyBytes,
			AETCertificate[] chain) {
		if (connectionSuccessful && appID != null && id != null && alias != null) {
			try {
				return ssRemoteService.engineSetKeyEntry(appID, id, alias,
						keyBytes, chain);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return 0;

	} // end of engineSetKeyEntry

	/**
	 * Takes the key as an AETKey, which must be non-null, while alias is not checked. A
	 * RemoteException is caught inside despite the throws clause, giving 0.
	 */
	public int engineSetKeyEntry2(String id, String alias, AETKey key,
			char[] password, AETCertificate[] chain) throws RemoteException {
		if (connectionSuccessful && appID != null && key != null && id != null) {
			try {
				return ssRemoteService.engineSetKeyEntry2(appID, id, alias,
						key, password, chain);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return 0;

	} // end of engineSetKeyEntry2

	/**
	 * Writes keystore id through the descriptor pfd, protected by password. Returns 0 when skipped
	 * or when the call throws.
	 */
	public int engineStore(String id, ParcelFileDescriptor pfd, char[] password) {
		if (connectionSuccessful && appID != null && id != null) {
			int val = 0;
			try {
				val = ssRemoteService.engineStore(appID, id, pfd, password);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}

			return val;
		}
		return 0;
	} // end of engineStore

	public int engineStore(String id, KeyStore.LoadStoreParameter param) {
		log.error("Unimplemented method: engineStore");
		return 0;
	} // end of engineStore

	public int engineSetEntry(String id, String alias,
			KeyStore.Entry entryToSave, KeyStore.ProtectionParameter password) {
		log.error("Unimplemented method: engineSetEntry");
		return 0;
	} // end of engineSetEntry

	public int engineLoad(String id, KeyStore.LoadStoreParameter param) {
		log.error("Unimplemented method: engineLoad");
		return 0;
	} // end of engineLoad

	public KeyStore.Entry engineGetEntry(String id, String alias,
			KeyStore.ProtectionParameter protParam) {
		log.error("Unimplemented method: engineGetEntry");
		return null;
	} // end of engineGetEntry

	public boolean engineEntryInstanceOf(String id, String alias,
			Class<? extends KeyStore.Entry> entryClass) {
		log.error("Unimplemented method: engineEntryInstanceOf");
		return false;
	} // end of engineEntryInstanceOf

	/**
	 * Unwraps the service's AETDate into a Date; null when not ready.
	 */
	public Date engineGetCreationDate(String id, String alias) {
		if (connectionSuccessful && appID != null && alias != null && id != null) {
			AETDate temp = new AETDate();
			try {
				temp = ssRemoteService.engineGetCreationDate(appID, id, alias);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return temp.getData();
		}
		return null;
	} // end of engineGetCreationDate

	/**
	 * Starts signing with key k under alias. INVALIDKEYEXCEPTION is raised as InvalidKeyException,
	 * which escapes because the catch blocks take only the remote exception types. A wrong or
	 * locked PIN is only logged, and its code is returned for the caller to act on. Returns -1
	 * when not ready or when the call throws.
	 */
	public int engineInitSign(String id, String alias, AETKey k)
			throws InvalidKeyException {
		if (connectionSuccessful && appID != null && alias != null && id != null) {
			int result = -1;
			try {
				result = ssRemoteService.engineInitSign(appID, id, alias, k);

				if (result == AETSSErrorCodes.INVALIDKEYEXCEPTION) {
					throw new InvalidKeyException("Error InitSign");
				} else if (result == AETSSErrorCodes.PININSERTEDWASWRONG) {
					log.debug("Inserted PIN was wrong");
				} else if (result == AETSSErrorCodes.PINISLOCKED) {
					log.debug("PIN is LOCKED!");
				}

			} catch (RemoteExceptionError e) {
				if (log.isDebugEnabled()) {
					log.error("RemoteExceptionError CODE: " + e.getErrorCode());
				}
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			} catch (RemoteException e1) {
				if (log.isDebugEnabled()) {
					e1.printStackTrace();
				}
			}

			return result;
		}

		return -1;
	}

	/**
	 * Variant without an alias. Any code other than OK_SUCCESS becomes InvalidKeyException, so a
	 * returned value is either OK_SUCCESS or -1 from a skipped or failed call.
	 */
	public int engineInitSign(String id, AETKey k, SecureRandom random,
			String mechanism) throws InvalidKeyException {
		if (connectionSuccessful && appID != null && id != null) {
			int result = -1;
			try {
				// the random source is not passed on to the service
				result = ssRemoteService.engineInitSign2(appID, id, k, null,
						mechanism);

				if (result != AETSSErrorCodes.OK_SUCCESS) {
					throw new InvalidKeyException("Error InitSign");
				}

			} catch (RemoteExceptionError e) {
				if (log.isDebugEnabled()) {
					log.error("RemoteExceptionError CODE: " + e.getErrorCode());
				}
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			} catch (RemoteException e1) {
				if (log.isDebugEnabled()) {
					e1.printStackTrace();
				}
			}

			return result;
		}

		return -1;

	} // end of engineInitSign

	/**
	 * Feeds a single byte through engineUpdate4; -1 when skipped or failed.
	 */
	public int engineUpdate(String id, byte b) {
		int result = -1;
		if (connectionSuccessful && appID != null && id != null) {
			try {
				result = ssRemoteService.engineUpdate4(appID, id, b);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}

		return result;
	} // end of engineUpdate

	/**
	 * Feeds the whole buffer to the service's engineUpdate; -1 when skipped or failed.
	 */
	public int engineUpdate(String id, byte[] buffer) {

		int result = -1;

		if (connectionSuccessful && appID != null && id != null && buffer != null) {
			try {
				result = ssRemoteService.engineUpdate(appID, id, buffer);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}

		return result;
	} // end of engineUpdate

	/**
	 * Asks the service to finish the signature for engine id and returns its bytes. Error code 18,
	 * a null reply and a RemoteException all become SignatureException. Any other code that is not
	 * OK_SUCCESS yields null, as does calling when not ready.
	 */
	public byte[] engineSign(String id) throws SignatureException {
		byte[] signByte;

		if (log.isDebugEnabled()) log.debug("engineSign IN");

		signByte = null;
		if (connectionSuccessful && appID != null && id != null) {
			AETByteA result;
			try {
				result = ssRemoteService.engineSign(appID, id);
								
				if(result != null){
					int errCode = result.getErrorCode();
					
					if(errCode == AETSSErrorCodes.CONNECTION_PROBLEM){
						log.error("ERROR CODE: -1!!!");
					}
					if(errCode == 18){
						log.error("SS_IC SERVICE IS NOT LICENSED FOR THIS USER, SO NOT ALLOWED TO SIGN!!!");
						SignatureException s1 = new SignatureException("SS_IC SERVICE IS NOT LICENSED FOR THIS USER, SO NOT ALLOWED TO SIGN!!!");
						throw s1;
					}

					if(errCode == AETSSErrorCodes.OK_SUCCESS){
						signByte = result.get_byte();
					}
				}else{
					throw new SignatureException("Signature returned Null!");
				}
				

			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
				
				throw new SignatureException("Service Connection Problems!");
			}

		}
		
		if (log.isDebugEnabled()) log.debug("engineSign OUT");

		return signByte;

	} // end of engineSign

	/**
	 * Sets up verification with the encoded key under alias. Unlike the other engine calls, it
	 * checks sigID rather than appID. Returns the service's code, or -1 when an argument is null,
	 * when not connected or when the call throws.
	 */
	public int engineInitVerify(String id, String sigID, String alias,
			byte[] encodedKey) {
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> engineInitVerify");
		}

		int result = -1;
		if (connectionSuccessful && sigID != null && alias != null
				&& id != null && encodedKey != null) {

			try {
				result = ssRemoteService.engineInitVerify(id, sigID, alias,
						encodedKey);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return result;
	} // end of engineInitVerify

	/**
	 * false means either the signature did not verify or the call could not be made.
	 */
	public boolean engineVerify(String id, byte[] signByte) {
		boolean result = false;
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> engineVerify");
		}

		if (connectionSuccessful && appID != null && id != null && signByte != null) {

			try {
				result = ssRemoteService.engineVerify(appID, id, signByte);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return result;

	} // end of engineVerify

	public void engineSetParameter(String id, String param, Object value) {
	} // end of engineSetParameter

	/**
	 * The result is 0 once the remote call returns without a RemoteException and -1 otherwise;
	 * nothing the service reports is inspected.
	 */
	public int engineInitCipher(String id, int mode, AETKey key,
			String algorithm) {
		int result = -1;
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> engineInitCipher");
		}

		if (connectionSuccessful && appID != null && id != null && key != null) {
			try {
				ssRemoteService.engineinitCipher(appID, id, mode, key,
						algorithm);
				result = 0;
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}

		}
		return result;
	} // end of engineInitCipher

	/**
	 * Same pattern as engineInitCipher, but the key is raw bytes sent to engineinit2Cipher.
	 */
	public int engineInit2Cipher(String id, int mode, byte[] key,
			String algorithm) {
		int result = -1;
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> engineInitCipher");
		}

		if (connectionSuccessful && appID != null && id != null && key != null) {
			try {
				ssRemoteService.engineinit2Cipher(appID, id, mode, key,
						algorithm);
				result = 0;
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}

		}
		return result;
	}

	/**
	 * Finishes the cipher operation on the given buffer and returns the output. A null reply, code
	 * 18 or ILLEGALBLOCKSIZEEXCEPTION becomes IllegalBlockSizeException, and BADPADDINGEXCEPTION
	 * becomes BadPaddingException. These escape, because the catch takes only RemoteException. Any
	 * other code that is not OK_SUCCESS, a RemoteException or a skipped call gives null.
	 */
	public byte[] enginedoFinalCipher(String id, byte[] returnedBuffer,
			int offset, int offset2) throws IllegalBlockSizeException,
			BadPaddingException {
		byte[] result = null;
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> enginedoFinalCipher");
		}

		if (connectionSuccessful && appID != null && id != null) {
			try {
				AETByteA result2 = ssRemoteService.engineDoFinalCipher(appID,
						id, returnedBuffer, offset, offset2);
				
				if (result2 == null) {
					throw new IllegalBlockSizeException("CIPHER returned Null!");
				}else{
					int errCode = result2.getErrorCode();
					
					if(errCode == AETSSErrorCodes.CONNECTION_PROBLEM){
						log.error("ERROR CODE: -1!!!");
					}
					if(errCode == 18){
						log.error("SS_IC SERVICE IS NOT LICENSED FOR THIS USER, SO NOT ALLOWED TO CIPHER!!!");
						IllegalBlockSizeException i1 = new IllegalBlockSizeException("SS_IC SERVICE IS NOT LICENSED FOR THIS USER, SO NOT ALLOWED TO CIPHER!!!");
						throw i1;
					}
					
					if(errCode == AETSSErrorCodes.ILLEGALBLOCKSIZEEXCEPTION){
						log.error("IllegalBlockSizeException");
						throw new IllegalBlockSizeException();
					}
					
					
					if(errCode == AETSSErrorCodes.BADPADDINGEXCEPTION){
						log.error("BadPaddingException");
						throw new BadPaddingException();
					}

					if(errCode == AETSSErrorCodes.OK_SUCCESS){
						result = result2.get_byte();
					}
					
				}
				

			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Passes the input slice together with outputBuff and outputOffset to engineDoFinalCipherWO
	 * and returns its int. Returns 0 when skipped or failed.
	 */
	public int engineDoFinalWOCipher(String id, byte[] buffer, int offset,
			int len, byte[] outputBuff, int outputOffset) {
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> enginedoFinalWOCipher");
		}

		int result = 0;
		if (connectionSuccessful && appID != null && id != null
				&& buffer != null) {
			try {
				result = ssRemoteService.engineDoFinalCipherWO(appID, id,
						buffer, offset, len, outputBuff, outputOffset);
			} catch (RemoteException e) {

				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}

			}
		}
		return result;
	}

	/**
	 * Returns the wrapped key bytes from the service, or null when not ready, when key is null or
	 * when the call fails.
	 */
	public byte[] engineWrap(String id, AETKey key) {
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> engineWrap");
		}

		byte[] result = null;
		if (connectionSuccessful && appID != null && id != null && key != null) {

			try {
				result = ssRemoteService.engineWrap(appID, id, key);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}

		}
		return result;
	}

	/**
	 * input and output must both be non-null. Returns the service's int, or 0 when skipped or
	 * failed.
	 */
	public int engineUpdate(String id, byte[] input, int offset, int len,
			byte[] output, int outputOffset) {
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> engineUpdate");
		}

		int result = 0;
		if (connectionSuccessful && appID != null && id != null
				&& input != null && output != null) {
			try {
				result = ssRemoteService.engineUpdateCipher(appID, id, input,
						offset, len, output, outputOffset);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return result;
	} // end of engineUpdate

	/**
	 * Returns the bytes the service produces for the slice given by offset and len, or null when
	 * skipped or failed.
	 */
	public byte[] engineUpdate(String id, byte[] input, int offset, int len) {
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> engineUpdate");
		}

		byte[] result = null;
		if (connectionSuccessful && appID != null && id != null && input != null) {
			try {
				result = ssRemoteService.engineUpdateCipher2(appID, id, input,
						offset, len);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return result;
	} // end of engineUpdate

	/**
	 * Returns an empty array when not ready, otherwise the bytes of the service's reply. When the
	 * call throws, the AETByteA created up front is the one read.
	 */
	public byte[] engineGetIV(String id) {

		if (log.isDebugEnabled()) {
			log.debug("AET SS_IC_SERVICE engineGetIV() < appID: " + appID
					+ " < cipID " + id);
		}

		AETByteA response = new AETByteA();
		byte[] iv = new byte[0];

		if (connectionSuccessful && appID != null && id != null) {
			try {
				response = ssRemoteService.engineGetIV(appID, id);
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}

			iv = response.get_byte();
		}

		return iv;
	}

	/**
	 * numBytes is passed through unchecked, and the fixed "Challenge" argument goes with each
	 * random-number call in this class. Returns null when skipped or failed.
	 */
	public byte[] engineGenerateSeed(String id, int numBytes) {
		byte[] result = null;
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> engineGenerateSeed");
		}

		if (connectionSuccessful && appID != null && id != null) {
			try {
				result = ssRemoteService.engineGenerateSeed(appID, id,
						numBytes, "Challenge");// <==== should we care about
												// static????
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Returns the service's code, or -1 when skipped, when buffer is null or when the call fails.
	 */
	public int engineNextBytes(String id, byte[] buffer) {
		int result = -1;
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> engineNextBytes");
		}

		if (connectionSuccessful && appID != null && id != null && buffer != null) {
			try {
				result = ssRemoteService.engineNextBytes(appID, id, buffer/* reference */, "Challenge");// <==== should we care about  static????
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return result;
	} // end of engineNextBytes

	/**
	 * Returns the service's code, or -1 when skipped, when seed is null or when the call fails.
	 */
	public int engineSetSeed(String id, byte[] seed) {
		int result = -1;
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> engineSetSeed");
		}

		if (connectionSuccessful && appID != null && id != null && seed != null) {
			try {
				result = ssRemoteService.engineSetSeed(appID, id, seed, "Challenge");// <==== should we care about  static????
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return result;
	} // end of engineSetSeed

	/**
	 * The algorithm sent is always "RSA", and ksID names the keystore passed alongside the
	 * generator id. Returns null when skipped or failed.
	 */
	public AETKeyPair generateKeyPair(String id, String ksID) {
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> generateKeyPair");
		}

		AETKeyPair result = null;
		if (connectionSuccessful && appID != null && id != null && ksID != null) {
			try {
				result = ssRemoteService.generateKeyPair(appID, id, ksID, "RSA");// <==== should we care about  static????
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * size goes to the service with the fixed "RSA" algorithm. Returns -1 when skipped or failed.
	 */
	public int initializeKeyPair(String id, int size) {
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> initializeKeyPair");
		}

		int result = -1;
		if (connectionSuccessful && appID != null && id != null) {

			try {
				result = ssRemoteService.initializeKeyPair(appID, id, size, "RSA");// <==== should we care about  static????
			} catch (RemoteException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}

		}
		return result;

	} // end of initializeKeyPair

	/**
	 * Returns the retry count the service reports for keystore id, or -1 when skipped or failed.
	 */
	public int getRetryPinCount(String id) {
		int count = -1;
		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> getRetryPinCount-> appID:" + appID
					+ " ksID " + id);
		}

		if (connectionSuccessful && appID != null && id != null) {
			try {
				count = ssRemoteService.getRetryCount(appID, id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("AETSDKRemote-> getRetryPinCount-> returned:" + count);
		}

		return count;
	} // end of getRetryPinCount

	/**
	 * null until initProvider has completed once while connected.
	 */
	public String getAppID(){
		return this.appID;
	}

	/**
	 * App listener told of connection and readiness. onServiceConnected checks it for null before
	 * use.
	 */
	final SS_ICServiceCallBack mCallback;

	/**
	 * Binder stub the service calls back into. It is registered in onServiceConnected and also
	 * passed with initProvider and engineLoad. Calls from another process arrive on a binder
	 * thread, not the main thread.
	 */
	final ISS_ICServiceCallBack mCallbacks = new ISS_ICServiceCallBack.Stub() {

		// The service asks for a PIN, and numberOfTries is only logged. The class named by
		// DEFAULT_PROMPT_DIALOG is loaded by name, built with its no-argument constructor and cast
		// to PINPromptIface, and its passphrase is returned as a String. A missing property, a
		// reflection failure or a null passphrase all give null back to the service.
		public String needToCallPinDialog(final int numberOfTries)
				throws RemoteException {
			
			if (log.isDebugEnabled()) {
				log.error("AETSDKRemote needToCallPinDialog() successful Tries < "
						+ numberOfTries);
			}
			
			char[] pwd = null;

			//ask which pin dialog to use from the properties file
			String dialType = properties.getProperty("DEFAULT_PROMPT_DIALOG");
			
			log.debug("SELECTED CUSTOM PIN PROMPT IS: "+dialType);
			// without a configured prompt there is no PIN to give
			if (dialType == null) {
				return null;
			}
			
			try{
				//load the class into the memory by reflection, predefined in the properties file
				Class c = Class.forName(dialType);
				//create a new instance from an abstract implementation, mapped to the loaded class
				PINPromptIface dialog = (PINPromptIface)c.newInstance();
				//invoke the dialog, as it will return the password
				pwd = dialog.promptPassphrase();
				
			}catch(InstantiationException ie){
				ie.printStackTrace();
			}catch(IllegalAccessException iae){
				iae.printStackTrace();
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			// null when the prompt failed or the user cancelled
			return (pwd == null) ? null : String.valueOf(pwd);
		}
		
		// Forwards the notification straight to the app listener.
		public void onServiceConnectedFromService() throws RemoteException {
			if (log.isDebugEnabled()) {
				log.debug("AETSDKRemote onServiceConnectedFromService() successful");
			}

			mCallback.onServiceConnectedFromService();
		}

		// Relays readiness as onServiceReady. Any Throwable from the app is printed rather than
		// sent back over binder.
		public void onServiceInitializeSuccessful() throws RemoteException {
			if (log.isDebugEnabled()) {
				log.debug("AETSDKRemote onServiceInitializeSuccessful() successful");
			}

			try {
				mCallback.onServiceReady();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

}// end of AETSDKRemote
