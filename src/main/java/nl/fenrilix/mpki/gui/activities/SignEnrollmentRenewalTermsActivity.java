/*
 * Shows the renewal terms fragment under a toolbar and returns RESULT_OK when the fragment reports
 * onSign, or RESULT_CANCELED on onCancel or on the back key. onCreate builds the fragment from the
 * launch extras and binds back_button to onBackPressed through ButterKnife. It also sets the
 * action bar model's color, back button and title.
 */
package nl.fenrilix.mpki.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import butterknife.ButterKnife;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.fragment.ActionBarFragment;
import nl.fenrilix.mpki.gui.fragment.ActionBarViewModel;
import nl.fenrilix.mpki.gui.fragment.SignEnrollmentRenewalTermsFragment;

public class SignEnrollmentRenewalTermsActivity extends BaseActivity implements SignEnrollmentRenewalTermsFragment.Callback {

  private static final String LOG = SignEnrollmentRenewalTermsActivity.class.getSimpleName();

  public static final String EXTRA_OTP = "enroll_otp";

  public static final String RENEWAL_TEXT = "renewalText";
  public static final String RENEWAL_DISPLAY_TEXT = "renewalDisplayText";


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_container_with_toolbar);
    // Asks for the soft keyboard to be shown when the window gains focus.
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    Bundle extras = getIntent().getExtras();

    // Only on first creation; after recreation the fragment manager keeps the earlier fragment in
    // R.id.fragment.
    if (savedInstanceState == null) {
      SignEnrollmentRenewalTermsFragment fragment = SignEnrollmentRenewalTermsFragment.instantiate(this, extras, getSupportFragmentManager());
      this.getFragmentManager()
          .beginTransaction()
          .replace(R.id.fragment, fragment)
          .commit();
    }
    ButterKnife.bind(this);

    // customizeActionBar calls getModel on this fragment, so a fragment must already be present in
    // R.id.toolbar at this point.
    ActionBarFragment actionBarFragment = (ActionBarFragment) this.getFragmentManager().findFragmentById(R.id.toolbar);
    customizeActionBar(actionBarFragment);
  }



  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  /**
   * Sets the colorPrimary color, a visible back button and the renew string as title. Logo,
   * refresh and the other buttons keep whatever the model already holds.
   */
  private void customizeActionBar(ActionBarFragment fragment) {
    ActionBarViewModel vm = fragment.getModel();

    vm.setBackgroundColor(ContextCompat.getColor(this.getBaseContext(), R.color.colorPrimary));
    vm.setBackButtonVisible(true);
    vm.setTitle(getString(R.string.renew));
  }

  /**
   * Both outcomes return an empty intent, so the caller learns the choice only from the result
   * code.
   */
  @Override public void onSign() {
    this.setResult(RESULT_OK, new Intent());
    this.finish();
  }

  @Override public void onCancel() {
    this.setResult(RESULT_CANCELED, new Intent());
    this.finish();
  }

  @Override
  public void onBackPressed()
  {
    onCancel();
  }
}
