/*
 * Binds QRCodeScanActivity's decoratedBarcodeView to qr_code_scan_view in its layout, throwing if
 * that view is missing or is not a DecoratedBarcodeView.
 */
package no.elletor.led.ui.device.pair;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.sgas.leddimapp.R;

public class QRCodeScanActivity_ViewBinding implements Unbinder {
    public QRCodeScanActivity_ViewBinding(final QRCodeScanActivity target, View view) {
        target.decoratedBarcodeView = Utils.findRequiredViewAsType(view, R.id.qr_code_scan_view, "field 'decoratedBarcodeView'", DecoratedBarcodeView.class);
    }

    @Override
    public void unbind() {
    }
}
