/*
 * Lists the automations of one location, each with a one-line summary that is filled in stages.
 * AutomationViewModel delivers the automations; then, for each one, three live queries deliver its
 * trigger, its conditions and its actions into three maps keyed by the automation. updateList
 * redraws only once all three maps hold an entry for every automation. The adapter puts a create
 * row at position 0, so every automation row sits one position after its list index. Tapping a row
 * opens ActionDetailsActivity with the automation's serverId; the selected household's serverId is
 * kept for the create row.
 */
package no.elletor.led.ui.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.automation.viewmodel.AutomationViewModel;
import app.core.DataModelManager;
import app.db.dao.ActionDaoImpl;
import app.db.dao.ConditionDaoImpl;
import app.db.dao.TriggerDaoImpl;
import app.db.entity.Action;
import app.db.entity.Condition;
import app.db.entity.Household;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.Trigger;
import app.home.VersionCheckActivity;
import app.listeners.actions.ActionItemObserver;
import app.listeners.actions.ActionListDeleteClickListener;
import app.listeners.actions.CreateActionClickListener;
import app.listeners.actions.ListItemsObserver;
import app.listeners.actions.TriggerListObserver;

import no.elletor.led.ui.actions.setting.ActionMenuFragment;

/**
 * The automations of the selected location. The first row creates one (ActionCreateActivity), a
 * tap opens one (ActionDetailsActivity), a long press deletes it.
 */
public class ActionListActivity extends VersionCheckActivity {

    public RecyclerView recyclerView;
    public SectionAdapter adapter;

    /**
     * The location the new automation is made for, and the number in its default name.
     */
    public long selectedAutomationId = -1;
    /**
     * Reset to one more than the number of automations on each delivery; with none it is 1.
     */
    public int actionNumber = 1;

    /**
     * Replaced whole on each delivery from the view model; the rows and the map keys refer to
     * these instances.
     */
    public List<ThermostatTimerSet> automations = new ArrayList<>();
    /**
     * Filled per automation by ActionItemObserver (its trigger), ListItemsObserver (its
     * conditions) and TriggerListObserver (its actions).
     */
    public HashMap<ThermostatTimerSet, Trigger> conditionsByAutomation = new HashMap<>();
    public HashMap<ThermostatTimerSet, List> triggersByAutomation = new HashMap<>();
    public HashMap<ThermostatTimerSet, List> actionsByAutomation = new HashMap<>();

    /**
     * Redraws the list once every automation has its trigger, conditions and actions.
     */
    public static void updateList(ActionListActivity activity) {
        // Only the entry counts are compared, not their contents: with three automations the list
        // redraws once every map has three keys, and with none all sizes are 0, so it redraws at
        // once.
        int count = activity.automations.size();
        if (activity.conditionsByAutomation.size() == count && activity.triggersByAutomation.size() == count
                && activity.actionsByAutomation.size() == count) {
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_list);
        recyclerView = findViewById(R.id.action_list);
        adapter = new SectionAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Keeps the selected household's serverId for the create row; a null value leaves the
        // previous id in place.
        DataModelManager.INSTANCE.getSelectedSectorMemberLiveData().observe(this, new Observer<Household>() {
            @Override
            public void onChanged(Household household) {
                if (household != null) {
                    selectedAutomationId = household.serverId;
                }
            }
        });
        // Observed with this activity as lifecycle owner, so deliveries arrive only while it is
        // started and stop when it is destroyed.
        new ViewModelProvider(this).get(AutomationViewModel.class).automations.observe(this, new ViewHolderListener());
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

    /**
     * Receives the location's automations and starts loading the parts of each.
     */
    public class ViewHolderListener implements Observer<List<ThermostatTimerSet>> {
        public final ActionListActivity activity = ActionListActivity.this;

        @Override
        public void onChanged(List<ThermostatTimerSet> list) {
            // The old maps are cleared and the list redrawn at once, so rows show their names with
            // empty summaries until the parts arrive.
            automations = list;
            actionNumber = list.size() + 1;
            conditionsByAutomation.clear();
            triggersByAutomation.clear();
            actionsByAutomation.clear();
            adapter.notifyDataSetChanged();
            // Three live queries per automation, each tied to this activity's lifecycle; every
            // observer is given the automation, so its result lands under the right key.
            for (ThermostatTimerSet automation : list) {
                ((TriggerDaoImpl) Trigger.triggerDao()).observeActiveByAutomationId(automation.serverId)
                        .observe(ActionListActivity.this, new ActionItemObserver(this, automation));
                ((ConditionDaoImpl) Condition.conditionDao()).observeByAutomationId(automation.serverId)
                        .observe(ActionListActivity.this, new ListItemsObserver(this, automation));
                ((ActionDaoImpl) Action.getRepository()).observeByAutomationId(automation.serverId)
                        .observe(ActionListActivity.this, new TriggerListObserver(this, automation));
            }
        }
    }

    /**
     * Row 0 creates an automation; row n is automations[n - 1].
     */
    public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ActionListActivity activity = ActionListActivity.this;

        @Override
        public int getItemCount() {
            // One extra row for the create header; with no automations only the header shows.
            return automations.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header and type 1 an automation row.
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.recycler_view_action_list_header, parent, false);
                // The create listener is bound once, when the header is inflated, since the header
                // has nothing to rebind.
                view.findViewById(R.id.create).setOnClickListener(new CreateActionClickListener(this));
                // A bare holder is enough, because onBindViewHolder skips anything that is not a
                // ViewHolder.
                return new RecyclerView.ViewHolder(view) {
                };
            }
            return new ViewHolder(inflater.inflate(R.layout.recycler_view_action_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                // Positions are shifted by the header: position 3 shows automations[2].
                ThermostatTimerSet automation = automations.get(position - 1);
                ViewHolder row = (ViewHolder) holder;
                row.name.setText(automation.name);
                // conditionsByAutomation holds the trigger; a missing trigger, or one without a
                // type, starts the summary empty.
                Trigger trigger = conditionsByAutomation.get(automation);
                StringBuilder text = new StringBuilder(trigger != null && trigger.type != null
                        ? getString(Trigger.getLabelResource(trigger.type)) : "");
                // then its conditions and its actions, as they have arrived
                if (triggersByAutomation.get(automation) != null) {
                    // The map holds raw Lists, so each element is cast to Condition.
                    for (Object condition : triggersByAutomation.get(automation)) {
                        text.append(", ").append(getString(ActionMenuFragment.conditionLabel(((Condition) condition).type)));
                    }
                }
                if (actionsByAutomation.get(automation) != null) {
                    // Each element here is cast to Action.
                    for (Object action : actionsByAutomation.get(automation)) {
                        text.append(", ").append(getString(Action.mapTypeToCode(((Action) action).type)));
                    }
                }
                // A trigger labelled A with one condition B and one action C reads "A, B, C"; with
                // no trigger the text begins with the separator, as ", B, C".
                row.description.setText(text);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final ActionListActivity activity = ActionListActivity.this;
        public final TextView name;
        public final TextView description;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            description = view.findViewById(R.id.description);
            // The holder handles its own taps, and at click time it finds its row through
            // getAdapterPosition.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ActionListActivity.this, ActionDetailsActivity.class);
            // Subtracting 1 skips the header row; the automation's serverId goes in as the
            // automation_id extra.
            intent.putExtra("automation_id", automations.get(getAdapterPosition() - 1).serverId);
            // Brings an ActionDetailsActivity already in the task to the front rather than
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        @Override
        public boolean onLongClick(View view) {
            new AlertDialog.Builder(ActionListActivity.this)
                    .setMessage(R.string.remove_automation_message)
                    .setPositiveButton(R.string.delete, new ActionListDeleteClickListener(this))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            // Returning true consumes the long press, so the plain click does not fire as well.
            return true;
        }
    }
}
