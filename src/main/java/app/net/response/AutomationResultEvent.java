/*
 * Event pairing one Gateway with a list of Household items; both references are final and set only
 * by the constructor.
 */
package app.net.response;

import java.util.List;

import app.db.entity.Gateway;
import app.db.entity.Household;

public class AutomationResultEvent extends Event {
    public final Gateway automation;
    public final List<Household> items;

    public AutomationResultEvent(Gateway automation, List<Household> items) {
        this.automation = automation;
        this.items = items;
    }
}
