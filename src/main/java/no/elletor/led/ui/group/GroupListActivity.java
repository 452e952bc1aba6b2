/*
 * Lists the groups of the selected sector and lets the user add, open, reorder and delete them.
 * Each sector delivered by the selected-sector LiveData is stored in selectedSector, and that
 * sector's groups LiveData, held by the view model, is observed through GroupListObserver. Rows
 * are reordered by dragging the handle, which swaps entries in groups and passes the start and end
 * positions to ReorderItemsTask. The arrows also reorder rows: they swap displayOrder and sync
 * both groups. Job events from EventBus count only when their job is the object in jobController;
 * they update the progress dialog and end with DeleteGroupTask on currentGroup.
 */
package no.elletor.led.ui.group;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.group.RowPhoto;
import app.core.AppState;
import app.core.DataModelManager;
import app.core.TimerLock;
import app.control.job.sync.SetSceneJob;
import app.mesh.sync.GroupRecordsTask;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.PlainCommand;
import app.db.dao.VersionDao;
import app.db.dao.GroupDaoImpl;
import app.db.dao.GroupPhotoDao;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Group;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.automation.viewmodel.DevicesViewModel;
import app.group.listeners.CancelDialogListener;
import app.group.listeners.CancelHolderDialogListener;
import app.group.listeners.DeleteGroupTask;
import app.group.listeners.DisableScenesTask;
import app.group.listeners.GroupIconLoader;
import app.group.listeners.GroupListObserver;
import app.group.listeners.ReorderItemsTask;
import app.group.listeners.SceneClickListener;
import app.home.VersionCheckActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class GroupListActivity extends VersionCheckActivity {
    public GroupListAdapter adapter;
    public Group currentGroup;
    public Household selectedSector;
    public LoadingDialog progressHelper;
    /**
     * The three job subscribers compare the event's job with this field by reference, so events
     * from other jobs are ignored.
     */
    public SetSceneJob jobController;
    @BindView(R.id.group_list)
    public RecyclerView recyclerView;
    public DevicesViewModel groupViewModel;
    /**
     * Backing list of the adapter: the list index equals the adapter position, and onMove, the row
     * handlers and getItemCount all read it.
     */
    public List<Group> groups = new ArrayList<>();
    /**
     * Adapter position where the last handle drag began. It is -1 until reOrder first sees
     * ACTION_DOWN, and it is not reset after a drop.
     */
    public int dragFromPosition = -1;
    /**
     * Up and down are set for both drag and swipe, but onSwiped does nothing and long-press drag
     * is off, so rows move only after reOrder calls startDrag.
     */
    public ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.UP | ItemTouchHelper.DOWN) {
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Called once per step of the drag, so dragging row 0 down to row 2 swaps 0↔1 and then
            // 1↔2, and groups always matches what is shown.
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            recyclerView.getAdapter().notifyItemMoved(from, to);
            Collections.swap(groups, from, to);
            return true;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder target) {
            super.clearView(recyclerView, target);
            // Runs when the drag ends. With dragFromPosition 0 and a final position of 2,
            // ReorderItemsTask gets (0, 2). A drop at the starting row, or a position of -1,
            // starts no task.
            int currentPosition = target.getAdapterPosition();
            int from = dragFromPosition;
            if (from >= 0 && currentPosition >= 0 && from != currentPosition) {
                AppState.runInBackground(new ReorderItemsTask(GroupListActivity.this, from, currentPosition));
            }
        }
    });
    /**
     * With 19 groups, count < 20 opens GroupDetailsActivity with only sct_id and no grp_id, that
     * is, for a new group. With 20 or more, the maximum-groups dialog is shown instead.
     */
    public GroupCountTask.CountCallback countCallback = new ConfirmDialog() {
        @Override
        public void onResult(int count) {
            if (count < 20) {
                Intent intent = new Intent(GroupListActivity.this, GroupDetailsActivity.class);
                intent.putExtra("sct_id", selectedSector.serverId);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupListActivity.this);
                builder.setTitle(R.string.maximum_group_title)
                        .setMessage(R.string.maximum_group_message)
                        .setPositiveButton(R.string.ok, new CancelDialogListener(this))
                        .show();
            }
        }
    };

    /**
     * Receives the group count: opens a new group, or at the limit shows the maximum-groups
     * dialog (whose OK button is CancelDialogListener).
     */
    public abstract class ConfirmDialog implements GroupCountTask.CountCallback {
    }

    /**
     * Counts the groups off the main thread, then hands the result to the callback on the main
     * thread.
     */
    public static class GroupCountTask extends AsyncTask<Void, Void, Integer> {
        public CountCallback listener;

        public GroupCountTask(CountCallback listener) {
            this.listener = listener;
        }

        public interface CountCallback {
            void onResult(int count);
        }

        public Integer doInBackground(Void... params) {
            // The sector filter comes from the current account member, not from selectedSector.
            Household householdMember = DataModelManager.INSTANCE.getCurrentAccountMember();
            VersionDao groupDao = Group.getGroupDao();
            long sectorId = householdMember.serverId;
            GroupDaoImpl groupDaoImpl = (GroupDaoImpl) groupDao;
            // Counts groups that are not marked deleted and not master within one sector. The
            // single ? placeholder is bound at index 1.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) From SGGroup where markDeleted = 0 and sectorId = ? and isMaster=0",
                    1);
            query.bindLong(1, sectorId);
            Cursor cursor = groupDaoImpl.database.query(query);
            int count;
            try {
                // An empty cursor gives 0. The finally block closes the cursor and releases the
                // pooled query even if reading fails.
                count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
                query.release();
            }
            return count;
        }

        public void onPostExecute(Integer result) {
            // A null listener is allowed: the count is then dropped.
            if (listener != null) {
                listener.onResult(result);
            }
            super.onPostExecute(result);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final GroupListActivity activity = GroupListActivity.this;
        @BindView(R.id.group_name)
        public TextView name;

        @BindView(R.id.group_icon)
        public ImageView icon;

        @BindView(R.id.swipe_layout)
        public SwipeLayout swipeLayout;

        public final RowPhoto photo = new RowPhoto();

        /**
         * After binding, taps on the row's surface view go to onClick. PullOut mode makes the
         * hidden remove control slide in next to the surface when the row is swiped.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ((SwipeLayout) itemView).getSurfaceView().setOnClickListener(this);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        }

        @OnClick
        public void removeGroup() {

            AlertDialog.Builder builder = new AlertDialog.Builder(this.itemView.getContext());
            // A sector must keep at least one group, so with one group or fewer only an error with
            // OK is shown. Otherwise Yes hands the holder to SceneClickListener.
            if (groups.size() <= 1) {
                builder.setTitle(getString(R.string.error));
                builder.setMessage(getString(R.string.cannot_remove_last_group_message));
                builder.setPositiveButton(getString(R.string.ok), new CancelHolderDialogListener(this));
            } else {
                builder.setTitle(getString(R.string.alert));
                builder.setMessage(getString(R.string.remove_group_message));
                builder.setPositiveButton(getString(R.string.yes), new SceneClickListener(this));
                builder.setNegativeButton(getString(R.string.no), null);
            }
            builder.show();
        }

        @OnTouch
        public boolean reOrder(View v, MotionEvent event) {
            // The start position is recorded here so that clearView can compare it with where the
            // row is dropped. On ACTION_UP the whole list is rebound, which refreshes the position
            // tags set in onBindViewHolder.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
                dragFromPosition = getAdapterPosition();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                adapter.notifyDataSetChanged();
            }
            // Returning true consumes every touch on the handle, so later events keep coming to
            // this view.
            return true;
        }

        @OnClick
        public void changeOrder(View v) {
            // Example: a tap on arrow_up in row 2 gives delta -1, so row 2 is paired with row 1.
            // The same arrow in row 0 gives -1, which fails the bounds check, so nothing happens.
            int delta = v.getId() == R.id.arrow_up ? -1 : 1;
            int otherPos = getLayoutPosition() + delta;
            if (otherPos >= 0 && otherPos < groups.size()) {
                final Group current = groups.get(getLayoutPosition());
                final Group other = groups.get(otherPos);
                // Only the two displayOrder values are exchanged (for example 5 and 3 become 3 and
                // 5); the order of the groups list itself is not changed here.
                int posTemp = other.displayOrder;
                other.displayOrder = current.displayOrder;
                current.displayOrder = posTemp;

                // Marking the groups for sync and starting a gateway sync are done off the main
                // thread.
                AppState.runInBackground(new Runnable() {
                    public void run() {
                        current.setSyncAction(SyncableEntity.SyncAction.Sync);
                        other.setSyncAction(SyncableEntity.SyncAction.Sync);
                        AppState.gatewayNetworkManager.sync();
                    }
                });
            }

        }

        @Override
        public void onClick(View v) {
            // The extras identify the tapped group and its sector for GroupDetailsActivity.
            // SINGLE_TOP together with CLEAR_TOP reuses an existing details screen instead of
            // stacking another one.
            int position = getAdapterPosition();

            Intent intent = new Intent(v.getContext(), GroupDetailsActivity.class);
            intent.putExtra("grp_id", groups.get(position).serverId);
            intent.putExtra("sct_id", selectedSector.serverId);
            intent.putExtra("grp_name", groups.get(position).name);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public class GroupListAdapter extends RecyclerView.Adapter {
        public final GroupListActivity activity = GroupListActivity.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_group_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            Group group = groups.get(position);
            viewHolder.name.setText(group.name);
            // Both tags carry the bound position; the icon tag is set before the load that targets
            // it.
            viewHolder.swipeLayout.getSurfaceView().setTag(position);

            RequestManager requests = Glide.with(GroupListActivity.this);
            // Cancels any image load still aimed at this recycled row, so an icon from an earlier
            // group cannot land in it.
            requests.clear(viewHolder.icon);

            viewHolder.icon.setTag(position);
            // A stored photo is observed until the row is bound again. Otherwise the built-in icon
            // for iconId is shown.
            viewHolder.photo.release();
            if (group.usePhoto) {
                // The photo is looked up by the group's serverId. GroupIconLoader receives the
                // holder and the position, so it can tell whether the row still shows the same
                // group.
                viewHolder.photo.observe(GroupListActivity.this, ((GroupPhotoDao) DataModelManager.INSTANCE.groupPhotoDao()).getByGroupId(group.serverId), new GroupIconLoader(this, viewHolder, position));
            } else {
                RequestManager iconRequests = Glide.with(GroupListActivity.this);
                Drawable icon = UiHelper.getGroupIcon(getApplicationContext(), group.iconId);
                RequestBuilder request = iconRequests.asDrawable();
                request.load(icon);
                // The drawable is built locally from iconId, so Glide is told not to store it in
                // its disk cache.
                request.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(viewHolder.icon);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or recyclerView would not be found.
        setContentView(R.layout.activity_group_list);

        ButterKnife.bind(this);

        progressHelper = new LoadingDialog(this);

        adapter = new GroupListAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        // Attaching the helper is what lets reOrder's startDrag and the move and clearView
        // callbacks act on this list.
        itemTouchHelper.attachToRecyclerView(recyclerView);


        groupViewModel = new ViewModelProvider(this).get(DevicesViewModel.class);

        // Observed with the activity as owner, so delivery stops once the activity is destroyed.
        DataModelManager.INSTANCE.getSelectedSectorMemberLiveData().observe(this, new Owner() {
            @SuppressWarnings("unchecked")
            @Override
            public void onChanged(Object object) {

                Household householdMember = (Household) object;
                Household previousSector = selectedSector;
                // onClick and countCallback read selectedSector.id, so both need a sector to have
                // been delivered here first.
                selectedSector = householdMember;

                // The groups of the sector are kept by the view model and reloaded when the
                // sector changes.
                DevicesViewModel viewModel = groupViewModel;
                long sectorId = householdMember.serverId;
                // Removing this activity's observers first keeps GroupListObserver from being
                // registered twice on the same LiveData.
                if (viewModel.groupsLiveData != null) {
                    viewModel.groupsLiveData.removeObservers(GroupListActivity.this);
                }
                // A new LiveData is made on the first delivery or when the sector changes, for
                // example from 7 to 9. A repeated 7, or a first delivery after the activity is
                // recreated while the view model survives, reuses the existing LiveData.
                if (viewModel.groupsLiveData == null
                        || (previousSector != null && previousSector.serverId != sectorId)) {
                    viewModel.groupsLiveData = ((GroupDaoImpl) DataModelManager.INSTANCE.groupDao()).observeBySectorId(sectorId);
                }
                groupViewModel.groupsLiveData.observe(GroupListActivity.this, new GroupListObserver(this));
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.add) {
            // Adding a group first counts the existing groups; countCallback then decides between
            // the editor and the limit dialog.
            new GroupCountTask(this.countCallback).execute();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Every return to the screen asks the gateway for an upload and rebinds all rows.
        AppState.gatewayNetworkManager.requestUpload();

        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock retryLock) {
        currentGroup = currentGroup;
        AppState.runInBackground(new DisableScenesTask(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so the subscriber methods run only while the
        // activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand progressChanged) {
        if (progressChanged.job == jobController) {
            // The stage is zero-based, so stage 0 of 3 is shown as the scene label followed by
            // 1/3.
            progressHelper.updateMessage(String.format("%s %d/%d",
                    getString(R.string.scene),
                    progressChanged.stage + 1,
                    progressChanged.total
            ));
        }
    }

    /**
     * Called when the job has finished successfully; removes the current group.
     * @param jobSuccessful event of the finished job
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand jobSuccessful)
    {
        if (jobSuccessful.job == jobController) {
            progressHelper.dismiss();
            // currentGroup is read when the event arrives and is deleted in the background.
            final Group currentGroupF = currentGroup;
            AppState.runInBackground(new DeleteGroupTask(this, currentGroupF));
        }
    }

    /**
     * Called when the job has failed; lists the devices that could not be updated.
     * @param jobFailed event of the failed job
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(final GroupRecordsTask jobFailed)
    {
        if (jobFailed.job == jobController) {
            progressHelper.dismiss();
            final List<Device> records = jobFailed.records;
            // With no failed devices, the progress dialog is only dismissed and no dialog appears.
            if (records.size() > 0) {
                String message = String.format("%s \n\n%s",
                        UiHelper.joinDeviceNames(this, records, 5),
                        getString(R.string.setting_failed_error_msg)
                );
                AntennaIconErrorDialogFragment alert = AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), message);
                // Dismissing the error still deletes the group. Each failed device gets one
                // pending task so the setting can be resent later, and the user is told it was not
                // saved to the devices.
                alert.cancelAction = new Runnable() {
                    public void run() {
                        AppState.runInBackground(new DeleteGroupTask(GroupListActivity.this, currentGroup));
                        AppState.runInBackground(new Runnable() {
                            public void run() {
                                for (Device deviceRecord: records) {
                                    DeviceStatus.addPendingTasks(deviceRecord, 1);
                                }
                            }
                        });
                        progressHelper.showMessage(getString(R.string.setting_not_saved_to_devices_msg), null);
                    }
                };
                alert.show(getSupportFragmentManager(), "dialog");
            }
        }
    }

    /**
     * Receives the selected sector; its groups arrive through GroupListObserver.
     */
    public abstract class Owner implements Observer {
        /**
         * Owner implements the raw Observer type, so onChanged receives an Object, which the
         * subclass in onCreate casts to Household.
         */
        public final GroupListActivity activity = GroupListActivity.this;
    }
}
