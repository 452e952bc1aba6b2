/*
 * Event carrying one gen1SettingsTransferred flag; the constructor argument overwrites the field's
 * initial false.
 */
package app.net.response;

public class FlagEvent extends Event {

    public boolean gen1SettingsTransferred = false;

    public FlagEvent(boolean gen1SettingsTransferred) {
        super();
        this.gen1SettingsTransferred = gen1SettingsTransferred;
    }
}
