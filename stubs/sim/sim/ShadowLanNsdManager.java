package sim;

import android.net.Network;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNsdManager;

/**
 * Stand-in for the local network's DNS-SD (mDNS) as the app's NsdManager meets it under
 * Robolectric (named in robolectric.properties): Robolectric's ShadowNsdManager keeps the app's
 * listeners, and this answers them as the network would. The GatewayServer, while on the LAN
 * (onLan), announces its service "_sg-gateway._tcp" under its name: a discovery of that type finds
 * it, and resolving it gives the host and port its HTTP service listens on (this machine). The
 * answers come on the main looper after the call, as NsdManager's own handler would post them.
 */
@Implements(NsdManager.class)
public class ShadowLanNsdManager extends ShadowNsdManager {

    public static final String GATEWAY_SERVICE_TYPE = "_sg-gateway._tcp";

    @Implementation(minSdk = 33)
    @Override
    protected void discoverServices(String serviceType, int protocolType, Network network, Executor executor,
            NsdManager.DiscoveryListener listener) {
        super.discoverServices(serviceType, protocolType, network, executor, listener);
        // NsdManager delivers this overload's callbacks through the executor it is given; this
        // stub ignores that executor for the result and posts onServiceFound to the main looper.
        post(() -> {
            NsdServiceInfo found = announced(serviceType);
            // not after the app stopped that discovery
            if (found != null && getDiscoveryListenerServiceType(listener) != null) {
                listener.onServiceFound(found);
            }
        });
    }

    @Implementation
    @Override
    protected void resolveService(NsdServiceInfo serviceInfo, NsdManager.ResolveListener listener) {
        super.resolveService(serviceInfo, listener);
        post(() -> {
            removeResolveListener(listener);
            NsdServiceInfo service = announced(serviceInfo.getServiceType());
            if (service != null && service.getServiceName().equals(serviceInfo.getServiceName())) {
                service.setHost(StandIns.gateway.server.getAddress().getAddress());
                service.setPort(StandIns.gateway.server.getAddress().getPort());
                listener.onServiceResolved(service);
            } else {
                listener.onResolveFailed(serviceInfo, NsdManager.FAILURE_INTERNAL_ERROR);
            }
        });
    }

    /** The gateway's service, if it is on the LAN and of that type (as the app asks, or with the network's final dot). */
    static NsdServiceInfo announced(String serviceType) {
        GatewayServer gateway = StandIns.gateway;
        if (gateway == null || !gateway.onLan || serviceType == null
                || !serviceType.startsWith(GATEWAY_SERVICE_TYPE)) {
            return null;
        }
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(gateway.name);
        info.setServiceType(GATEWAY_SERVICE_TYPE + ".");
        return info;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
