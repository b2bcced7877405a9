/*
 * Collects enrollment credentials for the caller, either from a typed form or by importing a
 * backup zip, and returns them as result extras. onCreate shows the import-password fragment when
 * an import was requested and a backup path exists; otherwise it shows the credentials form,
 * pre-filled from EnrollmentArguments when that is active. The form reports through
 * onEnrollmentCredentialsInfo, which builds the one-time password and stores the environment code.
 * Its import button opens a document picker; the chosen zip is copied into the cache and the
 * import-password fragment takes over, and onImportEnrollPwd returns the file path and password.
 * importFilePath carries the zip location between these steps.
 */
package nl.fenrilix.mpki.gui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import butterknife.ButterKnife;

import java.io.FileNotFoundException;
import java.util.List;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.gui.flow.ParseXmlConfigs;
import nl.fenrilix.mpki.gui.fragment.ActionBarFragment;
import nl.fenrilix.mpki.gui.fragment.ActionBarViewModel;
import nl.fenrilix.mpki.gui.fragment.EnrollmentCredentialsFragment;
import nl.fenrilix.mpki.gui.fragment.ImportEnrollCredentialFragment;
import nl.fenrilix.mpki.gui.util.EnrollmentArguments;
import nl.fenrilix.mpki.gui.util.FileUtil;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;

public class EnrollmentCredentialsActivity extends BaseActivity implements EnrollmentCredentialsFragment.EnrollmentCredentialsCallback,
		ImportEnrollCredentialFragment.ImportEnrollCredentialCallback {

	public static final String IMPORT_PATH = "importUri";

	/**
	 * EXTRA_USER_ID, EXTRA_OTP, EXTRA_IMPORT_PATH and EXTRA_IMPORT_PASS are the result keys set by
	 * onEnrollmentCredentialsInfo.
	 */
	public static final String EXTRA_USER_ID = "enroll_user_id";
	public static final String EXTRA_OTP = "enroll_otp";
	public static final String EXTRA_IMPORT_PATH = "enroll_import_path";

	/**
	 * IMPORT_FILE and IMPORT_PASS are the result keys set by onImportEnrollPwd. IMPORT_PASS has
	 * the same key string as EXTRA_IMPORT_PASS.
	 */
	public static final String IMPORT_FILE = "enroll_import_file";

	public static final String EXTRA_IMPORT_PASS = "enroll_import_pass";

	public static final String IMPORT = "import";

	public static final String IMPORT_PASS = "enroll_import_pass";

	/**
	 * Matched in onActivityResult to pick out the document picker's answer.
	 */
	private static final int IMPORT_REQUEST_CODE = 666;

	/**
	 * Set only on the form path; it stays null when onCreate takes the import path, and
	 * onActivityResult checks for that.
	 */
	private EnrollmentCredentialsFragment fragment;
	/**
	 * Set from the backup path in onCreate or from the cache copy in onActivityResult.
	 * onImportEnrollPwd cancels when it is null or empty.
	 */
	private String importFilePath = null;

	private static final String TAG = "EnrollmentCredentialsA";

	public static final String CREDENTIALS_ERROR = "credentialsError";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container_with_toolbar);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		boolean importRequested = getIntent().getBooleanExtra("enroll_import", false);
		// An import request without a stored backup falls through to the form, pre-filled from
		// EnrollmentArguments if that is active.
		boolean isImport = importRequested && FlowUtil.hasBackupPath();
		if (isImport) {
			importFilePath = FlowUtil.getBackupPath();
			ImportEnrollCredentialFragment fragment = ImportEnrollCredentialFragment.instantiate(this);
			getFragmentManager().beginTransaction().replace(R.id.container,
					fragment).addToBackStack(null).commit();
			// This path skips the action bar setup and the ButterKnife binding below.
			return;
		} else {

			// importRequested can only be true when the intent carries extras, so credentials is
			// non-null whenever the putString calls below run.
			Bundle credentials = getIntent().getExtras();
			EnrollmentArguments arguments = EnrollmentArguments.getInstance();
			if(importRequested && arguments.isActive()) {
				credentials.putString("username", arguments.getUsername());
				credentials.putString("oneTimePassword", arguments.getPassword());
				credentials.putString("environmentCode", arguments.getEnvironmentCode());
				credentials.putString("passPhrase", arguments.getPassphrase());
			}
			// On first creation a new form is shown. After a recreation, such as a rotation, the
			// restored form is re-linked so that its callback points at this instance.
			if (savedInstanceState == null) {
				fragment = EnrollmentCredentialsFragment.instantiate(this, credentials);
				getFragmentManager().beginTransaction().replace(R.id.container,
						fragment).addToBackStack(null).commit();
			} else if (getFragmentManager().findFragmentById(R.id.container) instanceof EnrollmentCredentialsFragment) {
				// The system restored the form, e.g. after a rotation; it reports to this activity.
				fragment = (EnrollmentCredentialsFragment) getFragmentManager().findFragmentById(R.id.container);
				fragment.callback = this;
			}
		}
		ActionBarFragment action =
				(ActionBarFragment) getFragmentManager().findFragmentById(R.id.toolbar);
		customizeActionBar(action);
		// Binds the back_button view to onBackPressed through
		// EnrollmentCredentialsActivity_ViewBinding.
		ButterKnife.bind(this);
	}


	private void customizeActionBar(ActionBarFragment action) {
		ActionBarViewModel actionBarViewModel = action.getModel();
		actionBarViewModel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
		actionBarViewModel.setBackButtonVisible(false);
		actionBarViewModel.setLogoVisible(true);
		actionBarViewModel.setTitle(getString(R.string.enroll));
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onEnrollmentCredentialsInfo(String username, String pin, String env_code, String seqNo,
											Uri importUri, String importPassword) {
		// seqNo must be non-null, because isEmpty is called on it directly.
		boolean hasSeqNo = !seqNo.isEmpty();
		boolean hasImportUri = importUri != null;
		String importUriString = null;
		if (hasImportUri) {
			importUriString = importUri.toString();
		}
		// Example: env_code "AB", pin "1234" and seqNo "2" give "AB1234", then "AB1234#2". A pin
		// already starting with "AB" is left unprefixed. The prefix uses the code as entered; the
		// default substitution below changes only the stored setting.
		if (!pin.startsWith(env_code)) {
			pin = env_code + pin;
		}
		if (hasSeqNo) {
			pin = pin + "#" + seqNo;
		}

		ParseXmlConfigs envCodeParser = new ParseXmlConfigs(this);
		envCodeParser.parse();
		List<String> envCodes = envCodeParser.getValidEnvironmentCodes();
		// A null list from the parser is treated as meaning no code is valid.
		boolean validEnvCode = envCodes != null && envCodes.contains(env_code);
		if (!validEnvCode) {
			env_code = envCodeParser.getDefaultEnvironmentCode();
		}
		// Persists the checked or default code under "ENV_CODE" before the result is returned.
		AETSharedPreferencesUtil.setStringSetting("ENV_CODE", env_code, this);

		Intent resultIntent = new Intent();
		resultIntent.putExtra(EnrollmentCredentialsActivity.EXTRA_USER_ID, username);
		resultIntent.putExtra(EnrollmentCredentialsActivity.EXTRA_OTP, pin);
		// Import extras are added only for a non-empty URI string, so a form without an import
		// returns just the user id and OTP.
		if (importUriString != null && !importUriString.isEmpty()) {
			resultIntent.putExtra(EnrollmentCredentialsActivity.EXTRA_IMPORT_PATH, importUriString);
			resultIntent.putExtra(EnrollmentCredentialsActivity.EXTRA_IMPORT_PASS, importPassword);
		}
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onImportClickCallback() {
		Log.d(TAG, "onImportClickCallback: ");
		// ACTION_OPEN_DOCUMENT exists from API 19 (KitKat) on; older devices use
		// ACTION_GET_CONTENT instead.
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
		}
		intent.setType("application/zip");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		startActivityForResult(Intent.createChooser(intent,
				getResources().getString(R.string.import_chooser_title)), IMPORT_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult: ");
		// Any other request code, or a picker closed without a choice, leaves the current screen
		// as it is.
		if (requestCode == IMPORT_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Uri fileUri = data.getData();
				if (checkSelectedFile(fileUri)) {
					int writePermission = ActivityCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
					int readPermission = ActivityCompat.checkSelfPermission(this,
							Manifest.permission.READ_EXTERNAL_STORAGE);

					// The permission request uses code 1, which onRequestPermissionsResult
					// answers.
					if (writePermission != PackageManager.PERMISSION_GRANTED ||
							readPermission != PackageManager.PERMISSION_GRANTED
							) {
						// We don't have permission so prompt the user
						ActivityCompat.requestPermissions(
								this,
								new String[]{
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE},
								1
						);
					}
					Log.d(TAG, "onActivityResult: all ok lets start");
					// The file name in the cache is fixed, so each import overwrites the previous
					// copy.
					importFilePath = getCacheDir().getAbsolutePath() + "/import.zip";
					FileUtil.copyFile(getContentResolver(), fileUri, importFilePath);
					// The form's choice dialog is closed before the form is replaced, and only
					// when the form exists, which it does not on the import path.
					if (fragment != null && fragment.isChoiceDialogOpen()) {
						fragment.dismissChoiceDialog();
					}
					ImportEnrollCredentialFragment fragment = ImportEnrollCredentialFragment.instantiate(this);
					getFragmentManager().beginTransaction().replace(R.id.container,
							fragment).addToBackStack(null).commit();
				}
			}
		}
	}

	@Override
	public void onImportEnrollPwd(String pwd) {
		// Without a copied or backup zip there is nothing to import, so the caller gets
		// RESULT_CANCELED with no data.
		boolean hasFilePath = importFilePath != null && !importFilePath.isEmpty();
		if (!hasFilePath) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent resultIntent = new Intent();
		resultIntent.putExtra(IMPORT_FILE, importFilePath);
		resultIntent.putExtra(IMPORT_PASS, pwd);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Only grantResults[0] is checked, which answers READ_EXTERNAL_STORAGE, the first
			// permission requested. On a grant, the picker opens again.
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onImportClickCallback();
				} else {

					// On a denial, the dialog's OK button only closes it, and the user stays on
					// the current screen.
					AlertDialog.Builder importBuilder = new AlertDialog.Builder(this);
					importBuilder.setMessage(R.string.import_permission_denied)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
					importBuilder.show();
				}
				return;
			}
		}
	}

	/**
	 * This function check preselected import file
	 *
	 * @param uri
	 */
	private boolean checkSelectedFile(Uri uri) {
		// Returns true only when the URI is non-null, a descriptor opens for reading and FileUtil
		// gives it a non-empty path. A missing file shows an alert and returns false.
		boolean returnValue = false;
		if (uri != null) {
			ContentResolver contentResolver = getContentResolver();
			try {
				ParcelFileDescriptor fileDescriptor =
						contentResolver.openFileDescriptor(uri, "r");
				String resultPath = FileUtil.getFdPath(fileDescriptor);
				if (resultPath != null && !resultPath.isEmpty()) {
					returnValue = true;
				}
			} catch (FileNotFoundException e) {
				AlertDialog.Builder importBuilder = new AlertDialog.Builder(this);
				importBuilder.setMessage(R.string.importFileNotFound)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).create();
				importBuilder.show();
			}

		}
		return returnValue;
	}
}
