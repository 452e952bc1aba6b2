/*
 * Connects a GroupDetailFragment to its inflated layout. Each required view is looked up in
 * source, cast and stored on the fragment, and listeners send clicks and name edits back to the
 * fragment or its sceneListener. All of this happens in the constructor, so the fragment's view
 * fields and handlers are ready as soon as the binding is built. unbind does nothing.
 */
package no.elletor.led.ui.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupDetailFragment_ViewBinding implements Unbinder {
    /**
     * Kept on the binding so the watcher added to the name field stays reachable after it is
     * registered.
     */
    public TextWatcher nameWatcher;
    public GroupDetailFragment_ViewBinding(final GroupDetailFragment target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'recyclerView'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.group_icon, "field 'groupIcon' and method 'selectGroupIcon'");
        target.groupIcon = Utils.castView(
                view, R.id.group_icon, "field 'groupIcon'", ImageView.class);
        // A tap on the group icon goes to the fragment's sceneListener, whose onSceneClosed is
        // called. With no listener set, the tap does nothing.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                GroupDetailFragment.SceneDetailsListener listener = target.sceneListener;
                if (listener != null) {
                    listener.onSceneClosed();
                }
            }
        });

        view = Utils.findRequiredView(source, R.id.group_name, "field 'groupNameEditText' and method 'onGroupNameEdited'");
        target.groupNameEditText =
                Utils.castView(view, R.id.group_name, "field 'groupNameEditText'", EditText.class);
        nameWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            // Writes the typed text into the group and calls onNameChanged only when the text
            // differs from the stored name. For example, with name "Kitchen" and text "Kitchen"
            // the group is left untouched and no change is raised. A null stored name always
            // counts as different. target.group must be set before the field's text can change.
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                String name = target.group.name;
                if(name == null || !name.equals(p0.toString())) {
                    target.group.name = p0.toString();
                    target.onNameChanged();
                }
            }

            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView)view).addTextChangedListener(nameWatcher);


        // Both segmented-control buttons are stored on the fragment and forward their debounced
        // clicks to the fragment method of matching name.
        view = Utils.findRequiredView(source, R.id.segmented_control_checkbox, "field 'segmentedControlCheckboxButton' and method 'onSegmentControlCheckboxClicked'" );
        target.segmentedControlCheckboxButton =
                Utils.castView(view, R.id.segmented_control_checkbox, "field 'segmentedControlCheckboxButton'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) { target.onSegmentControlCheckboxClicked();}
        });

        view = Utils.findRequiredView(source, R.id.segmented_control_reorder, "field 'segmentedControlReorderButton' and method 'onSegmentControlReorderClicked'" );

        target.segmentedControlReorderButton =
                Utils.castView(view, R.id.segmented_control_reorder, "field 'segmentedControlReorderButton'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) { target.onSegmentControlReorderClicked();}
        });

        // The four scene icons and labels are kept in slot order 1 to 4, so index i of each list
        // belongs to scene slot i+1. The required lookups fail instead of returning null, so the
        // null filtering keeps all four.
        target.sceneImageViews = Utils.listFilteringNull(new ImageView[]{
                Utils.findRequiredViewAsType(source, R.id.scene1_icon, "field 'sceneImageViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.scene2_icon, "field 'sceneImageViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.scene3_icon, "field 'sceneImageViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.scene4_icon, "field 'sceneImageViews'", ImageView.class)
        });
        target.sceneTextViews = Utils.listFilteringNull(new TextView[]{
                Utils.findRequiredViewAsType(source, R.id.scene1_label, "field 'sceneTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.scene2_label, "field 'sceneTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.scene3_label, "field 'sceneTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.scene4_label, "field 'sceneTextViews'", TextView.class)});

        // All four scene containers share sceneDetails, which receives the tapped view and so can
        // tell which slot was chosen.
        Utils.findRequiredView(source, R.id.scene1, "method 'sceneDetails'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) { target.sceneDetails(p0);}
        });
        Utils.findRequiredView(source, R.id.scene2, "method 'sceneDetails'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) { target.sceneDetails(p0);}
        });
        Utils.findRequiredView(source, R.id.scene3, "method 'sceneDetails'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) { target.sceneDetails(p0);}
        });
        Utils.findRequiredView(source, R.id.scene4, "method 'sceneDetails'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) { target.sceneDetails(p0);}
        });
    }

    @Override
    public void unbind() {
    }
}
