/*
 * Back handler for the time fragment inside the action setting screen. When the fragment's
 * modified flag is false, it clears the activity's back handler and goes back. Otherwise it shows
 * a non-cancelable discard dialog, where yes clears the handler and goes back and no does nothing.
 */
package app.ui.actions.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

import no.elletor.led.ui.actions.ActionSettingActivity;
import no.elletor.led.ui.actions.setting.ActionTimeFragment;

public class TimeSettingDiscardListener implements ActionSettingActivity.BackHandler {

    public final ActionTimeFragment fragment;

    public TimeSettingDiscardListener(ActionTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleBack() {
        if (!fragment.modified) {
            ((ActionSettingActivity)fragment.getActivity()).backHandler = null;
            fragment.getActivity().onBackPressed();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setMessage(R.string.discard_edit_message);
        // Without cancellation, pressing back or tapping outside cannot close the dialog; only its
        // yes or no button can.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ((ActionSettingActivity)fragment.getActivity()).backHandler = null;
                fragment.getActivity().onBackPressed();
            }
        });
        // Answering no leaves the modified flag and the registered handler as they are, so the
        // question is asked again on the next back press.
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }
}
