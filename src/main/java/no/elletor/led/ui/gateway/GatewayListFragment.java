package no.elletor.led.ui.gateway;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppState;
import app.control.BridgeInfo;
import app.net.response.AutomationResultEvent;
import app.net.response.UploadFailedEvent;
import app.gateway.GatewayScanner;
import led.app.ui.home.dialog.LoadingDialog;
import app.automation.viewmodel.SectorViewModel2;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * <p>
 * Used to search for and display a list of gateways.
 */
public class GatewayListFragment extends Fragment {

  @BindView(R.id.recycler_view)
  public RecyclerView recyclerView;

  /**
   * This is the adapter's data. Rows appear in the order gateways are first resolved.
   */
  public List<BridgeInfo> gateways = new ArrayList<BridgeInfo>();
  public GatewayAdapter adapter = new GatewayAdapter();
  public GatewayScanner gatewayFinder = null;

  public GatewayListCallback listener = null;
  public LoadingDialog loadingDialog = null;

  // Constructor
  public GatewayListFragment() {
    // Required empty public constructor
  }

  // Called when the Fragment is attached
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // If the host does not implement GatewayListCallback, listener stays null. A loaded detail
    // then only closes the loading dialog and does not navigate.
    if (context instanceof GatewayListCallback) {
      listener = (GatewayListCallback)context;
    }
    // Registration is paired with the unregister in onDetach, so events are received for as long
    // as the fragment is attached.
    EventBus.getDefault().register(this);
  }

  // Called when the Fragment is detached
  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
    EventBus.getDefault().unregister(this);
  }

  // Called when the Fragment is created
  // This is the method where all of the views are inflated
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = inflater.inflate(R.layout.fragment_gateway_list,
        container, false);
    // Bind all views by the ButterKnife library
    ButterKnife.bind(this, result);

    // Create and link a RecyclerViewAdapter
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
    loadingDialog = new LoadingDialog(getActivity());

    // A new scanner is created and started every time the view is created.
    gatewayFinder = new GatewayScanner(new GatewayScanner.GatewayListener() {
      @Override
      public void onError(String message) {
      }

      @Override
      public void onGatewayResolved(BridgeInfo info) {
        // This relies on BridgeInfo equality. A gateway resolved again keeps its row and only its
        // name is refreshed, so no duplicate rows appear.
        if (!gateways.contains(info)) {
          gateways.add(info);
        } else {
          gateways.get(gateways.indexOf(info)).name = info.name;
        }
        adapter.notifyDataSetChanged();
      }
    });
    gatewayFinder.start();

    return result;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGetGatewayDetailSuccess(AutomationResultEvent event) {
    SectorViewModel2 store = ViewModelProviders.of(getActivity())
        .get(SectorViewModel2.class);
    // sectorList is a separate copy, so adding or removing items in it leaves sectors unchanged.
    store.sectors = event.items;
    store.sectorList = new ArrayList<>(store.sectors);
    store.gateway = event.automation;
    store.sectorName = store.gateway.name;
    // Attributes are reset so nothing from a previously opened gateway remains in the shared
    // store.
    store.attributes = null;

    // The loading dialog shown when a row is tapped is closed by this handler or by the failure
    // handler below.
    loadingDialog.dismiss();
    if (listener != null) {
      listener.onGatewayDetailLoaded();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGetGatewayDetailFailed(UploadFailedEvent event) {
    loadingDialog.dismiss();
    loadingDialog.showMessage(getString(R.string.server_error), null);
  }

  /**
   * Implementation of the RecyclerView adapter.
   */
  public class GatewayAdapter extends RecyclerView.Adapter<GatewayViewHolder> {
    // Called when the RecyclerView needs a new view holder for a gateway row
    @Override
    public GatewayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.recycler_view_cell_gateway, parent, false);
      return new GatewayViewHolder(view);
    }

    // Called by the RecyclerView to display the data at the specified position,
    // meaning that information for each gateway added to the list will be displayed
    @Override
    public void onBindViewHolder(GatewayViewHolder holder, int position) {
      BridgeInfo info = gateways.get(position);
      holder.gatewayNameText.setText(info.name);
    }

    // Returns the total number of items in the data set, meaning the number of added
    // gateways will be returned
    @Override
    public int getItemCount() {
      return gateways.size();
    }
  }

  /**
   * Implementation of the RecyclerView view holder.
   */
  public class GatewayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.gateway_name)
    public TextView gatewayNameText;

    public GatewayViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      ButterKnife.bind(this, itemView);
    }

    // Called when the user clicks the view
    @Override
    public void onClick(View v) {
      int i = getAdapterPosition();

      BridgeInfo info = gateways.get(i);
      SectorViewModel2 store = ViewModelProviders.of(getActivity())
          .get(SectorViewModel2.class);
      // These store fields are read by later screens. The location request, for example, uses
      // store.address as its host.
      store.ipAddress = info.accessCode;
      store.address = info.ipAddress;
      store.mac = info.firmware;
      loadingDialog.show();
      AppState.gatewayNetworkManager.fetchGatewayDetail(info.uuid, info.accessCode);
    }
  }

  /**
   * Callback interface for handling when the Gateway Detail has downloaded.
   */
  public interface GatewayListCallback {
    void onGatewayDetailLoaded();
  }
}
