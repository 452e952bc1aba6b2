/*
 * Starts one barcode decode on the activity's scanner view; barcodeCallback receives the result,
 * and the task must run again for another scan.
 */
package app.device.pairing.tasks;

import no.elletor.led.ui.device.pair.QRCodeScanActivity;

public class QRCodeStartScanTask implements Runnable {

    public final QRCodeScanActivity activity;

    public QRCodeStartScanTask(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.decoratedBarcodeView.decodeSingle(activity.barcodeCallback);
    }
}
