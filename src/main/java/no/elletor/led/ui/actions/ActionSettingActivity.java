/*
 * Picks and shows the fragment that edits one part of the automation held in AppData. The section
 * type and position from the intent select either the menu of kinds or, for an existing part, a
 * members, devices, time or scene fragment chosen by that part's type code. The fragment that is
 * shown may take over back presses through backHandler.
 */
package no.elletor.led.ui.actions;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sgas.leddimapp.R;

import app.control.AppData;
import app.home.NoMenuActivity;

import no.elletor.led.ui.actions.setting.ActionDeviceFragment;
import no.elletor.led.ui.actions.setting.ActionMemberFragment;
import no.elletor.led.ui.actions.setting.ActionMenuFragment;
import no.elletor.led.ui.actions.setting.ActionSceneFragment;
import no.elletor.led.ui.actions.setting.ActionTimeFragment;

/**
 * Edits one trigger, condition or action of the automation held in AppData (extras
 * "setting_type" and "position"). A position of -1 adds one: the menu of kinds comes first.
 */
public class ActionSettingActivity extends NoMenuActivity {

    /**
     * Lets the shown fragment take over the back press; when null, back goes the usual way.
     */
    public interface BackHandler {
        void handleBack();
    }

    /**
     * Public so that a fragment can set it; nothing in this class clears it.
     */
    public BackHandler backHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_setting);
        // On recreation the fragment manager restores the shown fragment itself; adding another
        // here would put a second one in the container.
        if (savedInstanceState != null) {
            return;
        }

        // A missing setting_type means the trigger section.
        int settingType = getIntent().getIntExtra("setting_type", AppData.TriggerType.Trigger.value);
        int position = getIntent().getIntExtra("position", -1);
        AppData appData = AppData.getInstance();
        Fragment fragment;
        // Any negative position, not only -1, opens the menu of kinds.
        if (position < 0) {
            fragment = ActionMenuFragment.newInstance(settingType);
        } else if (settingType == AppData.TriggerType.Action.value) {
            // Action codes 1 and 2 go to members, 3 and 5 to devices, others to scenes.
            int code = appData.modes.get(position).type.value;
            // For example, action code 2 opens ActionMemberFragment, code 5 ActionDeviceFragment
            // and code 4 ActionSceneFragment, each given the section, the part's serverId and its
            // code.
            long id = appData.modes.get(position).serverId;
            fragment = code == 1 || code == 2 ? ActionMemberFragment.newInstance(settingType, id, code)
                    : code == 3 || code == 5 ? ActionDeviceFragment.newInstance(settingType, id, code)
                    : ActionSceneFragment.newInstance(settingType, id, code);
        } else {
            // Trigger and condition codes below 100 are about members, below 200 about devices,
            // the rest about time.
            int code;
            long id;
            if (settingType == AppData.TriggerType.Condition.value) {
                code = appData.zones.get(position).type.value;
                id = appData.zones.get(position).serverId;
            } else {
                // There is only one trigger, so its position matters only in being 0 or more.
                code = appData.pinCodes.type.value;
                id = appData.pinCodes.serverId;
            }
            // For example, code 42 goes to members, 150 to devices, and 200 or more to time.
            fragment = code < 100 ? ActionMemberFragment.newInstance(settingType, id, code)
                    : code < 200 ? ActionDeviceFragment.newInstance(settingType, id, code)
                    : ActionTimeFragment.newInstance(settingType, id, code);
        }
        // replace removes whatever fragment the container held, and with no back stack entry
        // added, back never returns to an earlier fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (backHandler != null) {
            backHandler.handleBack();
        } else {
            super.onBackPressed();
        }
    }
}
