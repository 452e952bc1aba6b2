/*
 * Fills a SceneViewHolder's name and checkBox fields from the row view and sends checkbox clicks
 * to the holder's onCheckBoxClicked. Each lookup throws, naming the field or method, if the view
 * is missing or of the wrong type.
 */
package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActionSceneFragment$SceneViewHolder_ViewBinding implements Unbinder {
    public ActionSceneFragment$SceneViewHolder_ViewBinding(final ActionSceneFragment.SceneViewHolder sceneViewHolder, View view) {
        sceneViewHolder.name = Utils.findRequiredViewAsType(view, R.id.email, "field 'name'", TextView.class);
        View checkBoxView = Utils.findRequiredView(view, R.id.checkbox, "field 'checkBox' and method 'onCheckBoxClicked'");
        sceneViewHolder.checkBox = Utils.castView(checkBoxView, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        // The debouncing listener drops a click that arrives before the previous one has finished
        // on the main thread, so a quick double tap runs onCheckBoxClicked once.
        checkBoxView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // castParam hands the clicked view over as a CheckBox and throws, naming
                // onCheckBoxClicked, if it is not one.
                sceneViewHolder.onCheckBoxClicked(Utils.castParam(clickedView, "doClick", 0, "onCheckBoxClicked", 0, CheckBox.class));
            }
        });
    }

    @Override
    public void unbind() {
    }
}
