/*
 * Finds the web_view view in the source and stores it in the target's webView field;
 * findRequiredViewAsType fails if the view is missing or is not a WebView.
 */
package no.elletor.led.ui.setting;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class GuideInstructionActivity_ViewBinding implements Unbinder {
  public GuideInstructionActivity_ViewBinding(GuideInstructionActivity target,
                                              View source) {
    target.webView = Utils.findRequiredViewAsType(source,
      R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
  }
}
