/*
 * Bottom sheet of member actions. It inflates its own layout into the dialog, binds the make-admin
 * view and keeps the hosting context as its action listener while attached. The clicks that call
 * onMakeAdmin or onRemoveShared are wired in the matching binding class, which reads listener when
 * a click happens.
 */
package no.elletor.led.ui.location;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sgas.leddimapp.R;

public class MemberListBottomSheetDialogFragment extends BottomSheetDialogFragment {
    @BindView(R.id.make_admin)
    public TextView makeAdminButton;

    public ActionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements ActionListener. Otherwise it stays
        // null, and the action buttons just dismiss the sheet.
        if (context instanceof ActionListener) {
            listener = (ActionListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_member_list, null);
        dialog.setContentView(contentView);

        ButterKnife.bind(this, contentView);

        return dialog;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    public interface ActionListener {
        void onMakeAdmin();

        void onRemoveShared();
    }
}
