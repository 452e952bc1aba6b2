/*
 * Shows the guide screen with its instruction, FAQ and contact entries, whose clicks
 * GuideActivity_ViewBinding wires when ButterKnife.bind runs. It also labels the screen with the
 * display name of the stored language.
 */
package no.elletor.led.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import app.control.AppPreferences;
import app.control.Language;
import app.home.VersionCheckActivity;

import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

/**
 * Shows the links to the guide instruction, the FAQ and contacting us,
 * together with the current language
 */

public class GuideActivity extends VersionCheckActivity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Binding attaches the three click listeners only; no fields of this activity are bound.
        ButterKnife.bind(this);

        TextView languageLabel = findViewById(R.id.language_label);
        String currentLanguage;
        Language language = AppPreferences.instance.getLanguage();
        // The ordinal order here (English 0, then French 1 through Dutch 7) matches the button
        // order in LanguageActivity, where the selected button index is this same ordinal. Ordinal
        // 0 and any value above 7 fall to the default and show English.
        switch (language.ordinal()) {
            case 1:
                currentLanguage = getResources().getString(R.string.language_french);
                break;
            case 2:
                currentLanguage = getResources().getString(R.string.language_swedish);
                break;
            case 3:
                currentLanguage = getResources().getString(R.string.language_norwegian);
                break;
            case 4:
                currentLanguage = getResources().getString(R.string.language_german);
                break;
            case 5:
                currentLanguage = getResources().getString(R.string.language_danish);
                break;
            case 6:
                currentLanguage = getResources().getString(R.string.language_finnish);
                break;
            case 7:
                currentLanguage = getResources().getString(R.string.language_dutch);
                break;
            default:
                currentLanguage = getResources().getString(R.string.language_english);
                break;
        }
        languageLabel.setText(currentLanguage);
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }
}
