/*
 * Runs a Bluetooth LE bearer on its own looper thread: it scans for devices, chooses which to
 * connect, and passes all per-device work through one command queue. Scan results reach
 * setConnectionListener, which connects a strong result at once when nothing is connected or
 * connecting; otherwise it collects results, and scanTimeout picks the strongest after 5000 ms.
 * enqueueCommand queues ListenerHolder commands and MessageHandler runs them one at a time,
 * routing bearer events by message code to the current command and reporting counts to the
 * caller's handler through sendBundle. handler and controller exist only after start, and
 * setTxPower arms scanning. connectedDevices and connectingAddresses are shared between threads.
 */
package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A communications manager for BLE network.
 *
 */
public class LeManager extends BearerThread {

    /**
     * When this is set scanning will ignore devices whose address
     * does not match it.
     */
    public static final String deviceNameFilter = null;
    /**
     * Only postDisconnectCheck and postNextCommand synchronize on it, around their read of
     * handler.
     */
    public static final Object lock = new Object();
    /**
     * Holds the application context, which lives as long as the process; used to register and
     * unregister stateReceiver.
     */
    public WeakReference<Context> contextRef;
    /**
     * Caller's handler that receives status bundles; once it is cleared, sendBundle drops them.
     */
    public WeakReference<Handler> handlerRef;
    public int instanceId;
    /**
     * Set by setTxPower; startScan scans only while the connected count is below it, so zero means
     * no scan ever starts.
     */
    public int maxConnections;
    public LeBearer controller;
    /**
     * Command being processed, or null when the queue was empty at the last poll; enqueueCommand
     * posts a queue check only while it is null.
     */
    public ListenerHolder currentCommand = null;
    public ConcurrentLinkedQueue<ListenerHolder> commandQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set by setScanning and sent to every connected session by broadcastAutoConnect.
     */
    public boolean autoConnect = true;
    /**
     * Changed by setAdvertising; message 11 acts only while it is true.
     */
    public boolean paused = false;

    /**
     * Armed by setTxPower and cleared by stopBearer and shutdown; startScan requires it and
     * isConnected returns it.
     */
    public AtomicBoolean scanning = new AtomicBoolean(false);

    /**
     * Records the scan state message 11 requested while paused, so setAdvertising(false) knows
     * whether to turn scanning back off.
     */
    public AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * Set by shutdown; blocks startScan and makes the disconnect branch clear pending messages.
     */
    public AtomicBoolean stopping = new AtomicBoolean(false);

    /**
     * Set by stopBearer and shutdown; connection tasks are then skipped or told to disconnect.
     */
    public AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * MessageHandler on this thread's looper, created in start; internal messages go here, status
     * bundles go to handlerRef.
     */
    public Handler handler;

    /**
     * Sessions keyed by the exact address string from BluetoothDevice.getAddress, iterated in
     * address order.
     */
    public ConcurrentSkipListMap<String, DiscoverySession> connectedDevices
                    = new ConcurrentSkipListMap<>();

    /**
     * On adapter off or turning off, forgets all devices, reports the count with code 2 and resets
     * controller; on adapter on, tries to resume scanning.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                case BluetoothAdapter.STATE_OFF:
                case BluetoothAdapter.STATE_TURNING_OFF:
                    connectedDevices.clear();
                    connectingAddresses.clear();
                    // Both collections were just cleared, so the count reported here is 0.
                    Bundle bundle = new Bundle();
                    bundle.putInt("_Number bridges connected",
                                    getConnectedCount());
                    sendBundle(2, bundle);
                    BluetoothAdapter.getDefaultAdapter().disable();
                    controller.reset();
                    break;
                case BluetoothAdapter.STATE_ON:
                    if (BluetoothAdapter.getDefaultAdapter() != null) {
                        startScan();
                    }
                    break;
                }
                return;
            }
        }
    };

    /**
     * A result at -60 passes this threshold and can connect at once; one at -70 is only collected
     * for scanTimeout.
     */
    public final int minRssi = -65;
    /**
     * Results gathered for scanTimeout; accessed under the monitor of this manager and cleared at
     * the start of each scan.
     */
    public ArrayList<ConnectionListener> pendingResults = new ArrayList<>();
    /**
     * Taken with getAndSet in startScan so only one scan and timeout are scheduled at a time;
     * cleared by stopScan, after which setConnectionListener ignores results.
     */
    public AtomicBoolean scanScheduled = new AtomicBoolean(false);
    /**
     * Fires 5000 ms after a scan starts; with results it connects the strongest, otherwise it
     * re-arms itself and leaves the scan running.
     */
    public Runnable scanTimeout = new Runnable() {

        @Override
        public void run() {
            // Same monitor as the synchronized setConnectionListener, so pendingResults cannot
            // change while it is sorted and read.
            synchronized (LeManager.this) {
                if (!pendingResults.isEmpty()) {
                    // Results at -80, -50 and -60 sort to -50, -60, -80, so index 0 is the
                    // strongest.
                    Collections.sort(pendingResults, rssiComparator);
                    stopScan();
                    // Marked as connecting before queuing, so later results for the same device
                    // are rejected.
                    connectingAddresses.add(pendingResults.get(0)
                                    .getDeviceAddress()
                                    .getDevice());
                    setDevice(pendingResults.get(0)
                                    .getDeviceAddress());
                }
                else {
                    // scanScheduled stays true here, which keeps startScan from posting a second
                    // timeout.
                    handler.postDelayed(scanTimeout, 5000);
                }
            }
        }
    };
    /**
     * Compares rhs to lhs, giving descending RSSI: for lhs -50 and rhs -70 the result is negative,
     * so lhs sorts first.
     */
    public Comparator<ConnectionListener> rssiComparator = new Comparator<ConnectionListener>() {

        @Override
        public int compare(ConnectionListener lhs, ConnectionListener rhs) {
            return Integer.valueOf(rhs.getRssi())
                            .compareTo(Integer.valueOf(lhs.getRssi()));
        }
    };

    /**
     * Devices chosen for connection but not yet confirmed; entries leave on disconnect (message 1)
     * or on a successful connection event (messages 2 and 4).
     */
    public List<BluetoothDevice> connectingAddresses = Collections.synchronizedList(new ArrayList<BluetoothDevice>());

    /**
     * Registered in the constructor and unregistered in shutdown.
     */
    private void registerStateReceiver() {
        final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        contextRef.get()
                        .registerReceiver(stateReceiver,
                                        filter);
    }

    /**
     * Get an instance of a bluetooth LE bearer (mesh manager)
     *
     * @param instanceId
     */
    public LeManager(Context context,
                    Handler handler,
                    int instanceId) {
        super("LeManager");
        this.instanceId = instanceId;
        // Application context rather than the caller's context, which may be shorter-lived.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.handlerRef = new WeakReference<>(handler);
        registerStateReceiver();
    }

    /**
     * Queues a {@link ConnectionWaiter} command for every connected device.
     */
    private void queueConnects() {
        // One ConnectionWaiter per connected session, queued in address order.
        for (DiscoverySession ds : connectedDevices.values()) {
            enqueueCommand(new ConnectionWaiter(this,
                            ds.gattConnection));
        }
    }

    /**
     * Schedules and runs a scan if maxConnections has not been reached.
     */
    private void startScan() {
        // For example, with maxConnections 2 and two sessions connected nothing happens; getAndSet
        // comes last, so the flag is claimed only when every other condition holds.
        if (scanning.get() && (maxConnections > connectedDevices.size())
                        && !stopping.get() && (BluetoothAdapter.getDefaultAdapter() != null)
                        && BluetoothAdapter.getDefaultAdapter()
                                        .isEnabled()
                        && !scanScheduled.getAndSet(true)) {
            {
                // Cleared so that results from an earlier round cannot be chosen.
                pendingResults.clear();
                handler.postDelayed(scanTimeout,
                                5000);
                controller.updateScan(true);
            }
        }
    }

    private Handler getHandlerRef() {
        return handlerRef.get();
    }

    private void stopScan() {
        // Does not remove scanTimeout; callers that need that remove it themselves.
        controller.updateScan(false);
        scanScheduled.set(false);
    }

    @Override
    public void start() {
        // handler and controller are built only here, so postNextCommand does nothing before start
        // and commands queued earlier wait in the queue.
        super.start();
        stopped.set(false);
        stopping.set(false);
        handler = new MessageHandler(getLooper());
        controller = new LeBearer(contextRef.get(),
                        handler,
                        null,
                        this);
    }

    @Override
    public void stopBearer() {
        // Removing the timeout first prevents a pending round from queuing a connection after the
        // stop.
        handler.removeCallbacks(scanTimeout);
        stopScan();
        scanning.set(false);
        stopped.set(true);
    }

    @Override
    public ArrayList<String> getDeviceList() {
        ArrayList<String> result = new ArrayList<>();
        for (DiscoverySession discoverySession : connectedDevices.values()) {
            result.add(discoverySession.gattConnection
                            .getDevice()
                            .getAddress());
        }
        return result;
    }

    @Override
    public void shutdown() {
        contextRef.get()
                        .unregisterReceiver(stateReceiver);
        scanning.set(false);
        // With scanning false and stopping true, startScan does nothing from here on.
        stopping.set(true);
        if (controller != null) {
            controller.stop();
        }
        stopped.set(true);
        // With nothing connected or connecting, shutdown is reported with code 3 at once; with
        // sessions connected and none connecting, each is disconnected and message 1 sends code 3
        // when the last one goes; otherwise nothing is sent here.
        if ((connectedDevices.size() == 0) && (connectingAddresses.size() == 0)) {
            sendBundle(3,
                            null);
        }
        // connections have been formed-- we need to disconnect first
        else if ((connectedDevices.size() > 0) && (connectingAddresses.size() == 0)) {
            for (DiscoverySession ds : connectedDevices.values()) {
                ds.gattConnection.disconnect();
            }
        }
    }

    @Override
    public void connect() {
        queueConnects();
    }

    public int getInstanceId() {
        return instanceId;
    }

    public LeBearer getController() {
        return controller;
    }

    public int getConnectedCount() {
        return connectedDevices.size();
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public boolean isBusy() {
        return busy.get();
    }

    /**
     * Takes the next command from the queue and processes it. A connection
     * task is skipped while the manager is stopped.
     */
    public void runNextCommand() {
        // poll gives null on an empty queue, which resets currentCommand so the next
        // enqueueCommand posts a check.
        currentCommand = commandQueue.poll();
        if (currentCommand != null) {
            // A connection task polled after stop is dropped, and the next command is checked
            // through a message rather than a direct call.
            if ((currentCommand instanceof ConnectionTask2) && stopped.get()) {
                postNextCommand();
            }
            else {
                // currentCommand stays set after process returns; the queue advances only when a
                // later message 0 reaches runNextCommand.
                currentCommand.process();
            }
        }
    }

    /**
     * Sends a message to the {@link MessageHandler} handler that restarts
     * scanning if needed and then checks for a next command.
     */
    public void postDisconnectCheck() {
        synchronized (lock) {
            if (handler != null) {
                // Message 3 restarts scanning if allowed and then checks the queue.
                Message.obtain(handler,
                                3)
                                .sendToTarget();
            }
        }
    }

    /**
     * Sends a command to the {@link MessageHandler} handler to make a next
     * command check.
     */
    public void postNextCommand() {
        synchronized (lock) {
            if (handler != null) {
                Message.obtain(handler,
                                0)
                                .sendToTarget();
            }
        }
    }

    @Override
    public BearerManager.BearerType getBearerType() {
        return BearerManager.BearerType.BLE;
    }

    @Override
    public boolean isConnected() {
        // Reports the scanning flag, not whether any device is connected.
        return scanning.get();
    }

    @Override
    public void setDevice(DeviceAddress bearerAddress) {
        // The task is queued only while not stopped.
        ConnectionTask2 task = new ConnectionTask2(this,
                        bearerAddress);
        if (!stopped.get()) {
            enqueueCommand(task);
        }
    }

    @Override
    public void setAdvertising(boolean pause) {
        // Acts only on a change; unpausing turns scanning off if message 11 had turned it on,
        // clearing busy.
        if (pause != paused) {
            paused = pause;
            if (!pause) {
                if (busy.getAndSet(false)) {
                    controller.updateScan(false);
                }
            }
        }
    }

    @Override
    public boolean requestAccess(boolean scanning) {
        return controller.updateScan(scanning);
    }

    @Override
    public void setEnabled(boolean enable) {
        // Encodes the flag as arg1 1 or 0 for message 11 so the change runs on the looper thread.
        sendArgs(11,
                        enable ? 1 : 0);
    }

    @Override
    public void setDeviceAddress(String bluetoothAddress) {
        // Exact-match map lookup, so the string must match getAddress as stored by
        // addConnectedDevice.
        DiscoverySession ds = connectedDevices.get(bluetoothAddress);
        if (ds == null) {
            throw new IllegalArgumentException("Bluetooth Address not found");
        }
        enqueueCommand(new ConnectionWaiter(this,
                        ds.gattConnection));
    }

    private void writeRaw(byte[] data, int flags) {
        // Null data is dropped without sending.
        if (data != null) {
            sendPacket(new Packet(Packet.PacketType.MTL, data, flags));
        }
    }

    public void addConnectedDevice(DiscoverySession session) {
        // A second session with the same address replaces the first.
        String address = session.gattConnection.getDevice().getAddress();
        connectedDevices.put(address, session);
    }

    @Override
    public void setTxPower(int enable) {
        // The argument becomes maxConnections: with 3, scanning keeps restarting until three
        // sessions are connected.
        maxConnections = enable;
        scanning.set(true);
        stopped.set(false);
        stopping.set(false);
        startScan();
    }

    /**
     * Called tell all connected devices to either allow or prevent scanning.
     *
     * @param autoConnect
     *            True to allow scanning, false to prevent scanning.
     */
    public void broadcastAutoConnect(boolean autoConnect) {
        for (DiscoverySession ds : connectedDevices.values()) {
            // One KeyResultCallback per session; its replies arrive as messages 5 and 6.
            enqueueCommand(new KeyResultCallback(this,
                            ds,
                            autoConnect));
        }
    }

    @Override
    public void setScanning(boolean scanning) {
        autoConnect = scanning;
        broadcastAutoConnect(scanning);
    }

    @Override
    public void writeData(byte[] data) {
        // One ConnectionTask per session, so every connected device receives the same data;
        // nothing is queued when none is connected.
        for (DiscoverySession ds : connectedDevices.values()) {
            enqueueCommand(new ConnectionTask(this,
                            data,
                            ds));
        }
    }

    @Override
    public void writeDataAt(byte[] data, int flags) {
        writeRaw(data, flags);
    }

    /**
     * Adds command to the command queue and posts a check for next command
     * if no command is currently running.
     */
    private void enqueueCommand(ListenerHolder command) {
        // Added before the check, so the posted runNextCommand finds it.
        commandQueue.add(command);
        // if none is running, then try to run--
        if (currentCommand == null) {
            postNextCommand();
        }
    }

    private void sendBundle(int msgCode, Bundle data) {
        // Status is lost if the caller's handler has been collected.
        Handler uiHandler = getHandlerRef();
        if (uiHandler != null) {
            Message m = Message.obtain(uiHandler, msgCode);
            m.setData(data);
            m.sendToTarget();
        }
    }

    private void sendBundleDelayed(int msgCode, Bundle data) {
        // Posts to the manager's own handler, not the caller's, without delay.
        if (handler != null) {
            Message m = Message.obtain(handler, msgCode);
            m.setData(data);
            m.sendToTarget();
        }
    }

    /**
     * Convenience method to send message with two args.
     *
     * @param what
     * @param arg1
     */
    private void sendArgs(int what, int arg1) {
        if (handler != null) {
            Message.obtain(handler, what, arg1, 0).sendToTarget();
        }
    }


    /**
     * Handles the manager's internal messages on its looper thread.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 runs the next command, 1 handles a disconnect, 3 restarts scanning then
            // checks the queue, 11 toggles scanning while paused; the rest go to the current
            // command by type.
            switch (msg.what) {
            // a device was disconnected
            case 1: {
                if (currentCommand instanceof ConnectionWaiter) {
                    // A ConnectionTask2 gets the same bundle with "_ Disconnecting" set to true.
                    currentCommand.handleBundle(msg.getData());
                }
                else if (currentCommand instanceof ConnectionTask2) {
                    Bundle b = msg.getData();
                    b.putBoolean("_ Disconnecting", true);
                    currentCommand.handleBundle(b);
                }
                String key = msg.getData()
                                .getString("_ Device Address");
                // Stops after the first match, so iteration does not continue over the list it
                // just changed.
                for (BluetoothDevice btd : connectingAddresses) {
                    if (btd.getAddress()
                                    .equalsIgnoreCase(key)) {
                        connectingAddresses.remove(btd);
                        break;
                    }
                }
                // Disconnects are reported with code 2 only when a known session was actually
                // removed.
                DiscoverySession bd = connectedDevices.remove(key);
                if (bd != null) {
                    Bundle b = new Bundle();
                    b.putString("_ Device Address",
                                    key);
                    b.putInt("_Number bridges connected",
                                    getConnectedCount());
                    sendBundle(2,
                                    b);
                }
                // A freed slot may start a new scan.
                startScan();
                // When the last device goes while stopping or stopped, code 3 tells the caller
                // shutdown is complete.
                if ((connectedDevices.size() == 0) && (stopping.get() || stopped.get())) {
                    sendBundle(3,
                                    null);
                }
                if (stopping.get()) {
                    // Drops every pending message and callback on this handler, including
                    // scanTimeout and queued command checks.
                    this.removeCallbacksAndMessages(null);
                }
            }
                break;
            case 0:
                runNextCommand();
                break;
            case 3:
                startScan();
                postNextCommand();
                break;
            case 2:
            case 4:
                if (currentCommand instanceof ConnectionTask2) {
                    // After a stop the connection is torn down instead of being reported.
                    if (stopped.get()) {
                        ConnectionTask2 task = (ConnectionTask2) currentCommand;
                        task.disconnectGatt();
                        return;
                    }
                    // A true result counts as a completed connection: the device leaves
                    // connectingAddresses and is reported with code 1.
                    if (currentCommand.handleBundle(msg.getData())) {
                        Bundle b = new Bundle();
                        b.putString("_ Device Address",
                                        msg.getData()
                                                        .getString("_ Device Address"));
                        b.putInt("_Number bridges connected",
                                        getConnectedCount());
                        String key = msg.getData()
                                        .getString("_ Device Address");
                        for (BluetoothDevice btd : connectingAddresses) {
                            if (btd.getAddress()
                                            .equalsIgnoreCase(key)) {
                                connectingAddresses.remove(btd);
                                break;
                            }
                        }

                        // Checked again because stopBearer or shutdown can set it from another
                        // thread while handleBundle runs.
                        if (stopped.get()) {
                            ConnectionTask2 task = (ConnectionTask2) currentCommand;
                            task.disconnectGatt();
                            return;
                        }
                        sendBundle(1,
                                        b);
                        // Looks for another device if slots remain.
                        startScan();
                    }
                }
                break;
            case 5:
            case 6:
                // During a connection task the same bundle is reposted to this handler as code 2,
                // reaching the branch above.
                if (currentCommand instanceof KeyResultCallback) {
                    currentCommand.handleBundle(msg.getData());
                }
                else if (currentCommand instanceof ConnectionTask2) {
                    sendBundleDelayed(2,
                                    msg.getData());
                }
                break;
            case 7:
                if (currentCommand instanceof ConnectionTask) {
                    currentCommand.notifyDisconnected();
                }
                break;
            case 8:
                if (currentCommand instanceof ConnectionTask) {
                    currentCommand.notifyConnected();
                }
                break;
            case 9:
                if (currentCommand instanceof ConnectionTask) {
                    ((ConnectionTask) currentCommand).bumpCounter();
                }
                break;
            // writing a characteristic timed out
            case 10:
                if (currentCommand instanceof ConnectionTask) {
                    Log.w("Mesh:LeManager",
                                    "Writing characteristic time out!");
                }
                break;

            case 11:
                // sendArgs encodes true as 1, so any other value disables.
                boolean enable = msg.arg1 == 1;
                // Requests are ignored unless paused.
                if (paused) {
                    busy.set(enable);
                    controller.updateScan(enable);
                }
                break;
            default:
                break;
            }
        }

    }

    @Override
    public void setListener(DataCallback mListener) {
        controller.setScanListener(mListener);
    }

    /**
     * Handles a scan result while a scan is scheduled.
     *
     * With no device connected or connecting, a result that passes the address
     * filter and has at least the minimum RSSI is connected to at once.
     * Otherwise new results are collected so that the scan timeout can pick
     * the one with the best reported RSSI.
     */
    @Override
    public synchronized void setConnectionListener(ConnectionListener mListener) {
        // Results count only between startScan and stopScan, while scanScheduled is set.
        if (scanScheduled.get()) {
            // Immediate connection needs nothing connected, this device not connecting, and fewer
            // connecting than maxConnections; otherwise the result is dropped once either count
            // reaches maxConnections, or falls through to collection.
            if ((!connectedDevices.isEmpty() || connectingAddresses.contains(mListener.getDeviceAddress()
                            .getDevice())
                            || (maxConnections <= connectingAddresses.size()))) {
                if ((connectedDevices.size() >= maxConnections)
                                || (connectingAddresses.size() >= maxConnections)) {
                    return;
                }
            }
            else {
                // With deviceNameFilter null the address test always passes, so RSSI alone
                // decides: -60 connects now, -70 falls through.
                if (!((deviceNameFilter == null)
                                || mListener.getDeviceAddress()
                                                .getAddress()
                                                .equalsIgnoreCase(deviceNameFilter))
                                || (mListener.getRssi() < minRssi)) {
                    // not a candidate for an immediate connection
                }
                else {
                    // Marks it connecting, cancels the timeout and stops the scan, so later
                    // results are ignored until the next startScan.
                    connectingAddresses.add(mListener.getDeviceAddress()
                                    .getDevice());
                    handler.removeCallbacks(scanTimeout);
                    stopScan();
                    setDevice(mListener.getDeviceAddress());
                    return;
                }
            }
            // A device already being connected is never collected.
            if (connectingAddresses.contains(mListener.getDeviceAddress()
                            .getDevice())) {
                return;
            }
            for (DiscoverySession bd : connectedDevices.values()) {
                // Exact, case-sensitive address match.
                if ( bd.gattConnection.getDevice().getAddress().compareTo(mListener.getDeviceAddress()
                        .getAddress()) == 0) {

                    // we already have this device in our connected state, skip
                    return;
                }
            }
            // Each address is collected at most once per scan.
            for (ConnectionListener pr : pendingResults) {
                if (pr.getDeviceAddress().getAddress()
                        .compareTo(mListener.getDeviceAddress().getAddress()) == 0) {
                    // this address has already been collected
                    return;
                }
            }

            // Collects the result only if it passes the address filter.
            if (!((deviceNameFilter == null)
                            || mListener.getDeviceAddress()
                                            .getAddress()
                                            .equalsIgnoreCase(deviceNameFilter))) {
                // ignore this one!
            }
            else {
                // collect it for the scan timeout
                pendingResults.add(mListener);
            }
        }
    }

}
