package com.obvilin.android.ss_ic.common.type;

parcelable AETCertificate;
