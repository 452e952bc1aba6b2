/*
 * Runnable that sends one device's warm-white value. It uses the setting's normal warm-white field
 * when the activity's normal live view is on, and the midnight field otherwise. The choice is made
 * when the task runs, so a live view toggle between building and running the task is respected.
 */
package app.norrelin.runnable;

import app.control2.UserDeviceManager;
import app.db.entity.NorreLinSetting;
import app.db.entity.Device;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;

public class HeaderWarmTask implements Runnable {

    public final NorreLinDetailsActivity.HeaderViewHolder headerPos;
    public final NorreLinSetting settings;
    public final Device item;

    public HeaderWarmTask(
            NorreLinDetailsActivity.HeaderViewHolder headerVh,
            NorreLinSetting setting,
            Device item) {
        this.headerPos = headerVh;
        this.settings = setting;
        this.item = item;
    }

    @Override
    public void run() {
        int warmWhiteLevel = headerPos.activity.normalLiveViewOn
                ? settings.warmWhite : settings.midnightWarmWhite;
        UserDeviceManager.getInstance().setWarmWhite(item, warmWhiteLevel);
    }
}
