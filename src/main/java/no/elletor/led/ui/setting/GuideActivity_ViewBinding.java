/*
 * Wires the three guide entries. Instruction and FAQ each open GuideInstructionActivity with a
 * "url" extra read from a string resource, and contact-us hands a SendFeedbackTask for this
 * activity to AppState.runInBackground.
 */
package no.elletor.led.ui.setting;

import android.content.Intent;
import android.view.View;

import app.core.AppState;
import app.setting.callbacks.SendFeedbackTask;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class GuideActivity_ViewBinding implements Unbinder {
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {

    Utils.findRequiredView(source, R.id.instruction,
      "method 'instruction'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        Intent intent = new Intent(target, GuideInstructionActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, a GuideInstructionActivity already in the task is
        // brought to the front and given the new intent instead of a second copy being stacked;
        // activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", target.getString(R
          .string.guide_instruction_url));
        target.startActivity(intent);
      }
    });

    Utils.findRequiredView(source, R.id.faq, "method 'faq'")
      .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        Intent intent = new Intent(target, GuideInstructionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", target.getString(R
          .string.guide_faq_url));
        target.startActivity(intent);
      }
    });

    Utils.findRequiredView(source, R.id.contact_us, "method 'contactUs'")
      .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // No view or field is touched here; the task gets the activity itself.
        AppState.runInBackground(new SendFeedbackTask(target));
      }
    });
  }

  @Override
  public void unbind() {
  }
}
