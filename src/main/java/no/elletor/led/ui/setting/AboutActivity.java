/*
 * Shows the about screen. After the base activity is created, it inflates the about layout, binds
 * the name and version text views through AboutActivity_ViewBinding, and fills in the version
 * label.
 */
package no.elletor.led.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import app.home.VersionCheckActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

/**
 * Activity to view about information
 */

public class AboutActivity extends VersionCheckActivity {


    @BindView(R.id.app_name)
    public TextView appName;
    @BindView(R.id.app_version)
    public TextView appVersion;

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        // The label comes from the version_text string resource with the literal "2.19.134" as its
        // argument; appName is bound but keeps whatever the layout gives it.
        appVersion.setText(getString(R.string.version_text, "2.19.134"));
    }
}
