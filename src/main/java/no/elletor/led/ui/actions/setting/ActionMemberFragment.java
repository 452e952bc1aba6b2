/*
 * Lets the user pick the members and the sub-type for one trigger, condition or action, chosen by
 * the setting_type argument, and writes the result into the shared AppData singleton. onCreateView
 * binds the views, then observes the group's accounts. Each delivery filters and reorders the
 * list, resolves or creates the entity being edited, and for an existing entity starts a Room
 * query whose results go to a separate observer. refreshView shows the radio group for the setting
 * type and redraws the list, whose checkboxes mirror selectedIds. The options menu runs
 * applySelection only when at least one member is checked; applySelection splits the members into
 * kept, new and removed links.
 */
package no.elletor.led.ui.actions.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.DataModelManager;
import app.control.AppData;
import app.control.AppPreferences;
import app.db.dao.ActionUserDao;
import app.db.dao.ActionUserLiveData;
import app.db.dao.ConditionUserDaoImpl;
import app.db.dao.ConditionUserLiveData;
import app.db.dao.TriggerUserDaoImpl;
import app.db.dao.TriggerUserLiveData;
import app.db.entity.Account;
import app.db.entity.Action;
import app.db.entity.ActionUser;
import app.db.entity.Condition;
import app.db.entity.ConditionUser;
import app.db.entity.Trigger;
import app.db.entity.TriggerUser;
import app.automation.viewmodel.GroupInfoViewModel;
import app.ui.actions.listeners.MemberBackListener;
import app.ui.actions.listeners.MemberCheckListener;
import app.ui.actions.listeners.MemberCreateBackListener;
import app.ui.actions.listeners.MemberDeviceObserver;
import app.ui.actions.listeners.MemberGroupObserver;
import app.ui.actions.listeners.MemberLoadObserver;
import led.app.ui.home.dialog.LoadingDialog;
import app.mesh.util.MeshStringUtils;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.lifecycle.Observer;
import androidx.room.RoomSQLiteQuery;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

import no.elletor.led.ui.actions.ActionCreateActivity;
import no.elletor.led.ui.actions.ActionSettingActivity;
import androidx.lifecycle.ViewModelProviders;

public class ActionMemberFragment extends Fragment {
    /**
     * Raw setting_type argument, converted to settingType in onCreateView before any switch on
     * settingType runs.
     */
    public int settingTypeIndex;
    /**
     * Server id of the entity being edited, or -1 when creating a new one. It is bound into the
     * Room queries and matched against serverId in AppData's lists.
     */
    public long actionId;
    /**
     * Selected sub-type: -1 for none, 1 or 2 for the first group's two buttons, and 3 or 4
     * (triggers only) for the leave group. Radio button tags update it, and hasSelectionChanged
     * compares it with the type_index argument.
     */
    public int typeIndex;
    public AppData.TriggerType settingType;
    public GroupInfoViewModel viewModel;
    public Trigger trigger;
    public Condition condition;
    public Action action;
    /**
     * Position of the edited condition or action in AppData.zones or modes. At -1, applySelection
     * appends instead of replacing.
     */
    public int editIndex = -1;
    /**
     * Server ids of checked members. The adapter reads it to restore checkboxes, and an empty list
     * makes the menu items only show a warning.
     */
    public List<Long> selectedIds = new ArrayList<>();
    /**
     * Replaced as a whole by each accounts delivery; the adapter indexes it by row position.
     */
    public List<Account> members = new ArrayList<>();
    /**
     * Existing link rows for the edited entity, keyed by the member id that selectedIds is
     * compared against. A selected member absent from this map gets a new link in applySelection.
     */
    public HashMap<Long, TriggerUser> triggerUsers = new HashMap<>();
    public HashMap<Long, ActionUser> actionUsers = new HashMap<>();
    public HashMap<Long, ConditionUser> conditionUsers = new HashMap<>();
    /*
     Views
     */
    public LoadingDialog dialogs;
    @BindView(R.id.header1) public TextView header;
    @BindView(R.id.trigger_arrive_radio_group) public RadioGroup triggerArriveRadioGroup;
    @BindView(R.id.trigger_leave_radio_group) public RadioGroup triggerLeaveRadioGroup;
    /**
     * Order matters: index 0 is selection_1 and index 1 is selection_2, which refreshView picks
     * with typeIndex == 1 ? 0 : 1.
     */
    @BindViews({R.id.trigger_arrive_selection_1, R.id.trigger_arrive_selection_2})
    public List<RadioButton> triggerArriveRadioButtons;
    @BindViews({R.id.trigger_leave_selection_1, R.id.trigger_leave_selection_2})
    public List<RadioButton> triggerLeaveRadioButtons;
    @BindView(R.id.condition_radio_group) public RadioGroup conditionRadioGroup;
    @BindViews({R.id.condition_selection_1, R.id.condition_selection_2})
    public List<RadioButton> conditionRadioButtons;
    @BindView(R.id.action_radio_group) public RadioGroup actionRadioGroup;
    @BindViews({R.id.action_selection_1, R.id.action_selection_2})
    public List<RadioButton> actionRadioButtons;
    @BindView(R.id.member_list) public RecyclerView recyclerView;
    public MemberAdapter adapter;

    /**
     * Static entry point that forwards to hasSelectionChanged; hasChangesFor below adds one more
     * forward.
     */
    public static boolean checkSelectionChanged(ActionMemberFragment fragment) {
        return fragment.hasSelectionChanged();
    }

    public static boolean hasChangesFor(ActionMemberFragment fragment) {
        return checkSelectionChanged(fragment);
    }

    public void refreshList() {
        refreshView();
    }

    /**
     * Packs the setting type index, entity id and sub-type into the arguments that onCreate reads
     * back. Pass id -1 to create a new entity. The stored type_index is also the baseline that
     * hasSelectionChanged compares against.
     */
    public static ActionMemberFragment newInstance(int settingType, long id, int typeIndex) {
        ActionMemberFragment fragment = new ActionMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("setting_type", settingType);
        bundle.putLong("id", id);
        bundle.putInt("type_index", typeIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reports a change when the sub-type differs from the type_index argument, or when the checked
     * ids and the loaded link keys differ as sets. Example: keys {5, 7} and selectedIds [7, 5]
     * count as unchanged. Keys {5} and selectedIds [5, 9] fail the first containsAll and count as
     * a change. Duplicates in either list have no effect, because only containment is tested.
     */
    public final boolean hasSelectionChanged() {
        // getArguments() must be non-null here, which holds for instances made by newInstance.
        if (typeIndex != getArguments().getInt("type_index", -1)) {
            return true;
        } else {
            List<Long> memberIds;
            if (settingType == AppData.TriggerType.Trigger) {
                memberIds = new ArrayList<>(triggerUsers.keySet());
            } else
            if (settingType == AppData.TriggerType.Condition){
                memberIds = new ArrayList<>(conditionUsers.keySet());
            } else
            {
                memberIds = new ArrayList<>(actionUsers.keySet());
            }
            return !memberIds.containsAll(selectedIds) || !selectedIds.containsAll(memberIds);
        }
    }

    /**
     * Writes the edited entity and a diff of its members into AppData. For each selected id, an
     * existing link is kept and struck off currentMembers; otherwise a new link with that member
     * id and the entity's serverId is made. Ids left in currentMembers are the removed links.
     * Example: loaded {5, 7}, selected [7, 9] gives kept link 7, new link 9 and removed link 5.
     */
    public final void applySelection() {
        List<Account> filteredUsers = new ArrayList<>();
        switch (settingType) {
            case Trigger:
                // The trigger is written back to pinCodes, its kept and new links go to schedules,
                // and its removed links go to pendingSchedules. Both lists are reset first, so
                // they reflect only this call.
                trigger.type = Trigger.TriggerType.fromInt(typeIndex);
                AppData.getInstance().pinCodes = trigger;
                // A copy of the keys, so striking kept ids off it leaves triggerUsers intact for
                // the hasSelectionChanged call at the end.
                List<Long> currentMembers = new ArrayList<>(triggerUsers.keySet());
                AppData.getInstance().schedules = new ArrayList<>();
                AppData.getInstance().pendingSchedules = new ArrayList<>();

                for (long aLong : selectedIds) {
                    if (!currentMembers.contains(aLong)) {
                        TriggerUser triggerUser = new TriggerUser();
                        triggerUser.memberId = aLong;
                        triggerUser.triggerId = trigger.serverId;
                        AppData.getInstance().schedules.add(triggerUser);
                    } else {
                        AppData.getInstance().schedules.add(triggerUsers.get(aLong));
                        // aLong is a primitive long, so this resolves to remove(Object) with a
                        // boxed Long and removes by value, not by index.
                        currentMembers.remove(aLong);
                    }
                }

                for (Long aLong : currentMembers) {
                    AppData.getInstance().pendingSchedules.add(triggerUsers.get(aLong));
                }
                break;
            case Condition:
                condition.type = Condition.ConditionType.fromInt(typeIndex);
                // When editing, the old object's entry is removed from zoneStatuses before its
                // list slot is replaced, so the put below keys the map by the current condition.
                if (editIndex != -1) {
                    AppData.getInstance().zoneStatuses.remove(AppData.getInstance().zones.get(editIndex));
                    AppData.getInstance().zones.set(editIndex, condition);
                } else {
                    AppData.getInstance().zones.add(condition);
                }

                currentMembers = new ArrayList<>(conditionUsers.keySet());
                AppData.getInstance().pendingModes = new ArrayList<>();
                List<ConditionUser> conditionUserList = new ArrayList<>();
                for (long aLong : selectedIds) {
                    if (!currentMembers.contains(aLong)) {
                        ConditionUser conditionUser = new ConditionUser();
                        conditionUser.memberId = aLong;
                        conditionUser.conditionId = condition.serverId;
                        conditionUserList.add(conditionUser);
                    } else {
                        conditionUserList.add(conditionUsers.get(aLong));
                        currentMembers.remove(aLong);
                    }
                }

                // Maps the condition to its kept and new links; removed links go to pendingModes
                // instead.
                AppData.getInstance().zoneStatuses.put(condition, conditionUserList);

                for (Long aLong : currentMembers) {
                    AppData.getInstance().pendingModes.add(conditionUsers.get(aLong));
                }
                break;
            case Action:
                // Same flow as the condition branch, using modes, modeStatuses and
                // pendingModeSchedules.
                action.type = Action.ActionType.fromInt(typeIndex);
                if (editIndex != -1) {
                    AppData.getInstance().modeStatuses.remove(AppData.getInstance().modes.get(editIndex));
                    AppData.getInstance().modes.set(editIndex, action);
                } else {
                    AppData.getInstance().modes.add(action);
                }

                currentMembers = new ArrayList<>(actionUsers.keySet());
                List<ActionUser> actionUserList = new ArrayList<>();
                AppData.getInstance().pendingModeSchedules = new ArrayList<>();
                for (long aLong : selectedIds) {
                    if (!currentMembers.contains(aLong)) {
                        ActionUser actionUser = new ActionUser();
                        actionUser.memberId = aLong;
                        actionUser.actionId = action.serverId;
                        actionUserList.add(actionUser);
                    } else {
                        actionUserList.add(actionUsers.get(aLong));
                        currentMembers.remove(aLong);
                    }
                }

                AppData.getInstance().modeStatuses.put(action, actionUserList);

                for (Long aLong : currentMembers) {
                    AppData.getInstance().pendingModeSchedules.add(actionUsers.get(aLong));
                }
                break;
        }

        // ORs into the shared flag, so a later pass without changes never clears an earlier
        // change. It depends only on typeIndex, the arguments, the loaded maps and selectedIds,
        // none of which the switch alters.
        AppData.getInstance().dirty = AppData.getInstance().dirty || hasSelectionChanged();
    }

    /**
     * Sets the header for the setting type, makes the matching radio group visible with one button
     * checked, then attaches the adapter once and redraws the rows. Groups are only ever made
     * visible here, never hidden.
     */
    public void refreshView() {
        switch (settingType) {
            case Trigger:
                header.setText(R.string.when);
                // With no sub-type yet, the first option is shown checked, but typeIndex itself
                // stays -1.
                if (typeIndex == -1) {
                    triggerArriveRadioGroup.setVisibility(View.VISIBLE);
                    triggerArriveRadioButtons.get(0).setChecked(true);
                }
                if (typeIndex == 1 || typeIndex == 2) {
                    triggerArriveRadioGroup.setVisibility(View.VISIBLE);
                    // Example: typeIndex 2 checks the second arrive button; typeIndex 3 below
                    // checks the first leave button.
                    triggerArriveRadioButtons.get(typeIndex == 1 ? 0 : 1).setChecked(true);
                }
                if (typeIndex == 3 || typeIndex == 4) {
                    triggerLeaveRadioGroup.setVisibility(View.VISIBLE);
                    triggerLeaveRadioButtons.get(typeIndex == 3 ? 0 : 1).setChecked(true);
                }
                break;
            case Condition:
                header.setText(R.string.and);
                if (typeIndex == -1) {
                    conditionRadioGroup.setVisibility(View.VISIBLE);
                    conditionRadioButtons.get(0).setChecked(true);
                }
                if (typeIndex == 1 || typeIndex == 2) {
                    conditionRadioGroup.setVisibility(View.VISIBLE);
                    conditionRadioButtons.get(typeIndex == 1 ? 0 : 1).setChecked(true);
                }
                break;
            case Action:
                header.setText(R.string.notify_someone);
                if (typeIndex == -1) {
                    actionRadioGroup.setVisibility(View.VISIBLE);
                    actionRadioButtons.get(0).setChecked(true);
                }
                if (typeIndex == 1 || typeIndex == 2) {
                    actionRadioGroup.setVisibility(View.VISIBLE);
                    actionRadioButtons.get(typeIndex == 1 ? 0 : 1).setChecked(true);
                }
                break;
        }

        // The adapter is attached on the first call only; later calls just refresh the rows.
        if (recyclerView.getAdapter()==null)
            recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their Java defaults: settingTypeIndex 0, actionId 0
        // and typeIndex 0, not the -1 defaults used when a single key is missing.
        Bundle args = getArguments();
        if (args != null) {
            settingTypeIndex = args.getInt("setting_type", 0);
            actionId = args.getLong("id", -1);
            typeIndex = args.getInt("type_index", -1);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so only the one menu inflated below
        // is shown.
        menu.clear();
        if (AppData.getInstance().settings.serverId == 0L)
            inflater.inflate(R.menu.action_next_menu, menu);
        else
            inflater.inflate(R.menu.action_details_menu, menu);
    }

    @OnClick({R.id.trigger_arrive_selection_1, R.id.trigger_arrive_selection_2,
            R.id.trigger_leave_selection_1, R.id.trigger_leave_selection_2,
            R.id.condition_selection_1, R.id.condition_selection_2,
            R.id.action_selection_1, R.id.action_selection_2})
    public void onRadioButtonsChecked(View view){
        // Each selection button's tag must be a String holding its type number; a missing or
        // non-numeric tag throws here. The value is only recorded, and the view is not refreshed.
        typeIndex = Integer.parseInt((String)view.getTag());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aciton_member, container, false);

        // Must run before the fields below are used, since it assigns header, the radio groups and
        // recyclerView.
        ButterKnife.bind(this, view);

        dialogs = new LoadingDialog(getActivity());

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        // Registers back handling on the host activity of the matching type. onDestroyView nulls
        // the same field, so the host does not keep the listener after this view is gone.
        if (getActivity() instanceof ActionSettingActivity) ((ActionSettingActivity) getActivity()).backHandler = new MemberBackListener(this);
        if (getActivity() instanceof ActionCreateActivity)  ((ActionCreateActivity) getActivity()).backCallback = new MemberCreateBackListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new MemberAdapter();

        // The ViewModel is scoped to this fragment, but the groupSectors observer below uses the
        // activity as its lifecycle owner.
        viewModel = ViewModelProviders.of(this).get(GroupInfoViewModel.class);

        // Converted here, before the observer can fire, because refreshView and applySelection
        // switch on settingType.
        settingType = AppData.TriggerType.fromInt(settingTypeIndex);

        // Runs on each delivery of the account list. Every delivery rebuilds members and, for an
        // existing entity, starts another Room query.
        viewModel.groupSectors.observe(getActivity(), new MemberLoader() {
            @Override
            public void onChanged(@Nullable List<Account> accounts) {
                members = accounts;

                String myEmail = AppPreferences.instance.getEmail();
                // Accounts whose email ends in the fixed suffix are removed in place through the
                // iterator, which avoids a ConcurrentModificationException.
                for (ListIterator<Account> it = members.listIterator(); it.hasNext();) {
                    Account account = it.next();
                    if (account.email.endsWith("@gw.example.com"))
                        it.remove();
                }

                // the signed-in user is listed first
                for (int i = 0; i < members.size(); i++) {
                    // Only the first match moves; if no account has the stored email, the order
                    // stays as delivered.
                    if (members.get(i).email.equals(myEmail)) {
                        Account youSelf = members.get(i);
                        members.remove(i);
                        members.add(0, youSelf);
                        break;
                    }
                }
                switch (settingType) {
                    case Trigger:
                        // pinCodes must already hold a trigger, since its fields are written
                        // directly; a new trigger only gets a fresh uuid before refreshView.
                        trigger = AppData.getInstance().pinCodes;
                        if (actionId == -1) {
                            // new trigger
                            trigger.uuid = UUID.randomUUID().toString();
                            refreshView();
                        } else {
                            TriggerUserDaoImpl triggerUserDao = (TriggerUserDaoImpl) DataModelManager.INSTANCE.database.triggerUserDao();
                            // One bind argument, filled by bindLong at 1-based index 1; rows with
                            // markDeleted set are excluded.
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from TriggerUser where TriggerUser.triggerId = ? and TriggerUser.markDeleted = 0",
                                    1);
                            query.bindLong(1, actionId);
                            // The observer receives this loader (the anonymous MemberLoader)
                            // rather than the fragment; the loader's fragment field links back to
                            // it.
                            new TriggerUserLiveData(triggerUserDao, triggerUserDao.__db.getQueryExecutor(), query).getLiveData()
                                    .observe(getActivity(), new MemberLoadObserver(this));
                        }
                        break;
                    case Condition:
                        if (actionId != -1) {
                            // Finds the edited condition by serverId. If none matches, editIndex
                            // stays -1 and the condition field keeps its earlier value.
                            for (Condition condition : AppData.getInstance().zones) {
                                if (condition.serverId == actionId) {
                                    editIndex = AppData.getInstance().zones.indexOf(condition);
                                    ActionMemberFragment.this.condition = condition;
                                    break;
                                }
                            }
                            ConditionUserDaoImpl conditionUserDao = (ConditionUserDaoImpl) DataModelManager.INSTANCE.database.conditionUserDao();
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from ConditionUser where ConditionUser.conditionId = ? and ConditionUser.markDeleted = 0",
                                    1);
                            query.bindLong(1, actionId);
                            new ConditionUserLiveData(conditionUserDao, conditionUserDao.database.getQueryExecutor(), query).getLiveData()
                                    .observe(getActivity(), new MemberGroupObserver(this));
                        } else {
                            // create condition
                            condition = new Condition();
                            // A new condition gets a random uuid and the current typeIndex. New
                            // links copy its serverId in applySelection.
                            condition.uuid = UUID.randomUUID().toString();
                            condition.type = Condition.ConditionType.fromInt(typeIndex);
                            // No query is needed for a new entity, so the view is drawn at once
                            // with no links loaded.
                            refreshView();
                        }
                        break;
                    case Action:
                        if (actionId != -1) {
                            for (Action action : AppData.getInstance().modes) {
                                if (action.serverId == actionId) {
                                    editIndex = AppData.getInstance().modes.indexOf(action);
                                    ActionMemberFragment.this.action = action;
                                    break;
                                }
                            }
                            // Same query pattern as the trigger branch, on ActionUser rows for
                            // this action id.
                            ActionUserDao actionUserDao = (ActionUserDao) DataModelManager.INSTANCE.database.actionUserDao();
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from ActionUser where ActionUser.actionId = ? and ActionUser.markDeleted = 0",
                                    1);
                            query.bindLong(1, actionId);
                            new ActionUserLiveData(actionUserDao, actionUserDao.database.getQueryExecutor(), query).getLiveData()
                                    .observe(getActivity(), new MemberDeviceObserver(this));
                        } else {
                            // create action
                            action = new Action();
                            action.uuid = UUID.randomUUID().toString();
                            action.type = Action.ActionType.fromInt(typeIndex);
                            refreshView();
                        }
                        break;
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears only the field matching the host type, mirroring the registration in
        // onCreateView.
        if (getActivity() instanceof ActionSettingActivity) ((ActionSettingActivity) getActivity()).backHandler = null;
        if (getActivity() instanceof ActionCreateActivity) ((ActionCreateActivity) getActivity()).backCallback = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // With no member checked, any menu item only shows the warning, and nothing is applied or
        // closed. super is still called on both paths.
        if (this.selectedIds.size() == 0) {
            dialogs.showMessage(getString(R.string.no_member_warning), null);
        } else {
            switch (item.getItemId()) {
                case R.id.apply:
                    applySelection();
                    getActivity().finish();
                    break;
                case R.id.next:
                    // next assumes an ActionCreateActivity host; the cast throws for any other
                    // activity. The raw setting type index is passed on to showStep.
                    applySelection();
                    ((ActionCreateActivity) getActivity()).showStep(settingTypeIndex);
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists members in their current order, one checkbox row each, with check states driven by
     * selectedIds.
     */
    public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {
        /**
         * MemberCheckListener is constructed with the adapter, and this field links the adapter to
         * its fragment.
         */
        public final ActionMemberFragment fragment = ActionMemberFragment.this;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = MeshStringUtils.inflateView(viewGroup, R.layout.recycler_view_action_member_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
            // Row 0 shows the me string instead of an email; the loader moves the account matching
            // the stored email to index 0.
            viewHolder.email.setText(i == 0 ? getText(R.string.me) : members.get(i).email);
            // The checkbox state is restored from selectedIds here, with the old listener detached.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(selectedIds.contains(members.get(i).serverId));
            // A fresh listener is bound to the current position on every bind.
            viewHolder.checkBox.setOnCheckedChangeListener(new MemberCheckListener(this, i));
        }

        @Override
        public int getItemCount() {
            // Follows members, so a replaced list shows only after refreshView or another notify
            // call.
            return members.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.email) public TextView email;
            @BindView(R.id.checkbox) public AppCompatCheckBox checkBox;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Receives the sector's members; their devices, groups and entries arrive through
     * MemberDeviceObserver, MemberGroupObserver and MemberLoadObserver.
     */
    public abstract class MemberLoader implements Observer<List<Account>> {
        /**
         * Gives objects handed this loader, such as the observers created in onChanged, access to
         * the enclosing fragment.
         */
        public final ActionMemberFragment fragment = ActionMemberFragment.this;
    }
}
