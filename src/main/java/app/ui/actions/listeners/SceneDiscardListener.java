/*
 * Back handler for the scene fragment inside the action creation screen. If the fragment reports
 * no unsaved edits, it unregisters itself and lets the activity go back. Otherwise it asks in a
 * non-cancelable dialog whether to discard the edits, and goes back only if the user answers yes.
 */
package app.ui.actions.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

import no.elletor.led.ui.actions.ActionCreateActivity;
import no.elletor.led.ui.actions.setting.ActionSceneFragment;

public class SceneDiscardListener implements ActionCreateActivity.BackCallback {

    public final ActionSceneFragment fragment;

    public SceneDiscardListener(ActionSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBack() {
        if (!ActionSceneFragment.isDirty(fragment)) {
            ((ActionCreateActivity)fragment.getActivity()).backCallback = null;
            fragment.getActivity().onBackPressed();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setMessage(R.string.discard_edit_message);
        // Because the dialog cannot be cancelled, it can only be left through the yes or no
        // button, not by tapping outside it or pressing back.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ((ActionCreateActivity)fragment.getActivity()).backCallback = null;
                fragment.getActivity().onBackPressed();
            }
        });
        // No only closes the dialog, leaving the edits and the registered callback in place, so
        // the next back press asks again.
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }
}
