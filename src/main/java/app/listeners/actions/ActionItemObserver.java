/*
 * Takes the first trigger value that observeActiveByAutomationId delivers for an automation. It
 * stores that value, null included, in the list activity's map under the automation and rebuilds
 * the list.
 */
package app.listeners.actions;

import androidx.lifecycle.Observer;

import app.core.DataModelManager;
import app.db.dao.TriggerDaoImpl;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.Trigger;

import no.elletor.led.ui.actions.ActionListActivity;

public class ActionItemObserver implements Observer
{
	public final ThermostatTimerSet key;
	public final ActionListActivity.ViewHolderListener owner;

	public ActionItemObserver(ActionListActivity.ViewHolderListener viewHolderListener, ThermostatTimerSet automation) {
		this.owner = viewHolderListener;
		this.key = automation;
	}

	@Override
	public void onChanged(Object value) {

		Trigger t = (Trigger) value;
		// Only the first value is needed, so stop observing
		((TriggerDaoImpl) DataModelManager.INSTANCE.triggerDao()).observeActiveByAutomationId(key.serverId).removeObserver(this);
		this.owner.activity.conditionsByAutomation.put(this.key, t);
		ActionListActivity.updateList(this.owner.activity);
	}
}
