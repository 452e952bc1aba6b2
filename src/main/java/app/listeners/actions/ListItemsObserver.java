/*
 * Takes the first condition list loaded for an automation, stores it in the list activity's
 * triggersByAutomation map and rebuilds the list.
 */
package app.listeners.actions;

import androidx.lifecycle.Observer;

import java.util.List;

import app.core.DataModelManager;
import app.db.dao.ConditionDaoImpl;
import app.db.entity.ThermostatTimerSet;

import no.elletor.led.ui.actions.ActionListActivity;

public class ListItemsObserver implements Observer
{
	public final ThermostatTimerSet key;
	public final ActionListActivity.ViewHolderListener owner;

	public ListItemsObserver(ActionListActivity.ViewHolderListener viewHolderListener, ThermostatTimerSet automation) {
		this.owner = viewHolderListener;
		this.key = automation;
	}

	@Override
	public void onChanged(Object value) {

		List c = (List) value;
		// Only the first value is needed, so stop observing
		((ConditionDaoImpl) DataModelManager.INSTANCE.conditionDao()).observeByAutomationId(key.serverId).removeObserver(this);
		this.owner.activity.triggersByAutomation.put(this.key, c);
		ActionListActivity.updateList(this.owner.activity);
	}
}
