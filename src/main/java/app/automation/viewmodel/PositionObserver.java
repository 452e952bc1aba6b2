/*
 * Copies each non-null count from an observed source into the scene editor's sceneSlotCount. A
 * null value leaves the previous count unchanged.
 */
package app.automation.viewmodel;

import androidx.lifecycle.Observer;

public class PositionObserver implements Observer {
    public final SectorSelectFunction owner;

    public PositionObserver(SectorSelectFunction owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object o) {
        if (o != null) {
            owner.owner.sceneSlotCount = (Integer) o;
            int scenes = owner.owner.sceneSlotCount;
        }
    }
}
