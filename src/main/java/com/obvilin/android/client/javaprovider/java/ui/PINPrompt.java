/*
 * Adapts the Java prompt to Pkcs11PINPrompt: cancel is reported as not allowed, and the setters do
 * nothing.
 */
package com.obvilin.android.client.javaprovider.java.ui;

public class PINPrompt extends PINPromptJava implements Pkcs11PINPrompt {

	@Override
	public boolean isCancelAllowed() {

		return false;
	}

	@Override
	public void setCancelAllowed(boolean isCancelAllowed) {

	}

	@Override
	public void setProtectedResourceInfo(Object info) {

	}

}
