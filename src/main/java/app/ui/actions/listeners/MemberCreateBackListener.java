/*
 * Handles back presses on the member page of the action create screen. If checkSelectionChanged
 * reports an edited selection, a dialog asks whether to discard it. Yes clears the activity's
 * backCallback and repeats the back press, so this callback is no longer set when the activity
 * handles that press. No keeps the selection and the page.
 */
package app.ui.actions.listeners;

import android.content.DialogInterface;

import com.sgas.leddimapp.R;

import no.elletor.led.ui.actions.ActionCreateActivity;
import no.elletor.led.ui.actions.setting.ActionMemberFragment;

public class MemberCreateBackListener implements ActionCreateActivity.BackCallback {
    public final ActionMemberFragment fragment;

    public MemberCreateBackListener(ActionMemberFragment actionMemberFragment) {
        this.fragment = actionMemberFragment;
    }

    @Override
    public void onBack() {
        if (ActionMemberFragment.checkSelectionChanged(fragment)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.getActivity());
            builder.setMessage(R.string.discard_edit_message);
            // With cancel turned off, the back key and outside taps do not close the dialog, so
            // the user must answer yes or no.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((ActionCreateActivity) fragment.getActivity()).backCallback = null;
                    fragment.getActivity().onBackPressed();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });
            builder.show();
        } else {
            ((ActionCreateActivity) fragment.getActivity()).backCallback = null;
            fragment.getActivity().onBackPressed();
        }
    }
}
