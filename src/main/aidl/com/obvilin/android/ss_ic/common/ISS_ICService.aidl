package com.obvilin.android.ss_ic.common;

import android.os.Bundle;

import com.obvilin.android.ss_ic.common.ISS_ICServiceCallBack;
import com.obvilin.android.ss_ic.common.type.AETByteA;
import com.obvilin.android.ss_ic.common.type.AETCertificate;
import com.obvilin.android.ss_ic.common.type.AETDate;
import com.obvilin.android.ss_ic.common.type.AETKey;
import com.obvilin.android.ss_ic.common.type.AETKeyPair;
import com.obvilin.android.ss_ic.common.type.AETProperties;
import com.obvilin.android.ss_ic.common.type.AETSecureRandomObj;

/**
 * Interface of the SS_IC service (the smart card service app) that
 * AETSDKRemote binds to. Nearly every call takes the application id the
 * service handed out in initProvider, then the id of the key store, signature,
 * cipher or random object it works on.
 */
interface ISS_ICService {
    void registerCallBack(ISS_ICServiceCallBack cb);

    void unregisterCallBack(ISS_ICServiceCallBack cb);

    boolean disconnect(String appID, String ksID, String sigID, String cipID, String secrndID, String kpGenID);

    boolean libraryLoading();

    boolean hasValidItem();

    Bundle getProductDetails(String productId);

    Bundle getPurchaseDetails();

    String getVersion();

    int initProvider(String uid, ISS_ICServiceCallBack cb, in AETProperties properties);

    boolean engineLoad(String appID, String id, String pwd, ISS_ICServiceCallBack cb);

    int engineSize(String appID, String id);

    List<String> engineAliases(String appID, String id);

    void engineDeleteEntry(String appID, String id, String alias);

    boolean engineContainsAlias(String appID, String id, String alias);

    boolean engineIsKeyEntry(String appID, String id, String alias);

    AETKey engineGetKey(String appID, String id, String alias, String password);

    boolean engineIsCertificateEntry(String appID, String id, String alias);

    AETCertificate engineGetCertificate(String appID, String id, String alias);

    AETCertificate[] engineGetCertificateChain(String appID, String id, String alias);

    String engineGetCertificateAlias(String appID, String id, in AETCertificate cert);

    int engineSetCertificateEntry(String appID, String id, String alias, in AETCertificate cert);

    int engineSetKeyEntry(String appID, String id, String alias, in byte[] keyBytes, in AETCertificate[] chain);

    int engineSetKeyEntry2(String appID, String id, String alias, in AETKey key, in char[] password, in AETCertificate[] chain);

    int engineStore(String appID, String id, in ParcelFileDescriptor pfd, in char[] password);

    AETDate engineGetCreationDate(String appID, String id, String alias);

    int engineInitSign(String appID, String id, String alias, in AETKey key);

    int engineInitSign2(String appID, String id, in AETKey key, in AETSecureRandomObj random, String mechanism);

    int engineUpdate4(String appID, String id, byte b);

    int engineUpdate(String appID, String id, in byte[] buffer);

    AETByteA engineSign(String appID, String id);

    int engineInitVerify(String id, String sigID, String alias, in byte[] encodedKey);

    boolean engineVerify(String appID, String id, in byte[] signByte);

    void engineinitCipher(String appID, String id, int mode, in AETKey key, String algorithm);

    void engineinit2Cipher(String appID, String id, int mode, in byte[] key, String algorithm);

    AETByteA engineDoFinalCipher(String appID, String id, in byte[] buffer, int offset, int len);

    int engineDoFinalCipherWO(String appID, String id, in byte[] buffer, int offset, int len, out byte[] outputBuff, int outputOffset);

    byte[] engineWrap(String appID, String id, in AETKey key);

    int engineUpdateCipher(String appID, String id, in byte[] input, int offset, int len, out byte[] output, int outputOffset);

    byte[] engineUpdateCipher2(String appID, String id, in byte[] input, int offset, int len);

    AETByteA engineGetIV(String appID, String id);

    byte[] engineGenerateSeed(String appID, String id, int numBytes, String type);

    int engineNextBytes(String appID, String id, out byte[] buffer, String type);

    int engineSetSeed(String appID, String id, in byte[] seed, String type);

    AETKeyPair generateKeyPair(String appID, String id, String ksID, String algorithm);

    int initializeKeyPair(String appID, String id, int size, String algorithm);

    int getRetryCount(String appID, String id);
}
