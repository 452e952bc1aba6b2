/*
 * Shows a connection-status image, choosing one of four states from gateway, mesh and bridge
 * state. While attached to a window it listens on the event bus, and every subscribed event,
 * delivered on the main thread, triggers refreshIcon. refreshIcon recomputes the state from the
 * managers' current values rather than from the event contents. The image is swapped only when the
 * state changes, or when a refresh is forced after the error-dialog styling flag changes.
 */
package no.elletor.led.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sgas.leddimapp.R;

import app.core.DeviceManager;
import app.core.DeviceQuery;
import app.core.EmptyAction;
import app.net.response.EmptyListener;
import app.core.MeshCallback;
import app.core.SceneCache;
import app.control.ConnectionState;
import app.control2.UserDeviceManager;
import app.gateway.UserSocketIOManager;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class AntennaIconView extends FrameLayout {


    public GifImageView stateImage;

    /**
     * The last state drawn, from 0 to 3. It starts at 0, so if the state is 0 the constructor's
     * unforced refresh leaves the layout's initial image in place.
     */
    public int currentState;

    /**
     * Selects the black variants of the connected and online images.
     */
    public boolean errorDialog = false;

    public AntennaIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_antenna_icon_view, this);
        stateImage = findViewById(R.id.connection_state_image);
        // Runs before the view is attached, so the first image reflects state at inflation time.
        refreshIcon(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so the view receives events only while
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }


    /**
     * The event objects are ignored here and in the handlers below; each one only triggers a
     * recompute.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayConnectionChangedEvent(EmptyListener event) {
        refreshIcon(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSectorAvailableDeviceCountChangedEvent(EmptyAction sector) {
        refreshIcon(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketIODisconnectedEvent(DeviceQuery event) {
        refreshIcon(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBridgeConnected(MeshCallback bridgeConnection) {
        refreshIcon(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBridgeDisconnected(SceneCache bridgeConnection) {
        refreshIcon(false);
    }

    public final void refreshIcon(boolean force) {
        if (stateImage != null) {

            int newState;
            // A live gateway or mesh link wins: the state is 3 when requests are pending,
            // otherwise 2. For example, a connected gateway with one pending request gives 3.
            if (UserSocketIOManager.INSTANCE.gatewayConnected || UserDeviceManager.getInstance().getMeshState() == ConnectionState.Connected) {
                if (UserDeviceManager.getInstance().hasPendingRequests()) {
                    newState = 3;
                } else {
                    newState = 2;
                }
            } else if (UserSocketIOManager.INSTANCE.connected) {
                // A connected socket without a gateway link counts as connecting.
                newState = 1;
            } else {
                DeviceManager.BridgeConnection bridgeConnection = UserDeviceManager.getInstance().primaryBridge;
                // Connecting means a primary bridge exists and is neither MeshConnected nor
                // Scanning. No bridge, or a scanning one, gives 0.
                boolean connecting = bridgeConnection != null && bridgeConnection.state != DeviceManager.BridgeState.MeshConnected && bridgeConnection.state != DeviceManager.BridgeState.Scanning;
                if (connecting) {
                    newState = 1;
                } else {
                    newState = 0;
                }
            }

            // force redraws even when the state is unchanged, so a new errorDialog value shows up
            // in states 2 and 3.
            if (currentState != newState || force) {
                switch (newState) {
                    case 0:
                        stateImage.setImageResource(R.drawable.signal_searching);
                        break;
                    case 1:
                        stateImage.setImageResource(R.drawable.signal_connecting);
                        break;
                    case 2:
                        stateImage.setImageResource(errorDialog ? R.drawable.signal_connected_black : R.drawable.signal_connected);
                        break;
                    case 3:
                        stateImage.setImageResource(errorDialog ? R.drawable.signal_online_black : R.drawable.signal_online);
                        break;
                }

                // Updated only after drawing, so the next call compares against what is on screen.
                currentState = newState;
            }
        }
    }


    public void setErrorDialog(boolean errorDialog) {
        this.errorDialog = errorDialog;
        // The forced refresh applies the new colour variant even if the connection state has not
        // changed.
        refreshIcon(true);
    }
}
