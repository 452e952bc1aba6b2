/*
 * Edits one gateway: its name, the sectors (households) assigned to it and, when the demoMode
 * preference is set, its demo cycle and interval. onCreateView reads the gateway, address, sector
 * selection and stored attributes from the activity-scoped SectorViewModel2. onResume registers
 * for event-bus results and asks the gateway for time and location, and that answer triggers a
 * diagnostics fetch for sunrise and sunset. Saving uploads the gateway JSON, then sends either the
 * demo hidden command or per-sector add/remove requests. Each add/remove result event removes its
 * uuid from pendingUuids, and the last one chooses between a retry dialog, leaving, or a download
 * sync.
 */
package no.elletor.led.ui.gateway;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.AppState;
import app.control.AppPreferences;
import app.db.entity.Gateway;
import app.db.entity.Household;
import app.net.response.DeviceListEvent;
import app.net.response.GatewayLocationGetSuccessEvent;
import app.net.response.GatewayUploadCallback;
import app.net.response.KeyedErrorEvent;
import app.net.response.LoadFailedEvent;
import app.net.response.NamedErrorEvent;
import app.net.response.NetworkErrorListener;
import app.net.response.SaveFailedEvent;
import app.net.response.StringEvent;
import app.net.response.TimeLocationListener;
import app.net.response.TokenEvent;
import app.model.response.BaseResponse;
import app.gateway.detail.GatewayDemoCallback;
import app.gateway.detail.GatewayDemoParams;
import app.gateway.detail.GatewayDetailSyncCallback;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.SingleValuePickerDialog;
import app.util.UiHelper;
import app.automation.viewmodel.SectorViewModel2;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Shows information of a gateway. Allows the user to change the gateway name,
 * the sectors assigned to the gateway and, when enabled, its demo mode settings.
 */
public class GatewayDetailFragment extends Fragment {

	/**
	 * Rows shown by the list: selected sectors first, then the rest of the view model's sectors.
	 * Adapter positions index into this list.
	 */
	public List<Household> displayedSectors = new ArrayList<Household>();
	/**
	 * Sectors the user has ticked. onCreateView replaces this with the view model's sectorList, so
	 * adds and removes here change that same list object.
	 */
	public List<Household> selectedSectors = new ArrayList<Household>();
	/**
	 * Sectors known to be assigned on the gateway. Compared as a set with selectedSectors to find
	 * changes, and updated as add/remove successes arrive.
	 */
	public List<Household> originalSectors = new ArrayList<Household>();
	/**
	 * Sectors from the view model's allSectors. Only these rows get an enabled checkbox and main
	 * text colour.
	 */
	public List<Household> enabledSectors = new ArrayList<Household>();

	/**
	 * Uuids of add/remove requests still waiting for a result event. The batch is finished when
	 * this list empties.
	 */
	public List<String> pendingUuids = new ArrayList<String>();

	public Gateway gateway;
	/**
	 * Keys in use: gw_timezone, gw_location, access_date, access_time, lat and lon. Filled from
	 * the view model or from the location response.
	 */
	public HashMap<String,String> gatewayDetails;

	/**
	 * Requests keyed by sector uuid that have not yet succeeded. Entries left after a batch are
	 * reported as failed and resent by retry.
	 */
	public HashMap<String,Household> sectorsToAdd = new HashMap<>();
	public HashMap<String,Household> sectorsToRemove = new HashMap<>();

	public LoadingDialog loadingDialog;

	/**
	 * True or false once the gateway answers the show command. Null blocks all three demo pickers
	 * and the demo command in saveChanges.
	 */
	public Boolean demoModeOn = null; // Default value when not supported or cannot be determined
	/**
	 * Set from the gateway's democycle, or to 120 when that is not positive. The picker offers 120
	 * to 300.
	 */
	public int demoCycleSeconds = -1;
	/**
	 * Set from the gateway's demointerval, or to 1 when demo is off. The picker offers 1 to 30.
	 */
	public int demoIntervalSeconds = -1;

	/**
	 * Set by any confirmed demo picker. It makes hasUnsavedChanges true and lets saveChanges send
	 * the demo command.
	 */
	public boolean demoChanged = false;
	/**
	 * While true, leaveScreen does nothing and the last sector result requests a download sync
	 * instead of leaving. openGoogleHomeAlexa clears it.
	 */
	public boolean savePending = false;
	public SectorViewModel2 viewModel;

	@BindView(R.id.timezone)
	public TextView timezone;

	@BindView(R.id.firmware_version)
	public TextView firmwareVersion;

	/**
	 * Text shown as the firmware version, taken from the view model's mac field.
	 */
	public String firmware;

	@BindView(R.id.request_date)
	public TextView requestDate;

	@BindView(R.id.request_time)
	public TextView requestTime;

	@BindView(R.id.demo_mode_cycle)
	public TextView demoCycle;

	@BindView(R.id.demo_mode_interval)
	public TextView demoInterval;

	@BindView(R.id.gateway_location)
	public TextView gatewayLocation;

	@BindView(R.id.sunrise)
	public TextView sunriseTime;

	@BindView(R.id.sunset)
	public TextView sunsetTime;

	@BindView(R.id.demo_mode_container)
	public ConstraintLayout demoModeContainer;

	@BindView(R.id.demo_mode)
	public TextView demoMode;

	@BindView(R.id.sector_list)
	public RecyclerView sectorList;

	@BindView(R.id.gateway_name)
	public EditText gatewayNameText;

	@BindView(R.id.diagnostics_button)
	public TextView diagnosticsButton;

	public SectorAdapter sectorAdapter;

	/**
	 * Gateway address used for the hidden command, the location request and diagnostics. onResume
	 * reads it again from the view model.
	 */
	public String gatewayHost;
	/**
	 * Taken from the view model's ipAddress. Sent as access_code with the upload and with each
	 * sector addition.
	 */
	public String accessCode;

	public GatewayDetailFragment() {
		// Needed so the save menu is inflated and onOptionsItemSelected receives its clicks.
		setHasOptionsMenu(true);
	}

	/**
	 * Binds sector rows. A row is checked when its sector is in selectedSectors, and enabled with
	 * dark text only when it is in enabledSectors.
	 */
	public class SectorAdapter extends RecyclerView.Adapter {

		public List<Household> sectors = null;

		public SectorAdapter(final List<Household> sectors) {
			this.sectors = sectors;
		}

		@Override
		public int getItemCount() {
			// Shows zero rows while no list is set.
			return this.sectors == null ? 0 : this.sectors.size();
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			SectorSelectionViewHolder sectorHolder = (SectorSelectionViewHolder) holder;

			final Household sector = this.sectors.get(position);

			// The tick comes from membership in selectedSectors, so a recycled row shows its own
			// sector's state.
			if (GatewayDetailFragment.this.selectedSectors.contains(sector)) {
				sectorHolder.checkBox.setChecked(true);
			} else {
				sectorHolder.checkBox.setChecked(false);
			}

			sectorHolder.sectorNameText.setText(sector.name);

			// Selected sectors missing from the view model's list stay visible but greyed, and
			// their checkbox is locked.
			boolean enabled = GatewayDetailFragment.this.enabledSectors.contains(sector);

			sectorHolder.sectorNameText.setTextColor(getResources().getColor(
					enabled ? R.color.colorMainText : R.color.colorSecondaryText));
			sectorHolder.checkBox.setEnabled(enabled);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			final View inflatedView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.recycler_view_cell_sector_selection, parent, false);

			SectorSelectionViewHolder viewHolder = new SectorSelectionViewHolder(inflatedView);

			return viewHolder;
		}
	}

	/**
	 * One sector row. Toggling its checkbox adds or removes that sector in selectedSectors.
	 */
	public class SectorSelectionViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

		@BindView(R.id.sector_name)
		public TextView sectorNameText;

		@BindView(R.id.gateway_selected_checkbox)
		public AppCompatCheckBox checkBox;

		public SectorSelectionViewHolder(final View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			this.checkBox.setOnCheckedChangeListener(this);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The adapter position indexes displayedSectors, which onSectorListChanged keeps
			// identical to the adapter's list.
			int position = getAdapterPosition();

			Household sector = GatewayDetailFragment.this.displayedSectors.get(position);

			// The guarded add and remove keep selectedSectors free of duplicates.
			if (isChecked) {
				if (!selectedSectors.contains(sector)) {
					selectedSectors.add(sector);
				}
			} else {
				if (selectedSectors.contains(sector)) {
					selectedSectors.remove(sector);
				}
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Scoped to the activity, so this fragment sees the gateway and sector data stored in the
		// same view model by the activity.
		viewModel = new ViewModelProvider(getActivity()).get(SectorViewModel2.class);

		// Each allSectors update rebuilds the displayed rows.
		viewModel.allSectors.observe(this, this::onSectorListChanged);
	}

	/**
	 * Example: selected [A, C] and allSectors [A, B] give rows A, C, B, with C greyed because it
	 * is not enabled.
	 */
	public void onSectorListChanged(List sectors) {
		enabledSectors = sectors;

		List<Household> newDisplaySectors = new ArrayList<>();

		// Selected sectors come first, so ticked ones stay visible even when the view model no
		// longer lists them.
		newDisplaySectors.addAll(selectedSectors);

		for (Household s : (List<Household>) sectors) {
			if (!newDisplaySectors.contains(s)) {
				newDisplaySectors.add(s);
			}
		}

		displayedSectors = newDisplaySectors;

		// The adapter reads its own list reference, so it must point at the new list before being
		// notified.
		sectorAdapter.sectors = newDisplaySectors;
		sectorAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.group_details_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gateway_detail, container, false);
		ButterKnife.bind(this, view);

		loadingDialog = new LoadingDialog(getActivity());
		// Get passed gateway
		gateway = viewModel.gateway;
		accessCode = viewModel.ipAddress;
		// The name field is prefilled only when the view model holds a gateway.
		if(gateway!=null){
			gatewayNameText.setText(gateway.name);
		}
		gatewayHost = this.viewModel.address;

		// Show diagnostics button if this is debug mode
		diagnosticsButton.setVisibility(AppPreferences.instance.isDebugMode() ? View.VISIBLE : View.GONE);

		// The demo section and the query to the gateway only happen with the demoMode preference
		// set. Otherwise demoModeOn stays null.
		boolean handleDemoMode = AppPreferences.instance.prefs.getBoolean("demoMode", false);

		demoModeContainer.setVisibility(handleDemoMode ? View.VISIBLE : View.GONE);

		if (handleDemoMode) {
			// Get values from gateway itself
			String params = "show";

			// Double-brace initialisation builds an anonymous HashMap subclass holding the single
			// hiddencmd entry.
			HashMap<String, String> hiddenOpParams = new HashMap<String, String>() {{
				put("hiddencmd", params);
			}};

			// Get the demo mode status
			AppState.gatewayNetworkManager.sendHiddenCommand(gatewayHost, hiddenOpParams, new NetworkManager.GatewayCommandCallback() {
				@Override
				public void onError(Exception error) {
					// Any command error marks demo mode as unsupported. The views then show the
					// not-supported text and the pickers stay disabled.
					demoModeOn = null;
					refreshDemoViews(GatewayDetailFragment.this);
				}

				@Override
				public void onSuccess(JSONObject response) {
					try {
						// Save the values for display
						demoCycleSeconds = response.getInt("democycle");
						demoIntervalSeconds = response.getInt("demointerval");

						// A democycle of 0 or below counts as off. For example, 0 gives false and
						// the cycle and interval are replaced, so both pickers open at their first
						// entries (120 - 120 = 0, 1 - 1 = 0).
						demoModeOn = (demoCycleSeconds > 0);

						if (!demoModeOn) {
							// Default values for when demo mode gets turned on
							demoCycleSeconds = 120;
							demoIntervalSeconds = 1;
						}

						refreshDemoViews(GatewayDetailFragment.this);
					} catch (Exception e) {
						// Malformed response is ignored
					}
				}
			});
		}

		// Set recycler view for sector list
		sectorList.setLayoutManager(new LinearLayoutManager(getContext()));
		// The adapter shares the displayedSectors list object until onSectorListChanged swaps in a
		// new one.
		sectorAdapter = new SectorAdapter(displayedSectors);
		sectorList.setAdapter(sectorAdapter);

		// Both fields become the view model's own lists, so success updates to originalSectors are
		// visible through the view model too.
		selectedSectors = viewModel.sectorList;
		originalSectors = viewModel.sectors;

		// Shows stored attributes at once. showGatewayDetails returns early when none are stored,
		// and the location response refills them.
		gatewayDetails = viewModel.attributes;
		showGatewayDetails();
		firmware = viewModel.mac;

		gatewayNameText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit is written into the gateway object that saveChanges serialises for
				// upload.
				GatewayDetailFragment.this.gateway.name = GatewayDetailFragment.this.gatewayNameText.getText().toString();
			}
		});

		return view;
	}

	@OnClick(R.id.demo_mode)
	public void onDemoModeClicked() {
		if (demoModeOn == null)
			return; // Demo mode not supported

		String[] vals = new String[] {
				getString(R.string.switch_setting_on),
				getString(R.string.switch_setting_off)
		};

		// Picker index 0 means on and 1 means off, both for the initial selection and for reading
		// back the choice.
		SingleValuePickerDialog picker = new SingleValuePickerDialog(getActivity(), vals, demoModeOn ? 0 : 1);

		picker.setTitle(getString(R.string.demo_mode));
		picker.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int index = picker.numberPicker.getValue();

				// Only local state changes here; nothing is sent until saveChanges.
				demoModeOn = (index == 0);

				demoChanged = true;

				refreshDemoViews(GatewayDetailFragment.this);
			}
		});
		picker.setNegativeButton(getString(android.R.string.no), null);

		picker.show();
	}

	/**
	 * Static and taking the fragment, so network callbacks and picker listeners can share it. Null
	 * shows not-supported, off shows dashes for cycle and interval, and on shows their seconds.
	 */
	public static void refreshDemoViews(GatewayDetailFragment frag) {
		if (frag.demoModeOn == null) {
			frag.demoMode.setText(frag.getString(R.string.not_support));
			frag.demoCycle.setText("--");
			frag.demoInterval.setText("--");
		} else {
			frag.demoMode.setText(frag.getString(frag.demoModeOn ? R.string.switch_setting_on : R.string.switch_setting_off));
			frag.demoCycle.setText(frag.demoModeOn ? String.format("%d sec", frag.demoCycleSeconds) : "--");
			frag.demoInterval.setText(frag.demoModeOn ? String.format("%d sec", frag.demoIntervalSeconds) : "--");
		}
	}

	@OnClick(R.id.demo_mode_cycle)
	public void onDemoModeCycleClicked() {
		if (demoModeOn == null || !demoModeOn)
			return; // Demo mode not supported or off

		List<String> lst = new ArrayList<>();

		// 181 entries, 120 to 300 seconds, where index = seconds - 120. For example, 150 s is
		// index 30.
		for (int i = 120; i <= 300; i++)
			lst.add(String.format("%d sec", i));

		String[] vals = new String[lst.size()];
		vals = lst.toArray(vals);


		SingleValuePickerDialog picker = new SingleValuePickerDialog(getActivity(), vals, demoCycleSeconds - 120);

		picker.setTitle(getString(R.string.demo_cycle));
		picker.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Maps the index back to seconds, e.g. index 30 becomes 150.
				int index = picker.numberPicker.getValue() + 120;

				demoCycleSeconds = index;

				demoChanged = true;

				refreshDemoViews(GatewayDetailFragment.this);
			}
		});
		picker.setNegativeButton(getString(android.R.string.no), null);

		picker.show();
	}

	@OnClick(R.id.demo_mode_interval)
	public void onDemoModeIntervalClicked() {
		if (demoModeOn == null || !demoModeOn)
			return; // Demo mode not supported or off

		List<String> lst = new ArrayList<>();

		// 30 entries, 1 to 30 seconds, where index = seconds - 1.
		for (int i = 1; i <= 30; i++)
			lst.add(String.format("%d sec", i));

		String[] vals = new String[lst.size()];
		vals = lst.toArray(vals);


		SingleValuePickerDialog picker = new SingleValuePickerDialog(getActivity(), vals, demoIntervalSeconds - 1);

		picker.setTitle(getString(R.string.demo_interval));
		picker.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For example, index 4 gives 5 seconds.
				int index = picker.numberPicker.getValue() + 1;

				demoIntervalSeconds = index;

				demoChanged = true;

				refreshDemoViews(GatewayDetailFragment.this);
			}
		});
		picker.setNegativeButton(getString(android.R.string.no), null);

		picker.show();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
		// Clears the shared result callback, so a GatewayDetailSyncCallback set in
		// onSectorUpdateDone stops receiving results after the fragment detaches.
		AppState.gatewayNetworkManager.resultCallback = null;

	}

	/**
	 * Resends the batch. If the selection still differs from originalSectors the diff is
	 * recomputed; otherwise the remaining sectorsToAdd and sectorsToRemove entries are resent.
	 */
	public static void retryUpdate(GatewayDetailFragment frag) {
		frag.sendSectorChanges();
	}

	/**
	 * Called with a sector uuid from each add or remove result. Unknown tags are ignored, and the
	 * outcome is decided only when pendingUuids empties.
	 */
	public final void onSectorUpdateDone(final String tag) {
		if (pendingUuids.contains(tag)) {
			pendingUuids.remove(tag);

			// On the last change...
			if (pendingUuids.size() == 0) {
				// Successes remove their sector from these maps, so anything left is a failure.
				// For example, one failed add among three requests leaves one entry and shows the
				// retry dialog.
				if (sectorsToAdd.size() > 0 || sectorsToRemove.size() > 0) {
					loadingDialog.hideLoading();

					List<Household> failedItems = new ArrayList<>();
					failedItems.addAll(sectorsToAdd.values());
					failedItems.addAll(sectorsToRemove.values());

					// Builds the dialog message from the names of the sectors still in either map.
					String failedMsg = UiHelper.joinEntityNames(getActivity(), failedItems, 5);

					// Notify about sectors not updated
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

					builder.setMessage(failedMsg);
					builder.setTitle(R.string.gateway_fail_to_update_sectors);
					builder.setCancelable(false);
					builder.setPositiveButton(getString(R.string.retry_button), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							retryUpdate(GatewayDetailFragment.this);
						}
					});
					builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling stops retrying the failed sectors and asks the network
							// manager to upload.
							AppState.gatewayNetworkManager.requestUpload();
						}
					});

					builder.show();
				} else if (!savePending) {
					// Every change succeeded and no save is pending, so the screen closes.
					loadingDialog.hideLoading();

					// Nothing more to do, leave.
					getActivity().onBackPressed();
				} else {
					// With a save pending, a download is requested and its result goes to
					// GatewayDetailSyncCallback.
					AppState.gatewayNetworkManager.resultCallback = new GatewayDetailSyncCallback(this);
					AppState.gatewayNetworkManager.requestDownload();
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAddSectorFailed(KeyedErrorEvent event) {
		// The event key is the sector uuid. The sector stays in sectorsToAdd, so it is reported as
		// failed.
		onSectorUpdateDone(event.key);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAddSectorSuccess(StringEvent event) {
		// Success moves the sector from sectorsToAdd into originalSectors, so a retry no longer
		// resends it.
		Household added = sectorsToAdd.remove(event.value);
		if (added != null) {
			originalSectors.add(added);
		}

		onSectorUpdateDone(event.value);
	}

	public final boolean hasSectorChanges() {
		// Set comparison ignores order and duplicates. Leftover entries in either request map also
		// count, so failed requests keep the screen dirty.
		Set originalSet = new HashSet(originalSectors);
		Set selectedSet = new HashSet(selectedSectors);

		return !originalSet.equals(selectedSet) || sectorsToAdd.size() > 0 || sectorsToRemove.size() > 0;
	}

	public final boolean hasUnsavedChanges() {
		// Has name changed ?
		if (!viewModel.sectorName.equals(gatewayNameText.getText().toString())) {
			return true;
		}

		// Are there change of sectors ?
		if (hasSectorChanges()) {
			return true;
		}

		// Has demo changed ?
		if (demoChanged)
			return true;

		return false;
	}

	/**
	 * Dialog button handler that discards edits by leaving.
	 */
	public void onNegativeClicked(final DialogInterface dialog, final int which) {
		leaveScreen();
	}

	public final void leaveScreen() {
		if (savePending)
			return;

		// GatewayActivity gets its own back navigation; any other host gets a back press.
		ComponentActivity gatewayActivity = getActivity();

		if (gatewayActivity instanceof GatewayActivity) {
			((GatewayActivity) gatewayActivity).navigateBack();
		} else {
			gatewayActivity.onBackPressed();
		}
	}

	/**
	 * With no changes the screen closes at once, and a blank name blocks storing. Otherwise the
	 * gateway is uploaded, then exactly one of the demo command, the sector batch or leaving
	 * follows. Sector changes are therefore not sent in the same pass as a demo change.
	 */
	public final void saveChanges() {
		boolean allowStore = true;

		// check if anything changes
		if (!hasUnsavedChanges()) {
			getActivity().onBackPressed();
			return;
		}

		// A whitespace-only name blocks saving. The warning toast appears only when gateway.name
		// is empty.
		if (gatewayNameText.getText().toString() != null
				&& gatewayNameText.getText().toString().trim().length() == 0) {
			if (this.gateway.name.isEmpty()) {
				Toast.makeText(getContext(), R.string.gateway_name_empty_warning, Toast.LENGTH_SHORT).show();
			}
			allowStore = false;
		}

		if (allowStore) {

			//  Updating gateway with new name
			NetworkManager networkManager = AppState.gatewayNetworkManager;
			// Serialises the whole gateway, including the edited name, into the upload body next
			// to access_code.
			JsonElement gatewayJson = NetworkManager.createGson().toJsonTree(this.gateway);
			JsonObject body = new JsonObject();
			body.addProperty("access_code", this.accessCode);
			body.add("gateway", gatewayJson);
			networkManager.request(1, networkManager.baseUrl + "gwapi/upload-gateway", body, true,
					BaseResponse.class, new GatewayUploadCallback(networkManager));

			if (demoModeOn != null && demoChanged) {
				//	Send hidden command to gateway
				GatewayDemoParams params = new GatewayDemoParams(this);
				AppState.gatewayNetworkManager.sendHiddenCommand(this.gatewayHost, params, new GatewayDemoCallback(this));

				// The loading indicator stays until a result handler hides it.
				loadingDialog.showLoading();
			} else if (hasSectorChanges()) {
				sendSectorChanges();

				loadingDialog.showLoading();
			} else {
				leaveScreen();
			}
		}
	}

	public final void showGatewayDetails() {
		if (gatewayDetails == null || gatewayDetails.size() == 0) {
			return; // Actual values not provided yet
		}

		// When the activity asks to filter addresses, timezone, location, sunrise and sunset all
		// show dashes.
		boolean filter = ((GatewayActivity)getActivity()).shouldFilterAddress();

		// Set timezone
		if (filter) {
			timezone.setText("--");
		} else {
			timezone.setText(gatewayDetails.get("gw_timezone"));
		}

		if (filter) {
			gatewayLocation.setText("--");
		} else {
			// A missing or empty location shows dashes.
			if (gatewayDetails.get("gw_location") != null && !gatewayDetails.get("gw_location").isEmpty()) {
				gatewayLocation.setText(gatewayDetails.get("gw_location"));
			} else {
				gatewayLocation.setText("--");
			}
		}

		// Set Firmware
		this.firmwareVersion.setText(firmware != null ? firmware : "--");

		// Set request time
		requestDate.setText(gatewayDetails.get("access_date"));
		// Date and time are shown unfiltered, in the yyyy-MM-dd and HH:mm forms written by
		// onGatewayLocationGetSuccess.
		requestTime.setText(gatewayDetails.get("access_time"));
	}

	public final void openGoogleHomeAlexa() {
		// Clears savePending so leaveScreen acts again, then replaces this screen with
		// GoogleHomeAlexaFragment on the back stack.
		savePending = false;

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, new GoogleHomeAlexaFragment(), null);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGatewayDiagnosticsFailed(LoadFailedEvent event) {
		// Only hides the loading indicator; sunrise and sunset keep their current text.
		loadingDialog.hideLoading();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGatewayDiagnosticsSuccess(DeviceListEvent event) {
		// Process diagnostics data
		String sunrise = "--";
		String sunset = "--";

		try {
			JSONArray list = event.entries;

			// Get request date
			String dateRequesServer = gatewayDetails.get("access_date");

			if (dateRequesServer != null && list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);

					String dateUpdated = item.get("date").toString();
					if (dateRequesServer.equalsIgnoreCase(dateUpdated)) {
						sunrise = LocalDateTime.parse(item.get("sunriseTime").toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).format(DateTimeFormatter.ofPattern("HH:mm"));
						sunset = LocalDateTime.parse(item.get("sunsetTime").toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).format(DateTimeFormatter.ofPattern("HH:mm"));

						break;
					}
				}
			}
		} catch (Exception e) {
			// An error keeps whatever was computed so far, so unmatched or unparseable entries
			// show dashes.
			e.printStackTrace();
		}

		boolean filter = ((GatewayActivity)getActivity()).shouldFilterAddress();

		if (filter) {
			sunriseTime.setText("--");
		} else {
			sunriseTime.setText(sunrise);
		}

		if (filter) {
			sunsetTime.setText("--");
		} else {
			sunsetTime.setText(sunset);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGatewayLocationGetFailed(SaveFailedEvent event) {
		// Hides the loading indicator shown in onResume when the location request fails.
		loadingDialog.hideLoading();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGatewayLocationGetSuccess(GatewayLocationGetSuccessEvent event) {
		String accessDate = "--";
		String accessTime = "--";
		String timezone = event.timezone;
		String location = event.location;
		String latitude = event.latitude;
		String longitude = event.longitude;

		try {
			// Process response
			LocalDateTime ldt = LocalDateTime.parse(event.dateTime, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
			accessDate = ldt.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
			accessTime = ldt.format(DateTimeFormatter.ofPattern("HH:mm"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Save status locally (in viewModel)
		gatewayDetails = new HashMap<>();
		gatewayDetails.put("gw_timezone", timezone);
		gatewayDetails.put("gw_location", location);
		gatewayDetails.put("access_date", accessDate);
		gatewayDetails.put("access_time", accessTime);
		gatewayDetails.put("lat", latitude);
		gatewayDetails.put("lon", longitude);

		// Stored back into the view model so a recreated view shows these values at once.
		viewModel.attributes = gatewayDetails;

		showGatewayDetails();

		// Diagnostics are requested only now, because the sunrise lookup matches entries against
		// the access_date just stored.
		AppState.gatewayNetworkManager.fetchGatewayDiagnostics(this.gatewayHost);

		loadingDialog.hideLoading();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRemoveSectorFailed(NamedErrorEvent event) {
		onSectorUpdateDone(event.name);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRemoveSectorSuccess(TokenEvent event) {
		// The sector is looked up in sectorsToRemove before that entry is dropped. Reversing the
		// two steps would lose the sector to remove.
		originalSectors.remove(sectorsToRemove.get(event.token));
		sectorsToRemove.remove(event.token);

		onSectorUpdateDone(event.token);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the save item is handled here; other items go to the superclass.
		if (item.getItemId() == R.id.save) {
			saveChanges();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so events arrive only while the fragment is
		// resumed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		EventBus.getDefault().register(this);

		getActivity().setTitle(R.string.activity_gateway_list);

		gatewayHost = this.viewModel.address;

		// Each resume requests location again. The location success or failure handler hides this
		// indicator.
		loadingDialog.showLoading();

		// Request time and location from the gateway
		NetworkManager networkManager = AppState.gatewayNetworkManager;
		// The gateway's location service listens on the gateway port (3567 by default) over plain HTTP.
		String url = String.format("http://%s:%d/gwLocation", gatewayHost, AppState.gatewayNetworkManager.gatewayPort);
		com.android.volley.Request request = networkManager.prepareJsonRequest(url, 0, null, new TimeLocationListener(networkManager, url),
				new NetworkErrorListener(networkManager));
		// Caching is off, so every resume fetches fresh time and location.
		request.setShouldCache(false);
		networkManager.requestQueue.add(request);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered in onResume; onPause and onDetach unregister.
	}

	/**
	 * Two modes. If the selection differs from originalSectors, the add and remove sets are
	 * rebuilt from scratch; if it matches, only requests left over from a failed batch are resent.
	 */
	public final void sendSectorChanges() {
		pendingUuids.clear();

		// Determine which changes to send to the gateway
		if (!new HashSet(originalSectors).equals(new HashSet(selectedSectors))) {
			// Determine what has changed
			List<Household> workingSet = new ArrayList<>(originalSectors);

			sectorsToAdd.clear();
			sectorsToRemove.clear();

			for (Household selectedSector : selectedSectors) {
				if (workingSet.contains(selectedSector))
					workingSet.remove(selectedSector); // Already exists on gateway, no change needed
				else {
					// Add this new sector to gateway
					sectorsToAdd.put(selectedSector.uuid, selectedSector);
					pendingUuids.add(selectedSector.uuid);
					AppState.gatewayNetworkManager.addSectorToGateway(selectedSector.uuid, this.gateway.uuid, this.accessCode);
				}
			}

			// Remove extra sectors that were already present on the gateway
			for (Household extraSector : workingSet) {
				sectorsToRemove.put(extraSector.uuid, extraSector);
				pendingUuids.add(extraSector.uuid);
				AppState.gatewayNetworkManager.removeSectorFromGateway(extraSector.uuid, this.gateway.uuid);
			}

		} else {
			for (String key : sectorsToAdd.keySet()) {
				pendingUuids.add(key);
				AppState.gatewayNetworkManager.addSectorToGateway(key, this.gateway.uuid, this.accessCode);
			}

			for (String key : sectorsToRemove.keySet()) {
				pendingUuids.add(key);
				AppState.gatewayNetworkManager.removeSectorFromGateway(key, this.gateway.uuid);
			}
		}
	}
}
