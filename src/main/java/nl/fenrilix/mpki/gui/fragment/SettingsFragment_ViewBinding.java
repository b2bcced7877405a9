/*
 * Connects a SettingsFragment to its inflated layout. The constructor stores thirteen required
 * text views in the fragment's fields. It also attaches debounced click listeners that call the
 * fragment's export, renew, addEnrollment, support and reset methods. The five button views are
 * kept here so unbind can detach their listeners after it clears the fragment's fields. Calling
 * unbind a second time throws.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nl.fenrilix.mpki.gui.R;

/**
 * Binds the text views of a SettingsFragment and sends the clicks of its export, renew,
 * add-enrollment, support and reset buttons to the fragment's handlers. Written by hand in the
 * form of the ButterKnife 8 generated bindings.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null and checks for that null to refuse a second call.
   */
  private SettingsFragment target;

  /**
   * The buttons are not fields of the fragment, so these references are the only way unbind can
   * reach them.
   */
  private View exportView;

  private View renewView;

  private View addEnrollmentView;

  private View supportView;

  private View resetView;

  /**
   * source is the root of the inflated settings layout. Each required lookup fails with an
   * exception that names the field or method if its id is missing.
   */
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // Text views without handlers are only stored in the fragment and are not kept in this object.
    target.certificateDateTextView = Utils.findRequiredViewAsType(source, R.id.settings_certificate_date, "field 'certificateDateTextView'", TextView.class);
    target.certificateDateLabelTextView = Utils.findRequiredViewAsType(source, R.id.settings_certificate_date_label, "field 'certificateDateLabelTextView'", TextView.class);
    target.privacyPolicyTextView = Utils.findRequiredViewAsType(source, R.id.settings_privacy_policy, "field 'privacyPolicyTextView'", TextView.class);
    target.certificateCommonNameTextView = Utils.findRequiredViewAsType(source, R.id.settings_certificate_common_name, "field 'certificateCommonNameTextView'", TextView.class);
    target.certificateIssuerCommonNameTextView = Utils.findRequiredViewAsType(source, R.id.settings_certificate_issuer_common_name, "field 'certificateIssuerCommonNameTextView'", TextView.class);
    target.certificateIssuerOrganizationTextView = Utils.findRequiredViewAsType(source, R.id.settings_certificate_issuer_organization, "field 'certificateIssuerOrganizationTextView'", TextView.class);
    target.libraryVersion = Utils.findRequiredViewAsType(source, R.id.settings_library_version, "field 'libraryVersion'", TextView.class);
    target.applicationVersion = Utils.findRequiredViewAsType(source, R.id.settings_application_version, "field 'applicationVersion'", TextView.class);
    target.settingsLabel = Utils.findRequiredViewAsType(source, R.id.settings_label, "field 'settingsLabel'", TextView.class);
    target.enrolledUsernameLabel = Utils.findRequiredViewAsType(source, R.id.settings_enrolled_username_label, "field 'enrolledUsernameLabel'", TextView.class);
    target.enrolledUsernameValue = Utils.findRequiredViewAsType(source, R.id.settings_enrolled_username_value, "field 'enrolledUsernameValue'", TextView.class);
    target.enrolledEnvCodeValue = Utils.findRequiredViewAsType(source, R.id.settings_enrolled_env_code_value, "field 'enrolledEnvCodeValue'", TextView.class);
    target.guidTextView = Utils.findRequiredViewAsType(source, R.id.settings_guid, "field 'guidTextView'", TextView.class);
    // The description names only a method because the button is bound for its click alone and is
    // not stored in the fragment.
    view = Utils.findRequiredView(source, R.id.btn_settings_export, "method 'export'");
    exportView = view;
    // The debouncing listener ignores repeated clicks until the main thread has run its re-enable
    // step, so one double tap calls export once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.export(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_settings_renew, "method 'renew'");
    renewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.renew(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_settings_add_enrollment, "method 'addEnrollment'");
    addEnrollmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addEnrollment(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_settings_support, "method 'support'");
    supportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.support(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_settings_reset, "method 'reset'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.reset(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local because the field is cleared before the fragment's fields are nulled.
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment stops referring to views of the destroyed layout.
    target.certificateDateTextView = null;
    target.certificateDateLabelTextView = null;
    target.privacyPolicyTextView = null;
    target.certificateCommonNameTextView = null;
    target.certificateIssuerCommonNameTextView = null;
    target.certificateIssuerOrganizationTextView = null;
    target.libraryVersion = null;
    target.applicationVersion = null;
    target.settingsLabel = null;
    target.enrolledUsernameLabel = null;
    target.enrolledUsernameValue = null;
    target.enrolledEnvCodeValue = null;
    target.guidTextView = null;

    // Each listener holds the fragment, so it is detached before the view reference is dropped.
    exportView.setOnClickListener(null);
    exportView = null;
    renewView.setOnClickListener(null);
    renewView = null;
    addEnrollmentView.setOnClickListener(null);
    addEnrollmentView = null;
    supportView.setOnClickListener(null);
    supportView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
