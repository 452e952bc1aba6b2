/*
 * Lets the user choose which scenes an action triggers, shown as an expandable list of groups with
 * their scenes. Arguments from newInstance give the trigger type, the action's server id and the
 * action type. onCreateView finds or creates the action, loads its stored ActionScene links into
 * scenesById, seeds selectedSceneIds, and observes the sector's groups and each group's scenes.
 * Row checkboxes edit selectedSceneIds and then rebind every row with CHECKED_PAYLOAD so group
 * rows recompute their tri-state. The apply and next menu items call saveSelection, which stages
 * the action and its links in the shared AppData singleton.
 */
package no.elletor.led.ui.actions.setting;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.room.RoomSQLiteQuery;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sgas.leddimapp.R;

import app.group.RowPhoto;
import app.core.DataModelManager;
import app.control.AppData;
import app.db.dao.ActionSceneDaoImpl;
import app.db.dao.ActionSceneLiveData;
import app.db.dao.GroupPhotoDao;
import app.db.dao.SceneDaoImpl;
import app.db.dao.SceneLiveData2;
import app.db.entity.Action;
import app.db.entity.ActionScene;
import app.db.entity.Group;
import app.db.entity.GroupPhoto;
import app.db.entity.Scene;
import app.ui.actions.listeners.SceneBackListener;
import app.ui.actions.listeners.SceneDiscardListener;
import app.ui.actions.listeners.SceneLoadObserver;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.GroupInfoMapper;
import app.automation.viewmodel.GroupInfoViewModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import no.elletor.led.ui.actions.ActionCreateActivity;
import no.elletor.led.ui.actions.ActionSettingActivity;
import androidx.core.util.Pair;
import com.bumptech.glide.RequestBuilder;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Transformations;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

public class ActionSceneFragment extends Fragment {
    public enum PhotoSource {
        URL, URI, OTHER
    }
    // Payload that refreshes only the check state of the rows
    public static final List<Object> CHECKED_PAYLOAD = new ArrayList<>(Arrays.asList(-1, -1, -1));
    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String TYPE = "setting_type";
    private static final String ID = "id";
    private static final String ELEMENT_INDEX = "type_index";
    @BindView(R.id.scene_list)
    public RecyclerView recyclerView;
    @BindView(R.id.header)
    public TextView header;

    /**
     * The action being edited: the entry in AppData modes whose serverId matches actionId, or a
     * new Action when actionId is -1. It is also the key for the staged scenes in modeSchedules.
     */
    public Action action;

    public int typeIndex;
    public long actionId;
    /**
     * Position of action within AppData modes, or -1 when it is not there. saveSelection
     * overwrites that slot when it is set and appends otherwise.
     */
    public int actionIndex = -1;
    public int settingType;
    public LoadingDialog toaster;

    public GroupInfoViewModel viewModel;
    /**
     * Stored ActionScene links for this action, keyed by sceneId and filled from the database.
     * This is the baseline that selectedSceneIds is compared against.
     */
    public HashMap<Long, ActionScene> scenesById = new HashMap<>();
    public HashMap<Group, List<Scene>> scenesByGroup = new HashMap<>();
    public List<Scene> allScenes = new ArrayList<>();
    /**
     * Scene ids currently chosen in the UI. The checkbox handlers add an id only if it is absent
     * and remove it on uncheck.
     */
    public List<Long> selectedSceneIds = new ArrayList<>();
    public List<Group> groups = new ArrayList<>();
    public List<GroupItem> groupItems = new ArrayList<>();
    public GroupAdapter adapter;

    public ActionSceneFragment() {
    }

    public static ActionSceneFragment newInstance(int type, long actionId, int typeIndex) {
        ActionSceneFragment fragment = new ActionSceneFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putLong(ID, actionId);
        args.putInt(ELEMENT_INDEX, typeIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static entry point for callers that hold the fragment. It is true when the selection differs
     * from the stored links.
     */
    public static boolean isDirty(ActionSceneFragment fragment) {
        return fragment.hasSelectionChanged();
    }

    public final boolean hasSelectionChanged() {
        // Compares the two as sets, so order and repeats are ignored. Stored {1, 2} with selection
        // [2, 1] gives false, with [1] gives true and with [1, 2, 3] gives true.
        return !scenesById.keySet().containsAll(selectedSceneIds) ||
                !selectedSceneIds.containsAll(scenesById.keySet());
    }

    /**
     * Stages the edited action and its scene links in AppData; nothing is written to the database
     * here. Stored links that stay selected are reused as they are, new selections get fresh
     * ActionScene objects, and deselected stored links go to pendingRoomSchedules. Example: stored
     * {1, 2} and selected [2, 3] give modeSchedules[action] = [stored 2, new 3],
     * pendingRoomSchedules = [stored 1], and dirty set.
     */
    public final void saveSelection() {
        if (actionIndex != -1) {
            // Removes the staged scenes keyed by the entry now in that slot before the slot is
            // overwritten with action.
            AppData.getInstance().modeSchedules.remove(AppData.getInstance().modes.get(actionIndex));
            AppData.getInstance().modes.set(actionIndex, action);
        } else {
            AppData.getInstance().modes.add(action);
        }

        // Starts as every stored scene id. Ids that are still selected are taken out below, which
        // leaves only the deselected ones.
        List<Long> removedRoomIds = new ArrayList<>(scenesById.keySet());

        List<ActionScene> modeScenes = new ArrayList<>();
        // A new list is made on each call, so only the removals from this save remain pending.
        AppData.getInstance().pendingRoomSchedules = new ArrayList<>();
        for (long id : selectedSceneIds) {
            if (removedRoomIds.contains(id)) {
                modeScenes.add(scenesById.get(id));
                // id is a primitive long, so it is boxed and remove(Object) runs. That removes the
                // value, not an index.
                removedRoomIds.remove(id);
            } else {
                ActionScene modeScene = new ActionScene();
                modeScene.sceneId = id;
                // New links take the action's serverId. Reused links keep the values loaded from
                // the database.
                modeScene.actionId = action.serverId;
                modeScenes.add(modeScene);
            }
        }
        AppData.getInstance().modeSchedules.put(action, modeScenes);

        for (long id : removedRoomIds) {
            AppData.getInstance().pendingRoomSchedules.add(scenesById.get(id));
        }

        // The flag is ORed in, so a change staged earlier is not cleared by a later save that
        // changes nothing.
        AppData.getInstance().dirty = (AppData.getInstance().dirty || hasSelectionChanged());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys fall back to type 0, id -1 (a new action) and index -1.
            settingType = getArguments().getInt(TYPE, 0);
            actionId = getArguments().getLong(ID, -1);
            typeIndex = getArguments().getInt(ELEMENT_INDEX, -1);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any items already in the menu, so only one of the two menus below is shown.
        menu.clear();
        // A serverId of 0 (not yet saved) shows the next-step menu; any other value shows the details menu.
        if (AppData.getInstance().settings.serverId == 0) {
            inflater.inflate(R.menu.action_next_menu, menu);
        } else {
            inflater.inflate(R.menu.action_details_menu, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action_scene, container, false);

        // Fills recyclerView and header. Both must exist in the layout or binding throws.
        ButterKnife.bind(this, view);
        toaster = new LoadingDialog(getActivity());

        setHasOptionsMenu(true);

        // Registers the back handling with whichever host activity holds this fragment.
        // onDestroyView clears both references.
        if (getActivity() instanceof ActionSettingActivity) {
            ActionSettingActivity activity = (ActionSettingActivity)getActivity();
            activity.backHandler = new SceneBackListener(this);
        }
        if (getActivity() instanceof ActionCreateActivity) {
            ActionCreateActivity activity = (ActionCreateActivity)getActivity();
            activity.backCallback = new SceneDiscardListener(this);
        }

        viewModel = ViewModelProviders.of(this).get(GroupInfoViewModel.class);

        AppData.TriggerType.fromInt(settingType);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);

        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Without this, the check-only payload rebinds would play change animations on every row
        // they touch.
        animator.setSupportsChangeAnimations(false);

        // Editing an existing action: look it up in AppData modes. If no entry matches, action
        // stays null and actionIndex stays -1.
        if (actionId != -1) {
            for (Action action : AppData.getInstance().modes) {
                if (action.serverId == actionId) {
                    actionIndex = AppData.getInstance().modes.indexOf(action);
                    this.action = action;
                    break;
                }
            }
            ActionSceneDaoImpl actionSceneDao = (ActionSceneDaoImpl) DataModelManager.INSTANCE.database.actionSceneDao();
            // Loads only this action's links that are not marked deleted.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from ActionScene where ActionScene.actionId = ? and ActionScene.markDeleted = 0",
                    1);
            query.bindLong(1, actionId);
            new ActionSceneLiveData(actionSceneDao, actionSceneDao.database.getQueryExecutor(), query).getLiveData().observe(getActivity(), new Observer() {
                @Override
                public void onChanged(Object obj) {
                    List actionScenes = (List<ActionScene>) obj;

                    if (actionScenes != null) {
                        for (Object scene : actionScenes) {
                            // A later row with the same sceneId replaces an earlier one.
                            scenesById.put(((ActionScene) scene).sceneId, (ActionScene) scene);
                        }
                    }

                    // With nothing staged for this action, the selection starts from the
                    // database. Otherwise it starts from the staged scenes, so returning to this
                    // screen shows unsaved edits.
                    if (AppData.getInstance().modeSchedules.get(action) == null) {
                        selectedSceneIds.addAll(scenesById.keySet());
                    } else {
                        for (ActionScene actionScene : AppData.getInstance().modeSchedules.get(action)) {
                            selectedSceneIds.add(actionScene.sceneId);
                        }
                    }
                }
            });
        } else {
            // New action: a random UUID identifies it, and typeIndex picks its ActionType.
            action = new Action();
            action.uuid = UUID.randomUUID().toString();
            action.type = Action.ActionType.fromInt(typeIndex);
        }

        // Scenes for the selected sector member are mapped through GroupInfoMapper. A null
        // emission keeps the previous allScenes.
        Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), new GroupInfoMapper(viewModel)).observe(getActivity(), new Observer() {
            @Override
            public void onChanged(Object obj) {
                List scenes = (List<Scene>) obj;

                if (scenes != null) {
                    allScenes = scenes;
                }
            }
        });

        // Each emission of groups starts one Scene query per group, ordered by slot.
        // SceneLoadObserver receives the results together with the group and, through this loader,
        // the fragment.
        viewModel.groupScenes.observe(getActivity(), new SceneLoader() {
            @Override
            public void onChanged(Object obj) {
                groups = (List<Group>) obj;
                for (Group group : groups) {
                    SceneDaoImpl sceneDao = (SceneDaoImpl) DataModelManager.INSTANCE.database.sceneDao();
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Scene where groupId = ? and markDeleted = 0 order by slot", 1);
                    query.bindLong(1, group.serverId);
                    new SceneLiveData2(sceneDao, sceneDao.__db.getQueryExecutor(), query).getLiveData().observe(getActivity(), new
                    SceneLoadObserver(this, group));
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the back handlers set in onCreateView, so the activity stops calling into this
        // fragment once its view is gone.
        if (getActivity() instanceof ActionSettingActivity) {
            ActionSettingActivity activity = (ActionSettingActivity)getActivity();
            activity.backHandler = null;
        }
        if (getActivity() instanceof ActionCreateActivity) {
            ActionCreateActivity activity = (ActionCreateActivity)getActivity();
            activity.backCallback = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With nothing selected, any menu item only shows the warning: nothing is staged and the
        // screen stays open.
        if (selectedSceneIds.size() == 0) {
            toaster.showToast(getString(R.string.no_scene_warning), null);
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            // Apply stages the selection and closes the settings screen.
            case R.id.apply:
                saveSelection();
                getActivity().finish();
                break;

            // Next stages the selection and moves the create flow on. The cast requires the host
            // to be an ActionCreateActivity.
            case R.id.next:
                saveSelection();
                ((ActionCreateActivity) getActivity()).showStep(settingType);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * FlexibleAdapter over the top-level GroupItem rows, which the user can expand to show their
     * SceneItem children.
     */
    public class GroupAdapter extends FlexibleAdapter<GroupItem> {
        public GroupAdapter(List<GroupItem> items) {
            super(items);
        }
    }

    /**
     * Top-level row that is either a group (group set) or a standalone scene (scene set). When it
     * has sub-items they are SceneItems, and its checkbox shows their combined state.
     */
    public class GroupItem extends AbstractExpandableItem {
        public Group group = null;
        public Scene scene = null;
        public boolean selectable = false;
        public boolean checked = false;

        public GroupItem(Group group) {
            this.group = group;
            this.mExpanded = false;
        }

        public GroupItem(Scene scene) {
            this.scene = scene;
            this.mExpanded = false;
        }

        @Override
        public boolean equals(Object obj) {
            // Two rows match when the other's group equals this group or the other's scene equals
            // this scene. An argument with neither set never matches.
            if (obj instanceof GroupItem) {
                GroupItem other = (GroupItem)obj;
                if ((other.group != null && other.group.equals(this.group))
                        || (other.scene != null && other.scene.equals(this.scene))) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public int getLayoutRes() {
            return R.layout.recycler_view_timer_group_item;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new GroupViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder,
                      int position, List payloads) {
            ((ExpandableViewHolder)holder).itemView.setTag(this);

            // GroupViewHolder's checkbox listener reads the tag set above to find this item and
            // its sub-items.
            GroupViewHolder viewHolder = (GroupViewHolder)holder;
            // The arrow shows only when there are sub-items. INVISIBLE keeps the arrow's space in
            // the layout.
            viewHolder.expandIndicator.setVisibility((this.getSubItemsCount() > 0) ? View.VISIBLE :
                    View.INVISIBLE);
            viewHolder.expandIndicator.setImageResource(this.mExpanded ? R.drawable.collapse :
                    R.drawable.expand);

            // Check-only rebind: the checkbox is recomputed and the name and icon are left alone.
            if (payloads.equals(CHECKED_PAYLOAD)) {
                Boolean checked = null;
                // The tri-state comes from the sub-items: all checked gives true, none checked
                // gives false, and a mix leaves null (indeterminate). Example: [checked,
                // unchecked, checked] clears both flags, so they are equal and checked stays null.
                // An empty list keeps both flags true and also gives null.
                if (this.mSubItems != null) {
                    boolean allChecked = true;
                    boolean allUnchecked = true;
                    List<SceneItem> items = this.mSubItems;
                    for (SceneItem item : items) {
                        if (item.checked) {
                            allUnchecked = false;
                        } else {
                            allChecked = false;
                        }
                    }
                    if (allChecked == allUnchecked) {
                        // Already null and not changing
                    } else if (allChecked) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                } else {
                    // A row without sub-items is checked only when it is selectable and its own
                    // flag is set.
                    checked = selectable && this.checked;
                }
                viewHolder.checkedState = checked;
                viewHolder.checkBox.setState(checked);
            } else {
                // Full rebind: the name, the same check state computation, then the icon.
                Group group = this.group;
                if (group == null) {
                    viewHolder.name.setText(this.scene.name);
                } else {
                    viewHolder.name.setText(group.name);
                }

                Boolean checked = null;
                if (this.mSubItems != null) {
                    boolean allChecked = true;
                    boolean allUnchecked = true;
                    List<SceneItem> items = this.mSubItems;
                    for (SceneItem item : items) {
                        if (item.checked) {
                            allUnchecked = false;
                        } else {
                            allChecked = false;
                        }
                    }
                    if (allChecked == allUnchecked) {
                        // Already null and not changing
                    } else if (allChecked) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                } else {
                    checked = selectable && this.checked;
                }
                viewHolder.checkedState = checked;
                viewHolder.checkBox.setState(checked);

                // Runs on every full rebind, before the branches below may start a new photo
                // observation for this holder.
                viewHolder.photo.release();
                if (this.group == null && scene != null) {
                    String scene = this.scene.name;
                    // Scene rows get a fixed icon chosen by scene name. The background is cleared
                    // first.
                    viewHolder.icon.setBackground(null);

                    switch (scene) {
                        case "Away":
                            viewHolder.icon.setImageDrawable(UiHelper.getSettingIcon(getActivity()
                                    .getApplicationContext(), 2));
                            break;
                        case "Welcome":
                            viewHolder.icon.setImageDrawable(UiHelper.getSettingIcon(getActivity()
                                    .getApplicationContext(), 3));
                            break;
                        case "WakeUp":
                            viewHolder.icon.setImageDrawable(UiHelper.getSettingIcon(getActivity()
                                    .getApplicationContext(), 4));
                            break;
                        case "Night":
                            viewHolder.icon.setImageDrawable(UiHelper.getSettingIcon(getActivity()
                                    .getApplicationContext(), 5));
                            break;
                        // Any other scene name falls back to group icon 0.
                        default:
                            viewHolder.icon.setImageDrawable(UiHelper.getGroupIcon(getActivity()
                                    .getApplicationContext(), 0));
                            break;
                    }

                } else {
                    // Group rows: a photo loads once this group's GroupPhoto arrives, and a null
                    // result leaves the icon unchanged. Without usePhoto, the group's stored icon
                    // id is used.
                    if (group.usePhoto) {
                        viewHolder.photo.observe(getActivity(), ((GroupPhotoDao) DataModelManager.INSTANCE.database.groupPhotoDao()).getByGroupId(group.serverId), groupPhoto -> {
                                    if (groupPhoto != null) {
                                        viewHolder.loadPhoto(toPhotoPair(groupPhoto));
                                    }
                                });
                    } else {
                        viewHolder.icon.setImageDrawable(UiHelper.getGroupIcon(getActivity()
                                .getApplicationContext(), group.iconId));
                    }
                }
            }
        }

        /**
         * URL takes precedence over URI. With neither set, the pair holds null and OTHER, which
         * loadPhoto turns into the placeholder.
         */
        public final Pair<String, PhotoSource> toPhotoPair(GroupPhoto photo) {
            if (photo.photoUrl != null) {
                return new Pair<>(photo.photoUrl, PhotoSource.URL);
            } else if (photo.photoUri != null) {
                return new Pair<>(photo.photoUri, PhotoSource.URI);
            } else {
                return new Pair<>(null, PhotoSource.OTHER);
            }
        }
    }

    /**
     * Holder for GroupItem rows. checkedState holds the value binding last set, so the listener
     * can tell a user tap from a programmatic setState.
     */
    public class GroupViewHolder extends ExpandableViewHolder {
        @BindView(R.id.group_icon)
        public ImageView icon;
        @BindView(R.id.group_name)
        public TextView name;
        @BindView(R.id.group_checkbox)
        public IndeterminateCheckBox checkBox;
        @BindView(R.id.expand_arrow)
        public ImageView expandIndicator;
        public Boolean checkedState = null;
        public final RowPhoto photo = new RowPhoto();

        public GroupViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ButterKnife.bind(this, this.itemView);
            // The row itself is the click target for the holder's own click handling.
            view.setOnClickListener(this);

            checkBox.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
                @Override
                public void onStateChanged(IndeterminateCheckBox box, Boolean state) {
                    // Acts only on a press that changes the state. This filters out the setState
                    // calls made during binding.
                    if (checkBox.isPressed() && checkedState != state) {
                        List<SceneItem> items = ((GroupItem)itemView.getTag()).mSubItems;
                        boolean allChecked = true;

                        // From indeterminate, every sub-item is checked unless all are already
                        // checked, in which case all are unchecked; an empty list counts as having
                        // unchecked items. Example: [checked, unchecked] sets hasUnchecked, so all
                        // become checked. From checked, all are unchecked. From unchecked,
                        // allChecked stays true and all are checked.
                        if (checkedState == null) {
                            // Check all scenes unless every one of them is already checked
                            boolean hasUnchecked = items.isEmpty();
                            for (SceneItem item : items) {
                                if (!item.checked) {
                                    hasUnchecked = true;
                                    break;
                                }
                            }
                            allChecked = hasUnchecked;
                        } else {
                            if (checkedState) {
                                allChecked = false;
                            }
                        }

                        // Group row: the target is applied to each sub-item and selectedSceneIds
                        // is kept in step, adding an id only if it is absent.
                        if (items != null) {
                            for (SceneItem item : items) {
                                item.checked = allChecked;
                                if (allChecked) {
                                    if (!selectedSceneIds.contains(item.scene.serverId)) {
                                        selectedSceneIds.add(item.scene.serverId);
                                    }
                                } else {
                                    selectedSceneIds.remove(item.scene.serverId);
                                }
                            }
                        } else {
                            // Row without sub-items: only a standalone scene changes the
                            // selection, and a null state is stored as unchecked.
                            GroupItem groupItem = (GroupItem)itemView.getTag();
                            if (groupItem.group == null && groupItem.scene != null) {
                                if (state && !selectedSceneIds.contains(groupItem.scene.serverId)) {
                                    selectedSceneIds.add(groupItem.scene.serverId);
                                } else {
                                    selectedSceneIds.remove(groupItem.scene.serverId);
                                }
                            }
                            groupItem.checked = (state == null) ? false : state;
                        }
                        // Rebinds every row with the check-only payload so the group tri-states
                        // reflect the change.
                        GroupAdapter groupAdapter = ActionSceneFragment.this.adapter;
                        groupAdapter.notifyItemRangeChanged(0, groupAdapter.getItemCount(),
                                CHECKED_PAYLOAD);
                    }
                }
            });
        }

        @Override
        public void collapseView(int position) {
            // The arrow is updated before delegating so it matches the new expanded state.
            expandIndicator.setImageResource(R.drawable.expand);
            super.collapseView(position);
        }

        @Override
        public void expandView(int position) {
            expandIndicator.setImageResource(R.drawable.collapse);
            super.expandView(position);
        }

        /**
         * URL strings load directly, URIs are parsed first, and any other source shows the
         * placeholder.
         */
        public void loadPhoto(Pair<String, PhotoSource> photo) {
            switch (photo.second) {
                case URL:
                    Glide.with(getActivity()).load(photo.first).into(icon);
                    break;
                case URI:
                    Uri photoUri = Uri.parse(photo.first);

                    RequestBuilder<Drawable> request = Glide.with(getActivity()).asDrawable();
                    request.load(photoUri);
                    request.into(icon);
                    break;
                default:
                    Glide.with(getActivity()).load(R.drawable.group_photo_placeholder)
                            .into(icon);
            }
        }
    }

    /**
     * Child row for one scene under a group. equals also compares groupIndex, so the same scene
     * under two group positions counts as two items.
     */
    public class SceneItem extends AbstractFlexibleItem {
        public final Scene scene;
        public final int groupIndex;
        public boolean checked = false;

        public SceneItem(Scene scene, int index) {
            this.scene = scene;
            this.groupIndex = index;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SceneItem) {
                SceneItem other = (SceneItem)obj;
                if (other.groupIndex == this.groupIndex && other.scene.equals(this.scene)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.recycler_view_action_member_item;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new SceneViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder,
                      int position, List payloads) {
            holder.itemView.setTag(this);

            SceneViewHolder viewHolder = (SceneViewHolder)holder;
            viewHolder.name.setText(scene.name);
            // setChecked does not fire the click listener, so rebinding never changes the
            // selection.
            viewHolder.checkBox.setChecked(checked);
        }
    }

    public class SceneViewHolder extends FlexibleViewHolder {
        @BindView(R.id.email)
        public TextView name;
        @BindView(R.id.checkbox)
        public CheckBox checkBox;

        public SceneViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ButterKnife.bind(this, view);
        }

        /**
         * The CheckBox has already toggled when the click arrives, so isChecked is the new state,
         * and the selection follows it without adding duplicates. All rows are then rebound with
         * the check-only payload so the parent group's tri-state updates.
         */
        public void onCheckBoxClicked(CheckBox box) {
            SceneItem item = (SceneItem)this.itemView.getTag();
            item.checked = box.isChecked();
            if (box.isChecked() && !selectedSceneIds.contains(item.scene.serverId)) {
                selectedSceneIds.add(item.scene.serverId);
            } else {
                selectedSceneIds.remove(item.scene.serverId);
            }
            GroupAdapter groupAdapter = ActionSceneFragment.this.adapter;
            groupAdapter.notifyItemRangeChanged(0, groupAdapter.getItemCount(), CHECKED_PAYLOAD);
        }
    }

    /**
     * Receives the sector's groups; their scenes arrive through SceneLoadObserver.
     */
    public abstract class SceneLoader implements Observer {
        /**
         * Lets SceneLoadObserver, which is handed the loader, reach the enclosing fragment.
         */
        public final ActionSceneFragment fragment = ActionSceneFragment.this;
    }
}
