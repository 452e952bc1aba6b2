package app.home;

import java.util.List;

import app.control.AppPreferences;
import app.core.DataModelManager;
import app.db.entity.Device;
import app.db.entity.Group;
import no.elletor.led.ui.GroupListFragment;
import no.elletor.led.ui.TransferBottomSheetDialogFragment;
import androidx.lifecycle.Observer;

public class GroupSelectObserver implements Observer<List<Device>> {
  private final GroupListFragment fragment;
  private final Group group;

  public GroupSelectObserver(GroupListFragment fragment, Group group) {
    this.fragment = fragment;
    this.group = group;
  }

  /**
   * Acts only after a long press, and clears the flag so one press starts at most one transfer.
   */
  @Override public void onChanged(List<Device> refresh) {

    // unregister the observer
    DataModelManager.INSTANCE.getGroupDeviceDao()
        .observeDevicesInGroup(group.serverId)
        .removeObserver(this);

    if (!fragment.longPressed) {
      return;
    } else {
      // clean up
      fragment.longPressed = false;
    }

    // The transfer sheet opens only when no member is selected yet; its choice starts the transfer.
    if (fragment.groupViewModel.selectedMember == null) {
      fragment.groupViewModel.selectedMember = group;

      // look for a RGBCCT device in this group
      for (Device device : refresh) {
        if (device.isRgbcctDevice()) {
          break;
        }
      }

      // select the group and let the transfer sheet choose the button settings
      fragment.selectingMode = AppPreferences.instance.isTransferCct();
      TransferBottomSheetDialogFragment sheet = new TransferBottomSheetDialogFragment();
      sheet.useTwoButtons = fragment.selectingMode;
      sheet.show(fragment.getChildFragmentManager(), null);
    }
  }
}
