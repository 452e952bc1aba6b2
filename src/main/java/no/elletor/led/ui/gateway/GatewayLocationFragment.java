/*
 * Shows a map for choosing a gateway's position and reports whether saving it worked. It reads the
 * gateway from the activity-scoped SectorViewModel2 and places a marker on that gateway. It then
 * keeps the marker pinned to the camera centre, so the selected point is wherever the map is
 * panned. The select button's handler in GatewayLocationFragment_ViewBinding sends that point. Two
 * EventBus subscribers show the success or failure dialog and are active only between onAttach and
 * onDetach, and the fragment forwards its lifecycle callbacks to the MapView.
 */
package no.elletor.led.ui.gateway;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sgas.leddimapp.R;

import app.core.AppState;
import app.net.response.NetworkException;
import app.net.response.ValidationException;
import led.app.ui.home.dialog.LoadingDialog;
import app.automation.viewmodel.SectorViewModel2;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * <p>
 * Lets the user pick the gateway's location on a map.
 */
public class GatewayLocationFragment extends Fragment {

    /**
     * Bound in onCreateView; MapView needs the fragment's lifecycle callbacks forwarded to it,
     * which the overrides below do.
     */
    @BindView(R.id.map)
    public MapView mMapView;

    /**
     * map and marker are set only inside onMapReady, so both stay null until the map has loaded
     * asynchronously; the select button reads marker.
     */
    public GoogleMap map;
    /**
     * Activity-scoped, so it holds the same gateway, address and sector data that the list screen
     * wrote.
     */
    public SectorViewModel2 gatewayStore;
    public Marker marker;
    public LoadingDialog loadingDialog;

    public GatewayLocationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched in onAttach because getActivity is available from here on; onMapReady later
        // reads gateway.lat and gateway.lon from it.
        gatewayStore = ViewModelProviders.of(getActivity())
                .get(SectorViewModel2.class);
        // Registered here and unregistered in onDetach, so the two subscriber methods fire only
        // while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_gateway_location,
                container, false);
        ButterKnife.bind(this, result);

        loadingDialog = new LoadingDialog(getActivity());
        // MapView must get onCreate with the saved state before use; onResume is called right away
        // so the map draws before the fragment's own onResume.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        try {
            // A failure to initialise Maps is only printed, and getMapAsync is still attempted.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback runs later, once the map is ready, so everything that needs map lives
        // inside it.
        mMapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {

                double lat = gatewayStore.gateway.lat;
                map = googleMap;
                LatLng gatewayLocation;
                GatewayActivity gatewayActivity = ((GatewayActivity) getActivity());
                // When shouldFilterAddress is false, the camera opens on the stored gateway
                // coordinates at zoom 12; otherwise it opens at 0,0 with zoom 1, a whole-world
                // view, so the stored position is not shown.
                if (!gatewayActivity.shouldFilterAddress()) {
                    gatewayLocation = new LatLng(gatewayStore.gateway.lat, gatewayStore.gateway.lon);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(gatewayLocation, 12));
                } else {
                    gatewayLocation = new LatLng(0, 0);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(gatewayLocation, 1));
                }
                MarkerOptions options = new MarkerOptions().position(gatewayLocation);
                // The marker starts at the same point as the camera, which places it under the
                // centre.
                marker = map.addMarker(options);
                map.getUiSettings().setScrollGesturesEnabled(true);
                map.getUiSettings().setAllGesturesEnabled(true);

                // Keep the marker in the centre of the map while it moves
                map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        // Each camera move copies the camera target into the marker, so after
                        // panning, the marker's position equals the map centre the user chose.
                        LatLng center = map.getCameraPosition().target;
                        marker.setPosition(center);
                    }
                });
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Returning true consumes the click and skips the default behaviour of
                        // moving the camera and opening an info window, which would shift the
                        // chosen centre.
                        return true;
                    }
                });
                // The my-location layer is enabled if fine or coarse location is granted; with
                // both denied the method returns early, because setMyLocationEnabled throws a
                // SecurityException without permission.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
            }
        });

        return result;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded from onDestroy rather than onDestroyView, so the MapView keeps its resources
        // until the fragment itself is destroyed.
        mMapView.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the registration in onAttach; without it, the bus would keep delivering events
        // to a detached fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ValidationException is the success event type here; ThreadMode.MAIN delivers it on the main
     * thread, so the new Handler below uses the main looper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationSetSuccessfully(ValidationException exception) {
        // Waits 5000 ms before refreshing and confirming; for example, an event at t=0 shows the
        // dialog at t=5 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The fragment can be detached during the delay. In that case getActivity returns
                // null and the detail refresh and confirmation are skipped.
                GatewayActivity batchTaskActivity = (GatewayActivity) getActivity();
                if (batchTaskActivity != null) {
                    // progressHelper is shown while fetchGatewayDetail reloads the details using
                    // the activity's gatewayUuid and accessCode.
                    batchTaskActivity.progressHelper.show();
                    AppState.gatewayNetworkManager.fetchGatewayDetail(batchTaskActivity.gatewayUuid, batchTaskActivity.accessCode);
                } else {
                    return;
                }
                // Reached only when the activity is still present.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.geo_location);
                builder.setMessage(R.string.set_gateway_location_succeeded);
                builder.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming pops the back stack, which returns to the screen below the
                        // map.
                        getFragmentManager().popBackStack();
                    }
                });
                builder.show();
            }
        }, 5000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationSetFailed(NetworkException exception) {
        // Unlike the success path, this reacts at once, with no delay.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.geo_location);
        builder.setMessage(R.string.error);
        builder.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only closes the dialog and leaves the map open, so the user can choose again.
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
