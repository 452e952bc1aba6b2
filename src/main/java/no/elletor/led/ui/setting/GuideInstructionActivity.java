/*
 * Loads one guide page, taken from the "url" extra, into the web view. Its WebViewClient keeps
 * link navigation inside this screen.
 */
package no.elletor.led.ui.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.home.VersionCheckActivity;

import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

/**
 * Shows one guide page (instructions or FAQ) in a web view. The address arrives in the "url"
 * extra from GuideActivity.
 */
public class GuideInstructionActivity extends VersionCheckActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_instruction);
        ButterKnife.bind(this);

        // Links inside the guide open in this web view rather than in a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // A missing extra leaves the web view blank rather than loading anything, since loadUrl is
        // only reached for a non-null address.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

}
