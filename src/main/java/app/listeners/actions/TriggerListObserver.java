/*
 * Takes the first action list loaded for an automation, stores it in the list activity's
 * actionsByAutomation map and rebuilds the list.
 */
package app.listeners.actions;

import androidx.lifecycle.Observer;

import java.util.List;

import app.core.DataModelManager;
import app.db.dao.ActionDaoImpl;
import app.db.entity.ThermostatTimerSet;

import no.elletor.led.ui.actions.ActionListActivity;

public class TriggerListObserver implements Observer
{
	public final ThermostatTimerSet key;
	public final ActionListActivity.ViewHolderListener owner;

	public TriggerListObserver(ActionListActivity.ViewHolderListener viewHolderListener, ThermostatTimerSet automation) {
		this.owner = viewHolderListener;
		this.key = automation;
	}

	@Override
	public void onChanged(Object value) {

		List a = (List) value;
		// Only the first value is needed, so stop observing
		((ActionDaoImpl) DataModelManager.INSTANCE.actionDao()).observeByAutomationId(key.serverId).removeObserver(this);
		this.owner.activity.actionsByAutomation.put(this.key, a);
		ActionListActivity.updateList(this.owner.activity);
	}
}
