package app.device.pairingreset;

/**
 * Events the pairing-reset fragments report back to their hosting activity.
 */
public interface PairingResetCallbacks {
    void onCancel();
    void onGatewayReset();
    void onDeviceFound();
}
