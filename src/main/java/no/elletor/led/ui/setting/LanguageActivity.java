/*
 * Lets the user pick one of eight languages from buttons whose tags hold their index. Tapping a
 * language other than the stored one asks for confirmation. Yes stores the choice in two
 * preference stores, sets the locale and opens the start screen, while No restores the previous
 * selection. The from_setting intent extra decides whether the menu and up navigation are shown.
 */
package no.elletor.led.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.control.AppPreferences;
import app.control.Language;
import app.home.VersionCheckActivity;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sgas.leddimapp.R;

import compat.lang.LanguageUtils;
import compat.locale.helper.LocaleHelper;

import java.util.List;

/**
 * This class used for deal with the language selection
 * and use the langButtons listen the change language action
 * select languageButton by given index code
 */

public class LanguageActivity extends VersionCheckActivity {
    public boolean fromSettings;

    /**
     * Selects only the button at index and deselects the rest; an index outside 0 to 7 leaves
     * every button deselected.
     */
    public final void selectLanguageButton(int index) {
        for (int i=0; i<langButtons.size(); i++)
            langButtons.get(i).setSelected(i == index);
    }

    @BindViews({R.id.english, R.id.french, R.id.swedish, R.id.norwegian,
            R.id.german, R.id.danish, R.id.finnish, R.id.dutch})
    public List<Button> langButtons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout, the bindings and fromSettings are all set before super.onCreate, so they
        // already exist while the base class is being created.
        setContentView(R.layout.activity_lanugage);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        fromSettings = intent.getBooleanExtra("from_setting", false);
        Language language = AppPreferences.instance.getLanguage();
        // With no stored language, no button is preselected.
        if (null != language) {
            selectLanguageButton(language.ordinal());
        }

        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.english, R.id.french, R.id.swedish, R.id.norwegian,
            R.id.german, R.id.danish, R.id.finnish, R.id.dutch})
    public void saveLanguage(View view) {
        // The tag must be a numeric String; a button tagged "1" selects the second button and
        // later maps to Language.values()[1].
        final int index = Integer.parseInt((String)view.getTag());
        selectLanguageButton(index);

        Language language = AppPreferences.instance.getLanguage();
        final Language prev = language;
        // Tapping the language already stored shows no dialog and changes nothing.
        if (null == prev || prev.ordinal() != index) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.change_language_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes stores the enum name under "language" in AppPreferences, then
                        // applyLanguage stores the language code under "language_key" in the
                        // default preferences.
                        AppPreferences.instance.prefs.edit()
                                .putString("language", Language.values()[index].name()).apply();
                        applyLanguage(LanguageUtils.toLanguageCode(Language.values()[index]), false);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no stored language nothing is reselected, so the tapped button
                        // stays highlighted after No.
                        if (null != prev) selectLanguageButton(prev.ordinal());
                        dialog.dismiss();
                    }
                })
                .show();
        }
    }

    /**
     * commit writes synchronously, so the code is saved before the locale changes and the start
     * screen opens. The only caller passes false, so System.exit is not reached from here, and the
     * true result is ignored.
     */
    private boolean applyLanguage(String language, boolean exitApp) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("language_key", language).commit();
        LocaleHelper.setLocale(this, language);
        openStartScreen();
        if (exitApp) {
            System.exit(0);
        }
        return true;
    }

    @Override
    public boolean shouldShowMenu() {
        // The menu and up navigation both appear only when the screen was opened with from_setting
        // set to true.
        return fromSettings;
    }

    @Override
    public boolean isHomeUpEnabled() {
        return fromSettings;
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }
}
