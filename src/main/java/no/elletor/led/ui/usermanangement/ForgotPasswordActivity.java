/*
 * Checks the email typed on the password reset screen and shows errors on its input layout. Views
 * are bound in onCreate, and the request itself is sent from ForgotPasswordActivity_ViewBinding,
 * which calls validateEmail both while typing and on the reset click.
 */
package no.elletor.led.ui.usermanangement;

import android.os.Bundle;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sgas.leddimapp.R;

import app.home.NoMenuActivity;
import app.util.UiHelper;

public class ForgotPasswordActivity extends NoMenuActivity {
    @BindView(R.id.email)
    public TextInputEditText emailTextInput;
    @BindView(R.id.email_layout)
    public TextInputLayout emailLayout;
    @BindView(R.id.progress)
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Trims first, so "  " counts as blank. A non-empty value passes only if UiHelper.hasAtSign
     * accepts it, which also clears the layout error; any other value gets the not-valid message
     * and returns false.
     */
    public boolean validateEmail(CharSequence charSequence) {
        String email = charSequence.toString().trim();
        if (email.isEmpty()) {
            emailLayout.setError(getString(R.string.blank_email_warning));
        } else if (UiHelper.hasAtSign(email)) {
            emailLayout.setErrorEnabled(false);
            return true;
        } else {
            emailLayout.setError(getString(R.string.email_not_valid_warning));
        }
        return false;
    }

    public final void showInvalidEmail() {
        emailLayout.setError(getString(R.string.invalid_email));
    }
}
