/*
 * Dialog button listener that does nothing; the constructor argument is not kept, so a button
 * using it has no effect beyond the dialog's own handling.
 */
package app.scene.detail.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.scene.GroupSceneDetailsFragment;

public class NoOpDialogClickListener2 implements DialogInterface.OnClickListener {

    public NoOpDialogClickListener2(GroupSceneDetailsFragment restoreSceneDetailsFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
