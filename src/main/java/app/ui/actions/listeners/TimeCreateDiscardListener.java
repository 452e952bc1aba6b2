/*
 * Back handler for the time fragment inside the action creation screen. It checks the fragment's
 * modified flag, goes straight back after unregistering itself when nothing changed, and otherwise
 * asks for confirmation in a dialog that must be answered before going back.
 */
package app.ui.actions.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

import no.elletor.led.ui.actions.ActionCreateActivity;
import no.elletor.led.ui.actions.setting.ActionTimeFragment;

public class TimeCreateDiscardListener implements ActionCreateActivity.BackCallback {

    public final ActionTimeFragment fragment;

    public TimeCreateDiscardListener(ActionTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBack() {
        if (!fragment.modified) {
            ((ActionCreateActivity)fragment.getActivity()).backCallback = null;
            fragment.getActivity().onBackPressed();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setMessage(R.string.discard_edit_message);
        // The non-cancelable dialog can only be closed through its yes or no button.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ((ActionCreateActivity)fragment.getActivity()).backCallback = null;
                fragment.getActivity().onBackPressed();
            }
        });
        // No keeps the edits and keeps this handler registered, so a later back press shows the
        // dialog again.
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }
}
