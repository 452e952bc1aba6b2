/*
 * Keeps the fragment's selected gateway UUIDs in step with one gateway's checkbox: checking adds
 * the UUID and unchecking removes it.
 */
package app.ui.actions.listeners;

import android.widget.CompoundButton;

import app.db.entity.Gateway;

import no.elletor.led.ui.actions.setting.ActionDeviceFragment;

public class GatewayCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActionDeviceFragment.GatewayAdapter adapter;
    public final Gateway gateway;

    public GatewayCheckListener(ActionDeviceFragment.GatewayAdapter adapter, Gateway gateway) {
        this.adapter = adapter;
        this.gateway = gateway;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The contains checks keep each UUID in the selection at most once, and a repeated event
        // with the same state changes nothing.
        if (!isChecked && adapter.fragment.selectedGatewayUuids.contains(gateway.uuid)) {
            adapter.fragment.selectedGatewayUuids.remove(gateway.uuid);
        }
        if (isChecked && !adapter.fragment.selectedGatewayUuids.contains(gateway.uuid)) {
            adapter.fragment.selectedGatewayUuids.add(gateway.uuid);
        }
    }
}
