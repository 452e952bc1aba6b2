package no.elletor.led.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import java.net.HttpCookie;
import java.util.List;

import app.control.AppPreferences;
import app.core.AppState;
import app.home.VersionCheckActivity;
import app.net.response.ServerException;
import app.net.response.SectorListResponse;

import no.elletor.led.ui.device.ManageDeviceActivity;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import compat.lang.LanguageUtils;

public class InboxNewsActivity extends VersionCheckActivity {

  public long messageId;
  public String messageTitle;

  @BindView(R.id.web_view)
  public WebView webView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide_instruction);
    ButterKnife.bind(this);

    messageTitle = getIntent().getStringExtra("message_title");
    // A missing extra gives id 0, which is still placed into the URL.
    messageId = getIntent().getLongExtra("message_id", 0L);
    setTitle(messageTitle);

    String language = LanguageUtils.toLanguageCode(AppPreferences.instance.getLanguage());
    // portalUrl is prefixed with no separator; with id 42 and language code "en" the URL ends in
    // "inbox/message?id=42&lang=en".
    String url = String.format("%sinbox/message?id=%d&lang=%s", AppState.gatewayNetworkManager.portalUrl, messageId, language);

    webView.getSettings().setJavaScriptEnabled(true);

    // Share the session cookies of the network layer with the web view
    List<HttpCookie> cookies = AppState.gatewayNetworkManager.cookieManager.getCookieStore().getCookies();
    // Copying cookies before loadUrl makes the first page request carry the same session as the
    // network layer.
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    if (cookies != null) {
      for (HttpCookie cookie : cookies) {
        String cookieString = cookie.toString();
        // Each cookie is set under its own domain, using its header-style string form.
        cookieManager.setCookie(cookie.getDomain(), cookieString);
      }
    }
    webView.setWebViewClient(new GatewayLinkWebViewClient(this));
    webView.loadUrl(url);
  }

  public class GatewayLinkWebViewClient extends WebViewClient {

    public GatewayLinkWebViewClient(InboxNewsActivity activity) {}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (url.contains("gateway://")) {
        AppState.gatewayNetworkManager.fetchUserGateways(AppPreferences.instance.getCurrentSectorUuid());
      } else {
        return super.shouldOverrideUrlLoading(view, url);
      }
      return true;
    }
  }

  @Override
  public void onPause() {
    // Unregistering here pairs with the registration in onResume, so gateway results are delivered
    // only while the screen is in the foreground.
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
  }

  /**
   * --------------------------------
   * EventBus
   * --------------------------------
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserGatewaysSuccess(SectorListResponse sectorListResponse) {

    int gatewayCount = sectorListResponse.sectors.size();
    // With zero sectors nothing happens; with one or more, ManageDeviceActivity opens with
    // to_gateway_setting set to true.
    if (sectorListResponse.sectors.size() > 0) {
      Intent intent = new Intent(this, ManageDeviceActivity.class);
      intent.putExtra("to_gateway_setting", true);
      startActivity(intent);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserGatewayFailedEvent(ServerException serverException) {
    // Failures are ignored on this screen
  }
}
