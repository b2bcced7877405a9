package com.obvilin.android.ss_ic.common;

/**
 * Declaration only, for ISS_ICService.aidl: the Java interface is the
 * hand-written ISS_ICServiceCallBack.java in src/main/java. Do not pass this
 * file to aidl as an input.
 */
interface ISS_ICServiceCallBack {
    void onServiceConnectedFromService();

    String needToCallPinDialog(int code);

    void onServiceInitializeSuccessful();
}
