/*
 * Builds the list of kinds that can be added to one section of an automation and shows it under a
 * When, And or Then heading. The section comes from the setting_type argument. onCreate turns
 * every value of that section's type enum into a MenuItem holding the value and a label, in the
 * enum's declared order, and the adapter reads that list by position. conditionLabel also supplies
 * the condition labels on the automation list and detail screens.
 */
package no.elletor.led.ui.actions.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;

import app.control.AppData;
import app.db.entity.Action;
import app.db.entity.Condition;
import app.db.entity.Trigger;
import app.ui.actions.listeners.MenuItemClickListener;

/**
 * The kinds of trigger, condition or action that can be added; a tap opens the screen that sets
 * one up (MenuItemClickListener).
 */
public class ActionMenuFragment extends Fragment {

    /**
     * One kind: its code (the entity type's value) and its label.
     */
    public static class MenuItem {
        /**
         * code is the chosen enum value, and label is a string resource id.
         */
        public final int code;
        public final int label;

        public MenuItem(int code, int label) {
            this.code = code;
            this.label = label;
        }
    }

    /**
     * The raw argument and the section it maps to, both set in onCreate before the view is built.
     */
    public int settingType;
    public AppData.TriggerType ruleSection;
    /**
     * Filled once in onCreate; a row's position is its index in this list.
     */
    public List<MenuItem> items = new ArrayList<>();

    /**
     * The section travels in the arguments bundle, so it is still there when the system recreates
     * the fragment.
     */
    public static ActionMenuFragment newInstance(int triggerType) {
        ActionMenuFragment fragment = new ActionMenuFragment();
        Bundle args = new Bundle();
        args.putInt("setting_type", triggerType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingType = getArguments().getInt("setting_type", 0);
        ruleSection = AppData.TriggerType.fromInt(settingType);
        // Any section other than Condition or Action lists trigger kinds.
        switch (ruleSection) {
            case Condition:
                for (Condition.ConditionType type : Condition.ConditionType.values()) {
                    // Labels come from conditionLabel, so a kind with no case of its own shows
                    // R.string.anyone_at_home.
                    items.add(new MenuItem(type.value, conditionLabel(type)));
                }
                break;
            case Action:
                for (Action.ActionType type : Action.ActionType.values()) {
                    items.add(new MenuItem(type.value, Action.mapTypeToCode(type)));
                }
                break;
            default:
                for (Trigger.TriggerType type : Trigger.TriggerType.values()) {
                    items.add(new MenuItem(type.value, Trigger.getLabelResource(type)));
                }
                break;
        }
    }

    /**
     * Label of a condition kind.
     */
    public static int conditionLabel(Condition.ConditionType type) {
        // A switch on an enum throws NullPointerException when type is null, so callers must pass
        // a set type; scheduled_time maps to R.string.day_of_time_occur, and every kind not listed
        // falls to the default.
        switch (type) {
            case nobody_at_home:
                return R.string.nobody_at_home;
            case temp_below:
                return R.string.temp_below;
            case temp_above:
                return R.string.temp_above;
            case window_mode_enabled:
                return R.string.window_mode_enabled;
            case window_mode_disabled:
                return R.string.window_mode_disabled;
            case turn_on:
                return R.string.turn_on;
            case turn_off:
                return R.string.turn_off;
            case scheduled_time:
                return R.string.day_of_time_occur;
            default:
                return R.string.anyone_at_home;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action_menu, container, false);
        TextView header = view.findViewById(R.id.header);
        // Trigger shows R.string.when, Condition shows R.string.and, and any other section shows
        // R.string.then.
        header.setText(ruleSection == AppData.TriggerType.Trigger ? R.string.when
                : ruleSection == AppData.TriggerType.Condition ? R.string.and : R.string.then);
        RecyclerView recyclerView = view.findViewById(R.id.menu_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps the fragment and reads its items list directly, so it needs no copy of
        // the data.
        recyclerView.setAdapter(new ActionMenuAdapter(this));
        return view;
    }

    public static class ActionMenuAdapter extends RecyclerView.Adapter<ActionMenuAdapter.ViewHolder> {
        public final ActionMenuFragment fragment;

        public ActionMenuAdapter(ActionMenuFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_view_action_menu_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // label is a string resource id, so setText(int) looks the text up.
            holder.name.setText(fragment.items.get(position).label);
            // The listener gets this adapter and the position, so through the adapter's fragment
            // field it can reach both the section and the chosen MenuItem.
            holder.itemView.setOnClickListener(new MenuItemClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            // The count follows items exactly, so with an empty enum the menu is empty.
            return fragment.items.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView name;

            public ViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
            }
        }
    }
}
