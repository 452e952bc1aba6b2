/*
 * Lets the user draw an unlock pattern and either record a new one or check a drawing against the
 * one stored as JSON under the "passcode" preference. Recording takes two steps: a first drawing,
 * then a second drawing that must match it. The "type" intent extra picks the mode and so the
 * starting stage, and the pattern listener moves the stage field forward as each pattern is
 * detected. Patterns are compared by their toString() text, so the stored dots are decoded with
 * Gson in onCreate before any drawing arrives.
 */
package no.elletor.led.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.control.AppPreferences;
import app.home.VersionCheckActivity;
import app.mesh.util.MeshStringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.patternlockview.PatternLockView;
import app.patternlock.listener.PatternListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sgas.leddimapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PasscodeInputActivity extends VersionCheckActivity {

    @BindView(R.id.pattern_lock_view)
    public PatternLockView patternView;
    @BindView(R.id.instruction)
    public TextView instructionTextView;

    /**
     * FirstPasscode keeps a draft drawing, ConfirmPasscode compares a second drawing with that
     * draft and stores it, and MatchPasscode checks a drawing against the stored pattern.
     */
    public enum PasscodeStage {
        MatchPasscode, FirstPasscode, ConfirmPasscode;
    }

    public PasscodeStage      stage = PasscodeStage.FirstPasscode;
    /**
     * Value of the "type" extra; the listener gives 101, 201, 202 and 203 their own behaviour.
     */
    public int                passcodeMode;
    /**
     * Holds the decoded stored pattern, or the first drawing while a new pattern is being
     * recorded; it stays empty when no passcode is stored.
     */
    public List<PatternLockView.Dot> savedDots = new ArrayList<>();
    public Gson gson = new Gson();
    /**
     * Gson needs this runtime type to decode and encode the generic List<Dot>.
     */
    public Type dotListType = new TypeToken<List<PatternLockView.Dot>>() {}.getType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        ButterKnife.bind(this);
        // When the extra is missing, 201 is used, which means checking the stored pattern.
        passcodeMode = getIntent().getIntExtra("type", 201);

        // 101 records a new pattern, the other modes check the saved one
        switch (passcodeMode) {
        case 101:
            stage = PasscodeStage.FirstPasscode;
            break;
        // Case 202 also hides the Up button, then falls through so it sets MatchPasscode like 201
        // and 203.
        case 202:
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        case 201:
        case 203:
            stage = PasscodeStage.MatchPasscode;
        }
        // A null result means no passcode is stored yet, and savedDots keeps its empty list.
        String savedPasscode = AppPreferences.instance.prefs
                .getString("passcode", null);
        if (savedPasscode != null) {
            savedDots = gson.fromJson(savedPasscode, dotListType);
        }
        patternView.addPatternListener(new PatternListener() {

            @Override
            public void onPatternProgress(List<PatternLockView.Dot> pattern) {}

            @Override
            public void onPatternDetected(List<PatternLockView.Dot> pattern) {
                if (stage == PasscodeStage.FirstPasscode) {
                    pattern.toString();
                    instructionTextView
                            .setText(R.string.pattern_recorded_msg);
                    stage = PasscodeStage.ConfirmPasscode;
                    // The next detected pattern is compared against this copy of the first
                    // drawing.
                    savedDots = new ArrayList<>(pattern);
                }
                else if (stage == PasscodeStage.ConfirmPasscode) {
                    // The drawing is encoded before the comparison, so the same JSON can be stored
                    // if it matches.
                    String dots = gson.toJson(pattern, dotListType);
                    // The lists match when their text forms are equal, which means the same dots
                    // in the same order.
                    if (pattern.toString()
                            .equals(savedDots.toString())) {
                        patternView.setViewMode(0);
                        // A confirmed pattern replaces any passcode stored before.
                        MeshStringUtils.savePreferenceString(
                                AppPreferences.instance.prefs,
                                "passcode", dots);
                        // Only mode 101 returns to the settings screen, and CLEAR_TOP with
                        // SINGLE_TOP reuses an instance already on the stack. Every mode then
                        // closes this screen.
                        if (passcodeMode == 101) {
                            Intent intent = new Intent(PasscodeInputActivity.this,
                                    PasscodeSettingActivity.class);
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                        finish();
                    }
                    else {
                        // The stage stays ConfirmPasscode, so the retry is checked against the
                        // same first drawing.
                        instructionTextView
                                .setText(R.string.try_again_msg);
                        patternView.setViewMode(2);
                    }
                }
                else {
                    if (pattern.toString()
                            .equals(savedDots.toString())) {
                        // The unlock flag is set before the mode decides what happens next.
                        AppPreferences.instance.setAppIsUnlock(true);
                        patternView.setViewMode(0);
                        switch (passcodeMode) {
                        case 202:
                            openStartScreen();
                            break;
                        case 203:
                            // The activity that started this screen for a result receives
                            // RESULT_OK.
                            setResult(Activity.RESULT_OK);
                            finish();
                            break;
                        case 201:
                            // The screen stays open and starts a new recording round. Example:
                            // draw the stored pattern, draw a new pattern, draw it again, and the
                            // new one is stored and the screen closes.
                            patternView.clearPattern();
                            stage = PasscodeStage.FirstPasscode;
                            break;
                        }
                    }
                    else {
                        // The stage stays MatchPasscode, so the user can try again against the
                        // same stored pattern.
                        instructionTextView
                                .setText(R.string.try_again_msg);
                        patternView.setViewMode(2);
                    }
                }
            }

            @Override
            public void onPatternStarted() {}

            @Override
            public void onPatternCleared() {}
        });

    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }
}
