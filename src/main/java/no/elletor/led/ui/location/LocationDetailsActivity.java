/*
 * Lets the user add a location or edit an existing one by entering a name and choosing one of six
 * icons. onCreate reads an optional "uuid" extra and observes the matching stored sector through
 * the view model. When a row arrives, the form is filled from it; when none arrives, a new
 * Household with a random uuid and household id is built. Saving checks the name, then runs a
 * CreateSectorAction through AppState.runInBackground. Add mode calls the gateway's createSector,
 * while edit mode marks the sector for sync and reports success at once. The callback requests a
 * download on success and passes finishing or the error to tasks run on the UI thread.
 */
package no.elletor.led.ui.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import java.util.Random;
import java.util.UUID;

import app.core.AppState;
import app.db.dao.SectorDaoImpl;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.model.response.BaseResponse;
import app.home.NoMenuActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.location.listeners.LocationDetailsErrorTask;
import app.location.listeners.LocationDetailsFinishTask;
import app.util.UiHelper;
import app.automation.viewmodel.SettingViewModel;

import no.elletor.core.network.NetworkManager;

public class LocationDetailsActivity extends NoMenuActivity {

    @BindView(R.id.location_name)
    public TextView sectorNameTextView;

    @BindView(R.id.location_icon_list)
    public RecyclerView recyclerView;

    /**
     * The Household being edited. The observer sets it either to the stored row or to a newly
     * built one, and the save action writes the form values into it.
     */
    public Household sector = null;
    public LocationIconAdapter iconAdapter = new LocationIconAdapter();

    /**
     * Adapter position of the chosen icon, which also serves as the stored iconId. It starts at 0,
     * so the first icon is highlighted before any tap. A loaded sector's iconId replaces it.
     */
    public int selectedIconId = 0;
    public LoadingDialog dialogHelper;
    public String sectorUuid;

    public SettingViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_details);
        ButterKnife.bind(this);
        dialogHelper = new LoadingDialog(this);

        recyclerView.setAdapter(iconAdapter);
        // With three columns, the six icons form two rows.
        GridLayoutManager glm = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(glm);

        sectorUuid = getIntent().getStringExtra("uuid");
        viewModel = new ViewModelProvider(this).get(SettingViewModel.class);
        // No uuid means a new location is being added
        String uuid = sectorUuid;
        // A missing extra switches to add mode. initialized makes the menu title read "add" and
        // makes save call createSector. The query then runs with an empty uuid instead of null.
        if (uuid == null) {
            viewModel.initialized = true;
            uuid = "";
        }
        viewModel.sector = ((SectorDaoImpl) viewModel.sectorDao).observeByUuid(uuid);
        // The observer can fire more than once. On a null emission, a Household is built only
        // while none exists, so later nulls keep the uuid and household id already generated. A
        // null emission leaves the name field and the selected icon unchanged.
        viewModel.sector.observe(this, sectorData -> {
            if (sectorData == null) {
                if (this.sector == null) {
                    this.sector = new Household();
                    this.sector.uuid = UUID.randomUUID().toString();
                    this.sector.networkPassphrase = "1234";
                    // nextInt(0xfffe) yields 0 to 0xfffd. Adding 1 gives 1 to 0xfffe (1 to 65534),
                    // so the id is never 0 and never 0xffff.
                    this.sector.householdId = new Random().nextInt(0xfffe) + 1;
                }
            } else {
                this.sector = sectorData;
                selectedIconId = this.sector.iconId;
                sectorNameTextView.setText(sector.name);
                // Rebinds all icons so the stored icon is the highlighted one.
                iconAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.location_details_menu, menu);
        // The title depends on the mode flag already set in onCreate: "add" for a new location and
        // "save" for an existing one.
        menu.findItem(R.id.save).setTitle(getString(viewModel.initialized ? R.string.add : R.string.save));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if(item.getItemId() == R.id.save) {
            // Trimming makes a whitespace-only name count as blank, and the trimmed value is the
            // one saved.
            String name = sectorNameTextView.getText().toString().trim();

            if(name.isEmpty()) {
                dialogHelper.showMessage("Location name cannot be blank", null);
            } else if(selectedIconId == -1) {
                dialogHelper.showMessage("Please select a location icon", null);
            } else {
                // The item stays disabled while the save runs and is enabled again only in the
                // error branch, so repeated taps cannot start a second save.
                item.setEnabled(false);
                dialogHelper.show();
                AppState.runInBackground(new CreateSectorAction() {
                    @Override
                    public void run() {
                        // The form values are copied into the sector on the background thread,
                        // before either save path reads them.
                        sector.name = name;
                        sector.iconId = selectedIconId;
                        sector.role = Household.MemberRole.Admin;
                        NetworkManager.ResultCallback<BaseResponse> callback = new CreateSectorAction.ResultCallback() {
                            @Override
                            public void onResult(BaseResponse results, Exception error) {
                                if(error == null) {
                                    AppState.gatewayNetworkManager.requestDownload();
                                    // Here this is the ResultCallback, whose parent field leads
                                    // back to the action and from there to the activity.
                                    AppState.runOnUiThread(new LocationDetailsFinishTask(this));
                                } else {
                                    AppState.runOnUiThread(new LocationDetailsErrorTask(this, error));
                                    item.setEnabled(true);
                                }
                            }
                        };
                        // Add mode sends the new location to the gateway, and the callback runs
                        // when the gateway answers.
                        if (viewModel.initialized) {
                            AppState.gatewayNetworkManager.createSector(sector.uuid, sector.name, sector.networkPassphrase,
                                    sector.iconId, sector.householdId, callback);
                        } else {
                            // Existing locations are saved locally and marked for sync
                            sector.setSyncAction(SyncableEntity.SyncAction.Sync);
                            // Passing no result and no error takes the success branch directly: a
                            // download is requested and the finish task runs.
                            callback.onResult(null, null);
                        }
                    }
                });
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Saves the location off the main thread. Its ResultCallback, on the UI thread, finishes the
     * screen or shows the error through activity's dialog helper.
     */
    public abstract class CreateSectorAction implements Runnable {
        /**
         * Exposes the enclosing activity to code that receives only the action.
         */
        public final LocationDetailsActivity activity = LocationDetailsActivity.this;

        public abstract class ResultCallback implements NetworkManager.ResultCallback<BaseResponse> {
            /**
             * Exposes the enclosing action, and through it the activity, to code that receives
             * only the callback.
             */
            public final CreateSectorAction parent = CreateSectorAction.this;
        }
    }

    public class LocationIconAdapter extends RecyclerView.Adapter<LocationIconAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
            @BindView(R.id.location_icon)
            public ImageView locationIcon;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The tapped row's layout position becomes the icon id. Rebinding every row then
                // highlights only the new choice.
                selectedIconId = getLayoutPosition();
                iconAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, int i) {
            // The tag holds the row position, which is also that icon's id.
            vh.locationIcon.setTag(i);
            // The last argument selects the highlighted drawable for the chosen icon.
            vh.locationIcon.setBackground(UiHelper.getSectorIcon(getApplicationContext(), i, (i == selectedIconId)));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_location_icon_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // The grid has a fixed count of six, so icon ids range from 0 to 5.
            return 6;
        }
    }

}
