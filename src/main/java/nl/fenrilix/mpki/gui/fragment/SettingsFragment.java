/*
 * Fills a settings screen in onStart. Certificate expiry and names, the enrolled username and the
 * environment code come from FlowUtil. The library version and GUID come from the fragment's
 * arguments, and the app version and commit from Version. A privacy-policy link is built as HTML
 * and made clickable. The action methods forward to the host activity through
 * SettingsSelectionListener. Views are bound in onCreateView and released in onDestroyView.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Hashtable;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.Version;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.gui.flow.FlowUtilConfig;

/**
 * Shows certificate details, enrolled user, environment, versions and GUID. Export, renew, add
 * enrollment, support and reset forward to the activity, which must implement
 * SettingsSelectionListener.
 */
public class SettingsFragment extends Fragment
{
	/**
	 * Argument keys. The fragment must be created with an arguments Bundle, because onStart calls
	 * getArguments() without a null check.
	 */
	public static final String GUID = "guid";
	public static final String VERSION = "version";
	/**
	 * Appended to the settings label when FlowUtilConfig reports a debug environment.
	 */
	public static final String DEBUG = " - DEBUG";

	TextView certificateDateTextView;
	TextView certificateDateLabelTextView;
	TextView privacyPolicyTextView;
	TextView certificateCommonNameTextView;
	TextView certificateIssuerCommonNameTextView;
	TextView certificateIssuerOrganizationTextView;
	TextView libraryVersion;
	TextView applicationVersion;
	TextView settingsLabel;
	TextView enrolledUsernameLabel;
	TextView enrolledUsernameValue;
	TextView enrolledEnvCodeValue;
	TextView guidTextView;

	private Unbinder unbinder;

	/** region Callbacks **/
	public interface SettingsSelectionListener
	{
		void onAddEnrollment();

		void onExportEnrollment(String username, String env);

		void onRenewEnrollment();

		void onStartSupport();

		void onResetApplication();
	}
	/** endregion **/

	public void export(View view) {
		// Username and environment are read at click time and passed on as they are, even if null.
		String username = FlowUtil.getEnrolledUsername();
		String envCode = FlowUtil.getEnvironmentPrefix();
		((SettingsSelectionListener) getActivity()).onExportEnrollment(username, envCode);
	}

	/**
	 * Each action casts the host activity, so a host that does not implement
	 * SettingsSelectionListener throws ClassCastException on click.
	 */
	public void renew(View view)
	{
		((SettingsSelectionListener) getActivity()).onRenewEnrollment();
	}

	public void addEnrollment(View view)
	{
		((SettingsSelectionListener) getActivity()).onAddEnrollment();
	}

	public void support(View view)
	{
		((SettingsSelectionListener) getActivity()).onStartSupport();
	}

	public void reset(View view)
	{
		((SettingsSelectionListener) getActivity()).onResetApplication();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		String username = FlowUtil.getEnrolledUsername();
		String env_code = FlowUtil.getEnvironmentPrefix();
		// When null, the certificate fields keep the text from the layout.
		Hashtable<String, String> certdetails = FlowUtil.getCertificateInformation();

		// Update Certificate fields
		if (certdetails != null)
		{
			// The four values are looked up by fixed keys; Hashtable.get returns null for a key
			// that is absent.
			String expirationDate = certdetails.get("expirationDate");
			String cn = certdetails.get("commonName");
			String issuerCN = certdetails.get("issuerCommonName");
			String issuerO = certdetails.get("issuerOrganization");

			certificateDateTextView.setText(expirationDate);

			certificateCommonNameTextView.setText(cn);
			certificateIssuerCommonNameTextView.setText(issuerCN);
			certificateIssuerOrganizationTextView.setText(issuerO);
		}

		// Update Versions fields
		String libversionString = getArguments().getString(VERSION);
		// The version string is read from the arguments under the VERSION key.
		libraryVersion.setText(libversionString);

		String version = Version.getVersion() + " ; " + Version.getGitCommit();
		applicationVersion.setText(version);

		// Update Environment and GUID
		if (FlowUtilConfig.isDebugEnvironment())
		{
			settingsLabel.setText(settingsLabel.getText() + DEBUG);
		}

		// A null username hides both the label and the value rather than showing an empty row.
		if (username != null)
		{
			enrolledUsernameValue.setText(username);
		}
		else
		{
			enrolledUsernameLabel.setVisibility(View.GONE);
			enrolledUsernameValue.setVisibility(View.GONE);
		}

		guidTextView.setText(getArguments().getString(GUID));

		// A null environment code hides its value view.
		if (env_code != null)
		{
			enrolledEnvCodeValue.setText(env_code);
		}
		else
		{
			enrolledEnvCodeValue.setVisibility(View.GONE);
			enrolledEnvCodeValue.setVisibility(View.GONE);
		}

		String privacyUrl = "<a  href=\"https://www.vendor.example/privacy-policy" + "\" rel=\"nofollow\" target=\"_blank\">" +
			getActivity().getString(R.string.privacy_policy) + "</a>";
		// Html.fromHtml turns the anchor into a link span, and LinkMovementMethod lets a tap on it
		// open the link.
		privacyPolicyTextView.setText(Html.fromHtml(privacyUrl));
		privacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		// The Unbinder is kept so onDestroyView can release the bound views.
		unbinder = ButterKnife.bind(this, rootView);

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		unbinder.unbind();
	}
}
