package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import d.b.b_2;
import d.b.d_2;

public class ActionSceneFragment$SceneViewHolder_ViewBinding implements Unbinder {
    public ActionSceneFragment$SceneViewHolder_ViewBinding(final ActionSceneFragment.SceneViewHolder sceneViewHolder, View view) {
        sceneViewHolder.name = d_2.e(view, R.id.email, "field 'name'", TextView.class);
        // The checkbox view both fills the field and receives clicks, which reach
        // onCheckBoxClicked with the clicked view passed as a CheckBox.
        View checkBoxView = d_2.d(view, R.id.checkbox, "field 'checkBox' and method 'onCheckBoxClicked'");
        sceneViewHolder.checkBox = d_2.b(checkBoxView, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        checkBoxView.setOnClickListener(new b_2() {
            @Override
            public void a(View clickedView) {
                sceneViewHolder.onCheckBoxClicked(d_2.a(clickedView, "doClick", 0, "onCheckBoxClicked", 0, CheckBox.class));
            }
        });
    }
}
