/*
 * Shows a PIN entry screen and hands its outcome to a waiting thread through static fields: OK
 * stores the typed text, Cancel stores null, and either one sets done and finishes. onDestroy
 * treats a screen that closes while still processing, for example through Back, as a cancel, so
 * the waiter is released. All instances share one result slot.
 */
package com.obvilin.android.client.javaprovider.java.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PINDialog extends Activity {
  private   Button okButton;
  private   Button cancelButton;
  private   TextView messageBox;
  private   EditText pinBox;
  
  /**
   * Set on the UI thread and polled from the prompting thread, so it is volatile.
   */
  private static volatile boolean done = false;
  private static String PIN = null;
  private static boolean processing = false;
  
  @Override
  protected void onDestroy() {
	super.onDestroy();
	if (isProcessing()) {
		setPIN(null);
		setDone(true);
		setProcessing(false);
	}
 }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setProcessing(true);
    
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    
    
    // Layouts and ids are looked up by name at runtime, and a name that is not found yields id 0.
    setContentView(getResource("layout", "pindialog_aet"));

    Window window = getWindow(); 
    window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, getResource("layout", "headerlayout_aet"));  

    
    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    // PINPromptJava always puts a MESSAGE extra, so the extras exist; the value itself may be
    // null, and that case is checked below.
    String message = extras.getString("MESSAGE");
    
    
    
    okButton = findViewById(getResource("id","ok"));
    cancelButton = findViewById(getResource("id","cancel"));
    messageBox = findViewById(getResource("id","message"));
    
    
    pinBox = findViewById(getResource("id","pin"));
    pinBox.requestFocus();
    
    if (message != null) {
    	messageBox.setText(message);
    }
    
    okButton.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View v) {
    		setPIN(pinBox.getText().toString());
    		setDone(true);
    		setProcessing(false);
    		finish();
    	}
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View v) {
    		setPIN(null);
    		setDone(true);
    		setProcessing(false);
    		finish();
    	}
    });
    
  };
  
  private int getResource(String type, String name) {
	  return getResources().getIdentifier(name,type, this.getPackageName()); 
  }
  
  private static void setPIN(String pin) {
  	PIN = pin;
  }
  
  /**
   * Reading clears both PIN and done, so the next prompt starts fresh. PINPromptJava calls this
   * once before launching, to drop any leftover result, and once after done.
   */
  public static String getPIN() {
	  String pin = PIN;
	  setPIN(null);
	  setDone(false);
	  return pin;
  }
  
  private static void setDone(boolean isdone) {
	  done = isdone;
  }
  
  public static boolean isDone() {
	  return (done);
  }
  
  private static void setProcessing(boolean isproc) {
	  processing = isproc;
  }
  
  private static boolean isProcessing() {
	  return (processing); 
  }
}
