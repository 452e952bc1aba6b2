/*
 * Binds the WebView onto InboxNewsActivity, throwing if R.id.web_view is absent from the layout.
 */
package no.elletor.led.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class InboxNewsActivity_ViewBinding implements Unbinder {

  public InboxNewsActivity_ViewBinding(InboxNewsActivity target, View source) {
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
  }
}
