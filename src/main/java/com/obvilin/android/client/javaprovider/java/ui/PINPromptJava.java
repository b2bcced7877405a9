/*
 * Blocks the calling thread until the user answers PINDialog. It clears any leftover result,
 * starts the dialog as a new task with the stored message, polls isDone every 500 ms, then returns
 * the PIN as chars, or null on cancel.
 */
package com.obvilin.android.client.javaprovider.java.ui;

import android.content.Context;
import android.content.Intent;

import com.obvilin.android.providercommon.context.ContextWrapper;
import com.obvilin.android.providercommon.log.Log;
import com.obvilin.android.providercommon.log.LogFactory;

public class PINPromptJava implements PINPromptIface {

private static final Log log = LogFactory.getLog(PINPromptJava.class);
	
	private String message = null;
	
	public void setMessage(Object message) {
		this.message = message.toString();
	}
	
	public char[] promptPassphrase() {
		String pin;
		
		
		final Context context = ContextWrapper.getContext();
		
		pin = PINDialog.getPIN();
		final Intent intent = new Intent(context, PINDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.putExtra("MESSAGE", message);
		
		context.startActivity(intent);
		
		// Must not run on the UI thread, because this loop would block the dialog it waits for.
		while (!PINDialog.isDone()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	
		pin = PINDialog.getPIN();
		
		if (pin != null)
			return (pin.toCharArray());
		else
			return null;
	}
	
}
