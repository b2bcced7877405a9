/*
 * Tracks whether the app has left the screen and come back, using static flags that every subclass
 * shares. onResume and onPause record whether an activity is in the foreground, and
 * onWindowFocusChanged records window focus. onStop combines the two to decide that the app went
 * to the background, and the next onStart reports the return. Subclasses override the two hook
 * methods to react to these moves.
 */
package nl.fenrilix.mpki.gui.activities;

import android.os.Bundle;
import android.util.Log;

import nl.fenrilix.mpki.AETActivity;
import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.gui.AETApplication;
import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.gui.theme.ThemeManager;

public abstract class BaseActivity extends AETActivity {

	protected static final String TAG = BaseActivity.class.getName();
	/**
	 * Shared by all subclasses. When activity A opens B, A.onPause sets this false and B.onResume
	 * sets it true before A.onStop runs, so a switch inside the app is not taken as backgrounding.
	 */
	public static boolean isActivityRunning = false;
	public static boolean isAppWentToBg = false;
	public static boolean isWindowFocused = false;
	public static boolean isBackPressed = false;

	@Override
	public void showError(AETException e) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each created activity hands the application context to the shared ThemeManager instance.
		ThemeManager.getInstance().setContext(getApplicationContext());
	}

	protected AETApplication getAetApplication() {
		return (AETApplication) getApplication();
	}

	@Override
	protected void onResume() {
		isActivityRunning = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isActivityRunning = false;
		super.onPause();
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart isAppWentToBg " + isAppWentToBg);
		// Set only by onStop, so the foreground hook fires once per return and runs before
		// super.onStart.
		if (isAppWentToBg) {
			isAppWentToBg = false;
			applicationWillEnterForeground();
		}
		super.onStart();
	}

	protected void applicationWillEnterForeground() {
		Log.i(TAG, "Application moving to foreground, clearing pin.");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop ");
		// Going home leaves both flags false, since onPause has run and focus was lost, so only
		// that case counts as the app leaving.
		if (!isWindowFocused && !isActivityRunning) {
			isAppWentToBg = true;
			applicationDidEnterBackground();
		}
	}

	protected void applicationDidEnterBackground() {
		Log.i(TAG, "Application moving to background, clearing pin.");
	}

	@Override
	public void onBackPressed() {
		// MainActivity is excluded, so pressing back there lets the focus loss count, and its
		// onStop can mark the app as backgrounded.
		if (!(this instanceof MainActivity)) {
			isBackPressed = true;
		}
		super.onBackPressed();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The flag that the back-press handling below may override so that the next onStop does
		// not count as backgrounding.
		isWindowFocused = hasFocus;
		if(isBackPressed && !hasFocus){ // App has focus instead of home screen
			isBackPressed = false;
			isWindowFocused = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}

}
