/*
 * Starts creating a new automation. onCreate resets the AppData singleton and fills its settings
 * with the schedule id, a numbered name, a random UUID and enabled set to true. It then shows the
 * first step. showStep maps step numbers to fragments in a single container, and step 3 opens
 * ActionDetailsActivity instead. A step can set backCallback to take over the back button.
 */
package no.elletor.led.ui.actions;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sgas.leddimapp.R;

import java.util.UUID;

import app.automation.viewmodel.GroupInfoViewModel;
import app.control.AppData;
import app.home.NoMenuActivity;

import no.elletor.led.ui.actions.setting.ActionMenuFragment;
import no.elletor.led.ui.actions.setting.ActionTimeFragment;
import androidx.lifecycle.ViewModelProviders;

public class ActionCreateActivity extends NoMenuActivity{

    /**
     * When set, onBackPressed calls this instead of the default back handling.
     */
    public interface BackCallback {
        void onBack();
    }

    /**
     * Read from the "sct_id" extra, or -1 when that extra is missing.
     */
    public long scheduleId;
    /**
     * Read from the "name_num" extra, defaulting to 1; it becomes the number at the end of the
     * generated name.
     */
    public int nameNum = 1;

    public BackCallback backCallback = null;

    /**
     * Only step -1 stays off the back stack, so back from the first screen falls through to
     * default handling rather than popping a fragment.
     */
    public void showStep(int step) {

        // Every step after the first one goes on the back stack
        replaceStep(R.id.fragment_container, step, step != -1);
    }

    @Override
    public void onBackPressed() {
        if (backCallback != null) {
            backCallback.onBack();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_setting);

        Intent intent = getIntent();
        scheduleId = intent.getLongExtra("sct_id", -1);
        nameNum = intent.getIntExtra("name_num", 1);

        GroupInfoViewModel viewModel = ViewModelProviders.of(this).get(GroupInfoViewModel.class);

        // Must run before the settings writes below, which all go through getInstance.
        AppData.newInstance();
        AppData.getInstance().settings.localId = scheduleId;
        // The name is the localized action label, a space, then the number; with nameNum 3 it ends
        // in " 3".
        String name = String.format("%s %s", getString(R.string.action), String.valueOf(nameNum));
        AppData.getInstance().settings.name = name;
        AppData.getInstance().settings.uuid = UUID.randomUUID().toString();
        AppData.getInstance().settings.enabled = true;

        // Step -1 is the trigger menu, the first screen.
        int step = -1;
        showStep(step);
    }

    private void replaceStep(int containerId, int step, boolean addToBackStack) {
        Fragment setFrag = null;

        // Steps -1, 0 and 1 open ActionMenuFragment for Trigger, Condition and Action in turn.
        // Step 2 opens ActionTimeFragment with -1 for both trailing arguments.
        switch (step) {
            case -1:
                setFrag = ActionMenuFragment.newInstance(AppData.TriggerType.Trigger.value);
                break;
            case 0:
                setFrag = ActionMenuFragment.newInstance(AppData.TriggerType.Condition.value);
                break;
            case 1:
                setFrag = ActionMenuFragment.newInstance(AppData.TriggerType.Action.value);
                break;
            case 2:
                setFrag = ActionTimeFragment.newInstance(AppData.TriggerType.Action.value, -1, -1);
                break;
            case 3:
                // Step 3 leaves this activity and passes automation_id -1. It returns before the
                // transaction, so the fragment container is left unchanged.
                Intent intent = new Intent(ActionCreateActivity.this, ActionDetailsActivity.class);
                intent.putExtra("automation_id", -1);
                // With CLEAR_TOP and SINGLE_TOP, an ActionDetailsActivity already in the task is
                // brought forward. Activities above it are finished, and it gets the intent
                // through onNewIntent instead of being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        trans.replace(containerId, setFrag, null);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Adding to the back stack lets back return to the previous step's fragment.
        if (addToBackStack)
            trans.addToBackStack(null);

        trans.commit();
    }
}
