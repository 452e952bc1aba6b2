/*
 * Connects a registration screen's views to its activity. The constructor finds the email,
 * password, confirm-password and username inputs in the given root view, along with their layouts,
 * a progress bar and the register button, and stores them on the activity's fields. It then
 * attaches listeners. Text watchers run the activity's validators on every edit, and a debounced
 * click listener forwards button taps to register.
 */
package no.elletor.led.ui.usermanangement;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sgas.leddimapp.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class RegisterActivity_ViewBinding implements Unbinder {

    public RegisterActivity_ViewBinding(final RegisterActivity activity, View view) {
        // findRequiredView throws if the id is not in the hierarchy, and the description string
        // names the field and method in that error.
        final View emailView = Utils.findRequiredView(view, R.id.email, "field 'emailTextInput' and method 'onEmailChanged'");
        // castView reports the same id and field if the view found is not a TextInputEditText.
        activity.emailTextInput = Utils.castView(emailView, R.id.email, "field 'emailTextInput'", TextInputEditText.class);
        // Only onTextChanged does any work, so validation runs after every change, including
        // deletions and pastes.
        emailWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the full current text of the field, not just the changed range.
                activity.validateEmail(s);
            }
        };
        ((TextView) emailView).addTextChangedListener(emailWatcher);
        final View passwordView = Utils.findRequiredView(view, R.id.password, "field 'passwordTextInput' and method 'onPasswordChanged'");
        activity.passwordTextInput = Utils.castView(passwordView, R.id.password, "field 'passwordTextInput'", TextInputEditText.class);
        passwordWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password and confirm fields both call the same match check, so editing
                // either one re-runs the comparison against the other.
                activity.validatePasswordMatch();
            }
        };
        ((TextView) passwordView).addTextChangedListener(passwordWatcher);
        final View confirmPasswordView = Utils.findRequiredView(view, R.id.confirm_password, "field 'confirmPasswordTextInput' and method 'onPasswordChanged'");
        activity.confirmPasswordTextInput = Utils.castView(confirmPasswordView, R.id.confirm_password, "field 'confirmPasswordTextInput'", TextInputEditText.class);
        confirmPasswordWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same check as the password watcher, so typing in this field alone updates the
                // mismatch state.
                activity.validatePasswordMatch();
            }
        };
        ((TextView) confirmPasswordView).addTextChangedListener(confirmPasswordWatcher);
        final View usernameView = Utils.findRequiredView(view, R.id.username, "field 'usernameTextInput' and method 'onUsernameChanged'");
        activity.usernameTextInput = Utils.castView(usernameView, R.id.username, "field 'usernameTextInput'", TextInputEditText.class);
        usernameWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validates the full current username text on each change.
                activity.validateUsername(s);
            }
        };
        ((TextView) usernameView).addTextChangedListener(usernameWatcher);
        // The layouts get no listeners; findRequiredViewAsType combines the lookup and the type
        // check in one call.
        activity.passwordLayout = Utils.findRequiredViewAsType(view, R.id.password_layout, "field 'passwordLayout'", TextInputLayout.class);
        activity.confirmPasswordLayout = Utils.findRequiredViewAsType(view, R.id.confirm_password_layout, "field 'confirmPasswordLayout'", TextInputLayout.class);
        activity.usernameLayout = Utils.findRequiredViewAsType(view, R.id.username_layout, "field 'usernameLayout'", TextInputLayout.class);
        activity.emailLayout = Utils.findRequiredViewAsType(view, R.id.email_layout, "field 'emailLayout'", TextInputLayout.class);
        // Required like the other views, so layouts bound with this class must contain a progress
        // view.
        activity.progressBar = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progressBar'", ProgressBar.class);
        // The debouncing listener ignores repeat clicks until the main thread re-enables it, so a
        // fast double tap reaches register only once.
        Utils.findRequiredView(view, R.id.register, "method 'register'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.register(v);
            }
        });
    }

    /**
     * Each field holds the watcher attached to the matching input in the constructor.
     */
    public TextWatcher emailWatcher;
    public TextWatcher passwordWatcher;
    public TextWatcher confirmPasswordWatcher;
    public TextWatcher usernameWatcher;

    @Override
    public void unbind() {

    }
}
