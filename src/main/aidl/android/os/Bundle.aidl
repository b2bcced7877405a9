package android.os;

// Declaration of the framework type for ISS_ICService.aidl (no framework.aidl here). Not an aidl input.
parcelable Bundle;
