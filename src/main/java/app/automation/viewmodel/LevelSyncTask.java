/*
 * Writes a list of named levels into per-slot CCT presets for the owner's device. It marks a
 * preset for sync only when the preset is new or one of its values differs.
 */
package app.automation.viewmodel;

import java.util.List;

import app.control.NamedValue;
import app.db.dao.CctApplicationPresetDaoImpl;
import app.db.entity.CctPreset;
import app.db.entity.SyncableEntity;

public class LevelSyncTask implements Runnable {
    public final DeviceSyncViewModel2 owner;
    public final List levels;

    public LevelSyncTask(DeviceSyncViewModel2 viewModel, List levels) {
        this.owner = viewModel;
        this.levels = levels;
    }

    @Override
    public void run() {
        // Slot numbers are list positions, so three levels touch slots 0, 1 and 2, and presets in
        // higher slots are left alone.
        for (int i = 0; i < levels.size(); i++) {
            CctPreset preset = ((CctApplicationPresetDaoImpl) CctPreset.getCctApplicationPresetDao()).findByDeviceAndSlot(owner.deviceId,
                    i);
            boolean needsSync = false;
            NamedValue level = (NamedValue) levels.get(i);
            // A missing preset is created for this device and slot, and it is always marked even
            // if no field then differs.
            if (preset == null) {
                preset = new CctPreset();
                preset.deviceId = owner.deviceId;
                preset.setSlot(i);
                needsSync = true;
            }
            // The level's index goes to level, its order to warmWhite and its label to name. Each
            // mismatch overwrites the preset value.
            if (preset.level != level.index) {
                preset.level = level.index;
                needsSync = true;
            }
            if (preset.warmWhite != level.order) {
                preset.warmWhite = level.order;
                needsSync = true;
            }
            if (!preset.name.equals(level.label)) {
                preset.name = level.label;
                needsSync = true;
            }
            if (needsSync) {
                preset.setSyncAction(SyncableEntity.SyncAction.Sync);
            }
        } }
}
