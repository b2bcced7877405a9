/*
 * Assigns the six view fields of a SettingsExportFragment from its inflated layout. Each lookup
 * throws if the id is missing or the view has another type. The fragment attaches its own click,
 * focus and text listeners, so this binding only sets fields. unbind nulls all six fields and
 * throws if called a second time.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.fenrilix.mpki.gui.R;

public class SettingsExportFragment_ViewBinding implements Unbinder {
  private SettingsExportFragment target;

  public SettingsExportFragment_ViewBinding(SettingsExportFragment target, View source) {
    this.target = target;

    // Each lookup checks the view's type as well as its presence, and names the field in any error
    // message.
    target.buttonSaveExportEnrollment = Utils.findRequiredViewAsType(source, R.id.btn_save_export, "field 'buttonSaveExportEnrollment'", Button.class);
    target.p12Password = Utils.findRequiredViewAsType(source, R.id.txt_p12_password, "field 'p12Password'", EditText.class);
    target.p12PasswordCheck = Utils.findRequiredViewAsType(source, R.id.txt_p12_password_check, "field 'p12PasswordCheck'", EditText.class);
    target.buttonGenerateExportKey = Utils.findRequiredViewAsType(source, R.id.btn_generate_pass, "field 'buttonGenerateExportKey'", Button.class);
    target.p12_pass_text_input_layout = Utils.findRequiredViewAsType(source, R.id.p12_pass_text_input_layout, "field 'p12_pass_text_input_layout'", TextInputLayout.class);
    target.p12_pass_check_text_input_layout = Utils.findRequiredViewAsType(source, R.id.p12_pass_check_text_input_layout, "field 'p12_pass_check_text_input_layout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    SettingsExportFragment target = this.target;
    // A second unbind throws. The local copy keeps the target reachable while the field is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonSaveExportEnrollment = null;
    target.p12Password = null;
    target.p12PasswordCheck = null;
    target.buttonGenerateExportKey = null;
    target.p12_pass_text_input_layout = null;
    target.p12_pass_check_text_input_layout = null;
  }
}
