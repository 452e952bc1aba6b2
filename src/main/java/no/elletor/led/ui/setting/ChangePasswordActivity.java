/*
 * Hosts the change-password form. onCreate only inflates the layout and binds the three inputs,
 * their layouts and the progress bar; all checking and the network request live in the click
 * listener that ChangePasswordActivity_ViewBinding attaches to the change_password button.
 */
package no.elletor.led.ui.setting;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.home.VersionCheckActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.sgas.leddimapp.R;

/**
 * Activity that deal with the change password
 */

public class ChangePasswordActivity extends VersionCheckActivity {



    @BindView(R.id.old_password)
    public EditText oldPassword;
    @BindView(R.id.new_password)
    public EditText newPassword;
    @BindView(R.id.confirm_password)
    public EditText confirmPassword;

    @BindView(R.id.old_password_layout)
    public TextInputLayout oldPasswordLayout;
    @BindView(R.id.new_password_layout)
    public TextInputLayout newPasswordLayout;
    @BindView(R.id.confirm_password_layout)
    public TextInputLayout confirmPasswordLayout;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Binding has to follow setContentView, because the lookups search the inflated layout and
        // fail on any view that is not there yet.
        ButterKnife.bind(this);
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }
}
