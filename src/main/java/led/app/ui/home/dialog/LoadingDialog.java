/*
 * Manages two kinds of dialog for a screen. The spinner is one dialog, built on first use, reused
 * and tracked by showing; message dialogs are built anew on each call and tracked by visible.
 * Every other method forwards to show(String), dismiss(), setProgressText or showMessage(String,
 * String), so changing those four changes every name. The one-argument show and showMessage bring
 * up the spinner, while their two-argument forms show a message dialog.
 */
package led.app.ui.home.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

/**
 * The screens' progress helper: a spinner with an optional text while work runs, a short notice
 * when it ends, and plain message dialogs. Each screen keeps one instance. The screens call it
 * under several names (show, showLoading, showProgress, open, startLoading; dismiss, hide,
 * hideLoading, close, stopLoading ...); each name below does one of these few things.
 */
public class LoadingDialog {
    public final Context context;

    /**
     * Built once by show(String) and reused after that; it is non-null whenever showing is true.
     */
    public AlertDialog progressDialog;

    /**
     * The text line under the spinner. It is null until the first show, so setProgressText does
     * nothing before then.
     */
    public TextView progressText;

    /**
     * Holds only the message dialog made last; earlier ones are not kept.
     */
    public AlertDialog messageDialog;

    /** True while the spinner is up. */
    public boolean showing;

    /** True while a message dialog is up, so repeated warnings are not stacked. */
    public boolean visible;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void show(String text) {
        if (progressDialog == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // 24 dp converted to pixels, which gives 48 px on a screen with density 2.
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            progressText = new TextView(context);
            progressText.setGravity(Gravity.CENTER);
            layout.addView(progressText);
            // Not cancelable, so back or a touch outside does not close it; only dismiss() does.
            progressDialog = new AlertDialog.Builder(context).setView(layout).setCancelable(false).create();
        }
        // The text changes even when the spinner is already up; null clears it.
        setProgressText(text);
        // The flag stops a spinner that is already up from being shown again.
        if (!showing) {
            progressDialog.show();
            showing = true;
        }
    }

    public void show() {
        show(null);
    }

    public void showLoading() {
        show(null);
    }

    public void showLoading(String text) {
        show(text);
    }

    /** The spinner with a prompt for the user (for example, to press a button on the device). */
    public void showMessage(String text) {
        show(text);
    }

    public void showProgress() {
        show(null);
    }

    public void showProgress(String text) {
        show(text);
    }

    public void open() {
        show(null);
    }

    public void startLoading() {
        show(null);
    }

    public void setProgressText(String text) {
        if (progressText != null) {
            progressText.setText(text);
        }
    }

    public void setMessage(String text) {
        setProgressText(text);
    }

    public void setValue(String text) {
        setProgressText(text);
    }

    public void updateMessage(String text) {
        setProgressText(text);
    }

    public void showStatus(String text) {
        show(text);
    }

    public void showWithMessage(String text) {
        show(text);
    }

    /** The spinner with a text; the title is not shown on a spinner. */
    public void showWithMessage(String text, String title) {
        show(text);
    }

    public void dismiss() {
        // Does nothing when the spinner is not up, which also covers a dialog that was never
        // built.
        if (showing) {
            progressDialog.dismiss();
            showing = false;
        }
    }

    public void hide() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void hideProgress() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    public void stopLoading() {
        dismiss();
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isLoadingShown() {
        return showing;
    }

    /** Ends the spinner with a short success notice. */
    public void showSuccess() {
        dismiss();
        // The notice appears after the spinner has been closed.
        Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
    }

    /** Ends the spinner with a short failure notice. */
    public void showError() {
        dismiss();
        Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
    }

    /** Ends the spinner and shows the message; a null title reads "Error". */
    public void showError(String message, String title) {
        dismiss();
        // This calls the two-argument showMessage, which shows a message dialog rather than the
        // spinner.
        showMessage(message, title != null ? title : context.getString(R.string.error));
    }

    /** A short notice that goes by itself; the title is not shown on a toast. */
    public void showToast(String message, String title) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void show(String message, String title) {
        // Unlike show(String), this shows a message dialog rather than the spinner.
        showMessage(message, title);
    }

    public void showAlert(String message, String title) {
        showMessage(message, title);
    }

    public void showWarning(String message, String title) {
        showMessage(message, title);
    }

    /** A message dialog with an OK button; a null title shows none. */
    public void showMessage(String message, String title) {
        // visible is set here but never checked; every call builds and shows a new dialog.
        visible = true;
        // The OK button has no listener. Pressing it still closes the dialog, which runs the
        // dismiss listener.
        messageDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // However the dialog closes, whether by OK or back, visible is cleared.
                        visible = false;
                    }
                })
                .show();
    }
}
