package com.obvilin.android.providercommon.util;

/**
 * This class holds the error constants used for specific error returns
 * 
 */
public class ErrorCodeConstants {
	/**
	 * Constant to indicate an error that has happened over the connection with
	 * the physical connected Token
	 */
	public static final int CONNECTION_PROBLEM = 0;

	/**
	 * Constant to indicate an error that the token has been pin blocked
	 */
	public static final int CARD_PIN_BLOCKED = 1;

	/**
	 * Constant to indicate that the physical token is not present
	 */
	public static final int READER_NOT_PRESENT = 2;

	/**
	 * Constant to indicate that that the card is not inserted in the reader
	 */
	public static final int CARD_NOT_PRESENT = 3;

	/**
	 * Constant to indicate that the card has no power
	 */
	public static final int NO_POWER_TO_CARD = 4;

	/**
	 * Constant to indicate that the connected card cannot be recognized
	 */
	public static final int CARD_NOT_RECOGNIZED = 5;
	/**
	 * Constant to indicate that the SDCard is either not present on device or it
	 * is mounted out from the device
	 */
	public static final int SDCARD_NOT_PRESENTORMOUTED = 6;
}
