/*
 * Maps each kind of context manager to a fixed type string and back; getEnum compares its argument
 * with each constant's string in declaration order and returns null when none matches.
 */
package com.obvilin.android.providercommon.context;

public enum ContextManagerType {
	BAIMOBILE("BaiMobile"), MICROSD("microSD"), OMNIKEY("OmniKey"), USB("USB"), NFC(
			"NFC"), MICROSDP11("microSDP11"), USBPCSC("USBPCSC"), SIM("SIM"), SIMP11(
			"SIMP11"), MICROSD_DF("microSD_DF"), MICRODF_P11("DFP11");

	private String type;

	ContextManagerType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * Matching is exact and case-sensitive, and a null argument returns null because equals never
	 * matches it.
	 */
	public static ContextManagerType getEnum(String type) {
		if (BAIMOBILE.type.equals(type))
			return BAIMOBILE;
		if (MICROSD.type.equals(type))
			return MICROSD;
		if (OMNIKEY.type.equals(type))
			return OMNIKEY;
		if (USB.type.equals(type))
			return USB;
		if (NFC.type.equals(type))
			return NFC;
		if (MICROSDP11.type.equals(type))
			return MICROSDP11;
		if (USBPCSC.type.equals(type))
			return USBPCSC;
		if (SIM.type.equals(type))
			return SIM;
		if (SIMP11.type.equals(type))
			return SIMP11;
		if (MICROSD_DF.type.equals(type))
			return MICROSD_DF;
		if (MICRODF_P11.type.equals(type))
			return MICRODF_P11;
		return null;
	}
}
