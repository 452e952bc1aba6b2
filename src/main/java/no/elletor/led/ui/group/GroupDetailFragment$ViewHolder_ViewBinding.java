/*
 * Connects a GroupDetailFragment.ViewHolder to its row layout. The constructor looks up the name
 * text, checkbox, reorder icon and failed icon by id and stores them in the holder's fields. It
 * sends touches on the reorder icon to reOrder and clicks on the failed icon to
 * onFailedIconClicked. unbind may be called once afterwards.
 */
package no.elletor.led.ui.group;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupDetailFragment$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; unbind treats null as a sign that it was
     * already called.
     */
    private GroupDetailFragment.ViewHolder target;

    @SuppressLint("ClickableViewAccessibility")
    public GroupDetailFragment$ViewHolder_ViewBinding(final GroupDetailFragment.ViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'name'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
        // One lookup serves two uses: the view is stored as the reorderIcon field and also gets
        // the touch listener. findRequiredView throws if the layout lacks this id.
        View view = Utils.findRequiredView(source, R.id.reorder, "field 'reorderIcon' and method 'reOrder'");
        target.reorderIcon = Utils.castView(view, R.id.reorder, "field 'reorderIcon'", ImageView.class);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The holder's result is returned unchanged, so a true from reOrder consumes the
                // touch.
                return target.reOrder(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.failed_icon, "field 'failedIcon' and method 'onFailedIconClicked'");
        target.failedIcon = Utils.castView(view, R.id.failed_icon, "field 'failedIcon'", ImageView.class);
        // DebouncingOnClickListener ignores clicks that come right after another one and calls
        // doClick for the rest.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFailedIconClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws rather than passing silently; only the target reference is
        // dropped here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

    }
}
