/*
 * Moves a java.security.cert.Certificate through a Parcel using Java serialization. CREATOR calls
 * the Parcel constructor, which reads back the object that writeToParcel wrote with
 * writeSerializable.
 */
package com.obvilin.android.ss_ic.common.type;

import android.os.Parcel;
import android.os.Parcelable;

public class AETCertificate implements Parcelable{
	
	private java.security.cert.Certificate cert;
	
	public static final Parcelable.Creator<AETCertificate> CREATOR = new Parcelable.Creator<AETCertificate>() {
        public AETCertificate[] newArray(int size) {
            return new AETCertificate[size];
        }
 
        public AETCertificate createFromParcel(Parcel p) {
            return new AETCertificate(p);
        }
 
    };
	
	/**
	 * @return the cert
	 */
	public java.security.cert.Certificate getCert() {
		return cert;
	}

	/**
	 * @param cert the cert to set
	 */
	public void setCert(java.security.cert.Certificate cert) {
		this.cert = cert;
	}

	public AETCertificate(java.security.cert.Certificate cer){
		cert = cer;
	}
	
	public AETCertificate(Parcel parcel) {
        // The cast works because only a Certificate, or null, is ever written; a null certificate
        // is read back as null.
        cert = (java.security.cert.Certificate) parcel.readSerializable();
    }
	    
    public void writeToParcel(Parcel d, int flags) {		
		// Reads the field through the getter, so any override of getCert decides what is written.
		d.writeSerializable(this.getCert());
    }

	@Override
	public int describeContents() {
		return 0;
	}

}
