/*
 * Keeps the UserDeviceManager it was built with; UserDeviceManager.init installs it on Gen1Api.
 */
package app.control2;

import l.a.a.gen1.Gen1Api;

/**
 * Gen1Api's listener: the Gen1 frames it decodes (new, ready to pair, status, reset) go to the
 * device manager.
 */
public class UserDeviceListener implements Gen1Api.Listener {

    public final UserDeviceManager manager;

    public UserDeviceListener(UserDeviceManager manager) {
        this.manager = manager;
    }
}
