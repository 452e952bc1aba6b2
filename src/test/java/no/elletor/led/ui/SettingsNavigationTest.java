/*
 * Checks that screens open from their starters with the right extras. The signed-in state from
 * SignedInScreens is extended with extra devices, automations and members, all inserted on the
 * single IO thread before the screens that read them open. Home starts the settings, every
 * settings row is clicked in turn, and some of the screens reached are kept and used as starters
 * for deeper screens. Every open and row lookup runs idle so queued database work and main-looper
 * tasks have finished before a view is read.
 */
package no.elletor.led.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sgas.leddimapp.R;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import app.db.entity.Account;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.ThermostatTimerSet;

import no.elletor.led.ui.actions.ActionDetailsActivity;
import no.elletor.led.ui.actions.ActionListActivity;
import no.elletor.led.ui.actions.ActionSettingActivity;
import no.elletor.led.ui.actions.setting.ActionMenuFragment;
import no.elletor.led.ui.device.ManageDeviceActivity;
import no.elletor.led.ui.device.pair.PairingActivity;
import no.elletor.led.ui.device.pair.PairingStep2Fragment;
import no.elletor.led.ui.device.pairingreset.PairingResetActivity;
import no.elletor.led.ui.group.GroupControlActivity;
import no.elletor.led.ui.location.LocationListActivity;
import no.elletor.led.ui.location.MemberDetailsActivity;
import no.elletor.led.ui.location.MemberListActivity;
import no.elletor.led.ui.scene.GroupSceneDetailsActivity;
import no.elletor.led.ui.scene.GroupSceneDetailsFragment;
import no.elletor.led.ui.setting.GuideActivity;
import no.elletor.led.ui.setting.GuideInstructionActivity;
import no.elletor.led.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;

/**
 * Home's menu opens the settings with what Home found among the devices; each settings row opens
 * its screen; the other screens open from the screens that start them, with their extras.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsNavigationTest extends SignedInScreens {

  /** The row `position` of the list, scrolled into view and laid out. */
  static View row(RecyclerView list, int position) throws Exception {
    // The row is laid out only after scrolling and idling; a row that is still unbound has no view
    // holder and the lookup throws.
    list.scrollToPosition(position);
    idle();
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /**
   * The fragment in fragment_container, or null when none is there; the host must be a
   * FragmentActivity or the cast throws.
   */
  static Class<?> shown(Activity host) {
    Fragment fragment = ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    return fragment == null ? null : fragment.getClass();
  }

  @Test
  public void settingsRowsAndNewScreensOpenFromTheirStarters() throws Exception {
    // A tunable white dimmer and a thermostat are added before Home opens, so Home sets
    // has_tw_dimmers and has_thermostat when it starts settings.
    insertDevice("Tunable", Device.DeviceType.TWDimmer, 2);
    insertDevice("Thermostat", Device.DeviceType.Thermostat, 3);
    Activity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    shadowOf(home).clickMenuItem(R.id.setting);
    Intent toSettings = started(home, SettingActivity.class);
    assertTrue(toSettings.getBooleanExtra("has_tw_dimmers", false));
    assertTrue(toSettings.getBooleanExtra("has_thermostat", false));

    SettingActivity settings = (SettingActivity) open(toSettings);
    Set<String> reached = new TreeSet<>();
    Activity actionList = null;
    Activity pairingReset = null;
    Activity guide = null;
    Activity manageDevices = null;
    // Every row must start an activity, otherwise open gets a null intent and throws; the screens
    // needed later are kept as they are reached.
    for (int position = 0; position < settings.recyclerView.getAdapter().getItemCount(); position++) {
      row(settings.recyclerView, position).performClick();
      Intent intent = shadowOf(settings).getNextStartedActivity();
      Activity screen = open(intent);
      reached.add(screen.getClass().getSimpleName());
      actionList = screen instanceof ActionListActivity ? screen : actionList;
      pairingReset = screen instanceof PairingResetActivity ? screen : pairingReset;
      guide = screen instanceof GuideActivity ? screen : guide;
      manageDevices = screen instanceof ManageDeviceActivity ? screen : manageDevices;
    }
    // A TreeSet makes the comparison independent of row order.
    assertEquals(new TreeSet<>(Arrays.asList("AboutActivity", "ActionListActivity", "AwayDetailsActivity",
        "ChangePasswordActivity", "DebuggingSettingActivity", "GroupListActivity", "GuideActivity", "LanguageActivity",
        "ManageDeviceActivity", "NorreLinListActivity", "OTAActivity", "PairingResetActivity", "PasscodeInputActivity",
        "RemoveAccountActivity", "SectorSceneDetailsActivity", "SmartPlugActivity", "ThermostatTimerListActivity",
        "TimerListActivity")), reached);
    // Step 1 searches; a gateway that an earlier test's stand-ins still run moves it on to step 3.
    assertTrue(shown(pairingReset).getSimpleName().matches("PairingResetStep[13]Fragment"));

    // Automations: a row opens its details, whose "when" add opens the trigger menu.
    ThermostatTimerSet automation = new ThermostatTimerSet();
    automation.name = "Automation 1";
    automation.uuid = "automation-1";
    automation.localId = sectorId;
    // The insert waits on the IO thread, and idle then lets the automation list pick the new row
    // up.
    long automationId = inBackground(() -> ThermostatTimerSet.getTimerSetDao().insert(automation));
    idle();
    // The new automation is expected at position 1 of the list.
    row(((ActionListActivity) actionList).recyclerView, 1).performClick();
    Intent toDetails = started(actionList, ActionDetailsActivity.class);
    // The -1 default makes a missing extra fail the comparison.
    assertEquals(automationId, toDetails.getLongExtra("automation_id", -1));
    Activity details = open(toDetails);
    details.findViewById(R.id.when_add).performClick();
    Activity actionSetting = open(started(details, ActionSettingActivity.class));
    assertEquals(ActionMenuFragment.class, shown(actionSetting));

    guide.findViewById(R.id.instruction).performClick();
    Intent toInstruction = started(guide, GuideInstructionActivity.class);
    assertEquals(guide.getString(R.string.guide_instruction_url), toInstruction.getStringExtra("url"));
    open(toInstruction);

    shadowOf(manageDevices).clickMenuItem(R.id.add);
    // Add from the device list opens pairing directly at step 2.
    assertEquals(PairingStep2Fragment.class, shown(open(started(manageDevices, PairingActivity.class))));

    // Members: the admin's sheet of a location lists its members; the admin opens another's details.
    for (String email : new String[] {EMAIL, "other@example.com"}) {
      Account member = new Account();
      member.userId = sectorId;
      member.email = email;
      member.role = EMAIL.equals(email) ? Household.MemberRole.Admin : Household.MemberRole.Member;
      member.status = Account.AccountStatus.Normal;
      inBackground(() -> Account.accountDao().insert(member));
    }
    LocationListActivity locations = (LocationListActivity) open(new Intent(RuntimeEnvironment.getApplication(), LocationListActivity.class));
    row((RecyclerView) locations.findViewById(R.id.location_list), 0).findViewById(R.id.more).performClick();
    idle();
    locations.adminSheet.getDialog().findViewById(R.id.view).performClick();
    Intent toMembers = started(locations, MemberListActivity.class);
    assertEquals(SECTOR, toMembers.getStringExtra("uuid"));
    MemberListActivity members = (MemberListActivity) open(toMembers);
    // The member order is not fixed, so the row clicked is whichever is not the signed-in user.
    row(members.recyclerView, members.members.get(0).email.equals(EMAIL) ? 1 : 0).performClick();
    Intent toMember = started(members, MemberDetailsActivity.class);
    assertEquals("other@example.com", toMember.getStringExtra("email"));
    open(toMember);

    // The group screen needs the group id and the admin flag as extras.
    GroupControlActivity group = (GroupControlActivity) open(new Intent(RuntimeEnvironment.getApplication(), GroupControlActivity.class)
        .putExtra("gp_id", groupId).putExtra("is_admin", true));
    // Scene details are opened through the screen's own method instead of a row click.
    group.openSceneDetails(0, true, -2);
    assertEquals(GroupSceneDetailsFragment.class, shown(open(started(group, GroupSceneDetailsActivity.class))));
  }
}
