/*
 * Event describing an app-version check; the constructor overwrites each field initializer, so the
 * null strings passed on failure leave those fields null.
 */
package app.net.response;

public class VersionInfo extends Event {

    public String minVersion = "";
    public String currentVersion = "";
    public String storeUrl = "";

    public boolean success;

    public VersionInfo(boolean success, String minVersion, String currentVersion, String storeUrl) {
        this.success = success;
        this.minVersion = minVersion;
        this.currentVersion = currentVersion;
        this.storeUrl = storeUrl;
    }
}
