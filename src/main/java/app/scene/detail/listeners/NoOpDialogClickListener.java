/*
 * Dialog button listener that takes no action when pressed; the fragment passed to the constructor
 * is ignored.
 */
package app.scene.detail.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.scene.SceneDetailsFragment;

public class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener(SceneDetailsFragment fragment) {
        // no-op
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no-op
    }
}
