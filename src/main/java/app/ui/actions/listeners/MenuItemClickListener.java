/*
 * Opens the settings page for the tapped menu row. The rule section and the row's code pick the
 * page, which replaces the fragment container, and the change is put on the back stack.
 */
package app.ui.actions.listeners;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.sgas.leddimapp.R;

import app.control.AppData;

import no.elletor.led.ui.actions.setting.ActionDeviceFragment;
import no.elletor.led.ui.actions.setting.ActionMemberFragment;
import no.elletor.led.ui.actions.setting.ActionMenuFragment;
import no.elletor.led.ui.actions.setting.ActionSceneFragment;
import no.elletor.led.ui.actions.setting.ActionTimeFragment;

public class MenuItemClickListener implements View.OnClickListener {
    public final ActionMenuFragment.ActionMenuAdapter outer;
    public final int position;

    public MenuItemClickListener(ActionMenuFragment.ActionMenuAdapter actionMenuAdapter, int position) {
        this.outer = actionMenuAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ActionMenuFragment fragment = outer.fragment;
        int settingType = fragment.settingType;
        // The code is read at click time from the row at the position given when the listener was
        // made.
        int code = fragment.items.get(position).code;
        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // For Action rules, codes 1 and 2 open the member page, 3 and 5 the device page, and any
        // other code the scene page. For other rules, codes below 100 open the member page, 100 to
        // 199 the device page, and 200 or more the time page. Each page gets the setting type, -1
        // and the code, e.g. code 150 outside Action opens the device page.
        transaction.replace(R.id.fragment_container,
                        fragment.ruleSection == AppData.TriggerType.Action ?
                                code == 1 || code == 2 ? ActionMemberFragment.newInstance(settingType, -1, code) :
                                code == 3 || code == 5 ? ActionDeviceFragment.newInstance(settingType, -1, code) :
                                        ActionSceneFragment.newInstance(settingType, -1, code) :
                                code < 100 ? ActionMemberFragment.newInstance(settingType, -1, code) :
                                        code < 200 ? ActionDeviceFragment.newInstance(settingType, -1, code) :
                                                ActionTimeFragment.newInstance(settingType, -1, code), null);
        // open transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // With this entry on the back stack, a back press pops the settings page and shows the
        // menu again.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
