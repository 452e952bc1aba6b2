/*
 * Binds the pattern view and the instruction text of PasscodeInputActivity from the given root
 * view; findRequiredViewAsType throws if either id is missing or has the wrong type.
 */
package no.elletor.led.ui.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.sgas.leddimapp.R;

public class PasscodeInputActivity_ViewBinding implements Unbinder {
  public PasscodeInputActivity_ViewBinding(PasscodeInputActivity target, View source) {
    target.patternView = Utils.findRequiredViewAsType(source, R.id.pattern_lock_view, "field 'patternView'", PatternLockView.class);
    target.instructionTextView = Utils.findRequiredViewAsType(source, R.id.instruction, "field 'instructionTextView'", TextView.class);
  }

  public void unbind() {
    // Nothing to release.
  }
}
