/*
 * Reads a properties file or stream into mKeys and returns the two settings as ints. A later load
 * adds to, or replaces, what earlier loads set.
 */
package com.calterex.uenergy.ota.model;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The user key configuration: "name = value" lines naming how the host confirms the device
 * (ConfirmationMethod; 2 and 4 need host validation) and which on-chip application the
 * bootloader runs after an upgrade (UpgradeBehaviour). A value that is missing reads as 0.
 */
public class UserKeyConfiguration {

    private final Properties mKeys = new Properties();

    public void load(String path) {
        try {
            // A missing or unreadable file is only logged, and the settings stay as they were.
            load(new FileInputStream(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void load(InputStream in) {
        try {
            mKeys.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getConfirmationMethod() {
        return getInt("ConfirmationMethod");
    }

    public int getUpgradeBehaviour() {
        return getInt("UpgradeBehaviour");
    }

    private int getInt(String name) {
        // The value is trimmed first; a value that is not a decimal number throws
        // NumberFormatException.
        return Integer.parseInt(mKeys.getProperty(name, "0").trim());
    }
}
