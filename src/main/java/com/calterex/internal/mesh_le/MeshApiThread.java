/*
 * Runs the mesh API on its own HandlerThread and mostly delegates to the McpManager,
 * MaspAssociationManager, PacketTransceiver and BearerManager singletons. setHandler must be
 * called before the thread starts, because onLooperPrepared throws without an application handler.
 * The first configure call only starts the thread. onLooperPrepared then builds a MessageHandler
 * on the new looper and calls configure again, and that second call wires the managers to it.
 * MessageHandler relays manager messages to the application handler, turning some codes into
 * others and clearing the single-association guard. Static helpers turn UUIDs and 24-character
 * short codes into the hashes and bit fields that association takes.
 */
package com.calterex.internal.mesh_le;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MeshApiThread extends HandlerThread
{
    /**
     * Built on this thread's looper in onLooperPrepared and handed to both managers by configure;
     * it is null until the looper is prepared.
     */
    public MessageHandler   messageHandler;
    /**
     * Held weakly, so onLooperPrepared throws if the context has been collected before the looper
     * starts.
     */
    public WeakReference<Context> contextRef;
    /**
     * Weak reference to the scan listener; configure passes it to BearerManager, and
     * setScanCallback does so directly only when ready is already true.
     */
    public WeakReference<DataCallback> scanCallback;
    /**
     * Stored by the first configure call so the second call from onLooperPrepared reuses the same
     * id.
     */
    public int meshId;
    /**
     * Application handler that receives every relayed message and message 6 at the end of
     * configure.
     */
    public Handler handler;
    public SensorValueParser meshListener;
    public ActionPayloadProvider stateListener;

    /**
     * Last result of BearerManager.requestAccess; it lets a disable request return early when
     * nothing was granted.
     */
    public boolean          notificationsEnabled = false;
    /**
     * Gates the forwarding of message 101 in MessageHandler; it changes only through
     * setScanEnabled.
     */
    public boolean          scanEnabled;

    /**
     * Emptied whenever scanning is switched off.
     */
    public HashSet<Integer> pendingIds = new HashSet<Integer>();

    // Service data signature bytes that mark a mesh advertisement.
    public static final byte[] scanSignature = {
        (byte) 241, (byte) 254
    };

    /**
     * Allows one association at a time: associate claims it and MessageHandler releases it on
     * messages 102, 103 and 223.
     */
    public AtomicBoolean associating = new AtomicBoolean(false);
    public AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * Points at the most recently constructed thread; each constructor call overwrites it.
     */
    public static MeshApiThread instance;

    /**
     * The listeners are only stored here and reach McpManager in configure. A null context throws
     * before instance is replaced.
     */
    public MeshApiThread(Context context, SensorValueParser meshListener, ActionPayloadProvider stateListener)
    {
        super("MeshApi");

        this.meshListener   = meshListener;
        this.stateListener  = stateListener;

        if (context == null)
        {
            throw new NullPointerException("Context cannot be null.");
        }
        this.contextRef = new WeakReference<Context>(context);
        instance        = this;
    }

    public void stopCore()
    {
        BearerManager.getInstance().connect();
    }

    /**
     * quit stops this thread's looper first, so no further manager messages are relayed while the
     * singleton services are being stopped.
     */
    public void shutdown()
    {
        quit();
        releaseServices();
    }

    /**
     * Each singleton is null-checked, so this can run even if configure never wired them. The
     * order is transceiver, association manager, MCP manager, bearer.
     */
    public void releaseServices()
    {
        if (PacketTransceiver.getInstance() != null)
        {
            PacketTransceiver.getInstance().stop();
        }
        if (MaspAssociationManager.getHandler() != null)
        {
            MaspAssociationManager.getHandler().shutdown();
        }
        if (McpManager.getHandler() != null)
        {
            McpManager.getHandler().shutdown();
        }
        if (BearerManager.getInstance() != null)
        {
            BearerManager.getInstance().shutdown();
        }
    }

    public void clearAssociations() {
        MaspAssociationManager.getHandler().endReconnectionAssociation();
    }

    /**
     * The 0xFFFF mask reads the stored sequence number back as unsigned, e.g. a value of -25536
     * comes back as 40000.
     */
    public int getDeviceId()
    {
        return McpManager.getHandler().getSequenceNumber() & 0xFFFF;
    }

    public int getRetries()
    {
        return PacketTransceiver.getInstance().getDefaultTtl();
    }

    public byte[] getAddressBytes()
    {
        return McpManager.getHandler().getNetworkIv();
    }


    /**
     * Writes the most and then least significant 64 bits into a 16-byte buffer, reverses it, and
     * hashes it with truncation. The result comes from the digest's last four bytes, and the final
     * mask keeps the int non-negative.
     */
    public static int uuidToHash(UUID uuid)
    {
        long sourceLong = 0;
        int hash        = 0;

        if (uuid == null)
        {
            throw new IllegalArgumentException("UUID cannot be null.");
        }
        byte[] uuidBuffer = new byte[16];

        ByteUtils.writeLong(uuid.getMostSignificantBits(), uuidBuffer, 0, 8, false);
        ByteUtils.writeLong(uuid.getLeastSignificantBits(), uuidBuffer, 8, 8, false);
        ByteUtils.reverse(uuidBuffer);

        sourceLong = MeshSecurity.hashToLong(uuidBuffer, false, true);

        hash = (int) (sourceLong & 0x7FFFFFFF);

        return hash;
    }

    public long getLongAddress()
    {
        return McpManager.getHandler().nextMessageId();
    }

    /**
     * upperBits holds at most 31 bits, so the mask only keeps the int cast non-negative; the hash
     * is the first 31 packed bits of the code.
     */
    public static int shortCodeToHash(String shortCode)
    {
        int hash        = 0;
        ShortCode scObj = parseShortCode(shortCode);

        hash = (int) (scObj.upperBits & 0x7FFFFFFF);
        return hash;
    }

    /**
     * Runs on this thread before its loop starts; configure called here sees isAlive() true, so it
     * wires the managers instead of calling start again.
     */
    @Override
    public void onLooperPrepared()
    {
        if ((contextRef.get() == null) || (handler == null))
        {
            throw new IllegalStateException("MeshAPI can't be initialized. Handler and/or context is missing.");
        }

        messageHandler = new MessageHandler(this, getLooper());

        configure(meshId);
    }

    public static boolean isScanEnabled(MeshApiThread meshApiThread)
    {
        return meshApiThread.scanEnabled;
    }

    public void enableNotifications()
    {
        BearerManager.getInstance().stop();
    }

    public void setAddressBytes(byte[] address)
    {
        McpManager.getHandler().setNetworkIv(address);
    }

    /**
     * Disabling when nothing is enabled returns without touching BearerManager. Otherwise the flag
     * takes whatever requestAccess returns, so an enable request can leave it false.
     */
    public void setNotificationsEnabled(boolean enabled)
    {
        if (!enabled && (notificationsEnabled == false))
        {
            return;
        }
        else
        {
            notificationsEnabled = BearerManager.getInstance().requestAccess(enabled);
        }
    }

    public void setLocalAddress(int address)
    {
        McpManager.getHandler().setMessageCounter(address);
    }

    /**
     * getAndSet checks and claims the guard in one atomic step, so a second caller throws until
     * MessageHandler sees message 102, 103 or 223.
     */
    public int associate(int uuidHash, long longHash, boolean isShortCode, int deviceId)
    {
        if (associating.getAndSet(true))
        {
            throw new MeshException("Association already in progress. Parallel association disabled");
        }

        return MaspAssociationManager.getHandler().associateDevice(uuidHash, longHash, isShortCode, deviceId);
    }

    public void provision(String uuidHash, UUID uuid, boolean isShortCode, long shortCode)
    {
        MaspAssociationManager.getHandler().initReconnectionAssociation(uuidHash, uuid, isShortCode, shortCode);
    }

    public ArrayList<String> getDevices()
    {
        return BearerManager.getInstance().getDeviceList();
    }

    /**
     * A fresh 6-byte random challenge is signed with HMAC-SHA256 under resetKey, and the last 6
     * MAC bytes are kept. Any failure, including a null result, surfaces as
     * IllegalArgumentException before anything is sent.
     */
    public void resetDevice(int deviceId, byte[] resetKey)
    {
        byte[] hmac;
        // Random 6-byte challenge.
        byte[] challenge = new byte[6];

        new SecureRandom().nextBytes(challenge);

        try
        {
            hmac = MeshSecurity.hmacTruncate(challenge, resetKey, 6);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Invalid resetKey.");
        }

        if (hmac == null)
        {
            throw new IllegalArgumentException("Invalid resetKey.");
        }

        MaspAssociationManager.getHandler().sendDeviceData(deviceId, challenge, hmac);
    }

    /**
     * Derives a 16-byte key from the pass phrase plus the fixed salt and stores it as NETKEY,
     * replacing any key given to setNetworkKey.
     */
    public void setPassPhrase(String passphrase)
    {
        if ((passphrase == null) || (passphrase.length() == 0))
        {
            throw new IllegalArgumentException("Invalid pass phrase.");
        }

        MeshSecurity.storeKey("NETKEY", passphrase, "\0MCP");
    }

    public int sendCommand(int messageId, byte[] data, byte[] keyId, String appLayerId, byte[] destinationAddress)
    {
        return MaspAssociationManager.getHandler().confirmNetworkKey(messageId, data, keyId, appLayerId, destinationAddress);
    }

    public int sendRequest(int target, byte[] keyHash, String appLayerId, byte[] destinationAddress)
    {
        return MaspAssociationManager.getHandler().sendNetworkKeyCheck(target, keyHash, appLayerId, destinationAddress);
    }

    public void setConfig(int messageId, boolean finish, int nWip)
    {
        MaspAssociationManager.getHandler().completeAssociation(messageId, finish, nWip);
    }

    public void connect(DeviceAddress device)
    {
        if (device == null)
        {
            throw new IllegalArgumentException("You must specify a BluetoothDevice object to connect to.");
        }

        BearerManager.getInstance().setDevice(device);
    }

    public void disconnect(int deviceId)
    {
        removeDeviceLink(deviceId, false);
    }

    /**
     * The MCP manager gets the first chance to cancel; the association manager is asked only when
     * that call returns false.
     */
    private void removeDeviceLink(int deviceId, boolean fail)
    {
        if (!McpManager.getHandler().cancelRequest(deviceId, fail))
        {
            MaspAssociationManager.getHandler().cancelRequest(deviceId, fail);
        }
    }

    public boolean isConnected()
    {
        return BearerManager.getInstance().isConnected();
    }

    /**
     * In normal start-up this runs twice: first from the caller, which only starts the thread,
     * then from onLooperPrepared. Decoders and the message handler are set on the managers before
     * the transceiver and bearer start. Message 6 is posted to the application handler last.
     * Calling it on a running thread repeats the whole wiring with the new id.
     */
    public void configure(int id)
    {
        this.meshId = id;
        if (isAlive())
        {
            McpManager.getHandler().setSensorDecoder(meshListener);

            McpManager.getHandler().setActionPayloadEncoder(stateListener);

            MaspAssociationManager.getHandler().startWith(messageHandler);

            McpManager.getHandler().startWith(messageHandler);

            PacketTransceiver.getInstance().start();

            BearerManager.getInstance().init(contextRef.get(), handler, this.meshId);

            if (scanCallback != null)
            {
                BearerManager.getInstance().setListener(scanCallback.get());
            }

            Message.obtain(handler, 6).sendToTarget();
        }
        else
        {
            start();
        }
    }

    public void sendData(byte[] data)
    {
        MaspAssociationManager.getHandler().sendUuidRequest(data);
    }

    /**
     * The short cast wraps ids above 32767, e.g. 40000 is stored as -25536, which getDeviceId's
     * mask turns back into 40000.
     */
    public void setDeviceId(int deviceId)
    {
        if ((deviceId < 1) || (deviceId > 65535))
        {
            throw new IllegalArgumentException(
                    String.format("Device id out of range. Must be between 0x%4x and 0x%4x.", 1, 65535));
        }

        McpManager.getHandler().setSequenceNumber((short) (deviceId & 0xFFFF));
    }

    // Values of the characters allowed in a short code.
    public static final HashMap<Character, Long> charValues;

    /**
     * Fills the 32-entry table once at class load. Values 0 to 31 give each symbol exactly 5 bits,
     * and lookup is case-sensitive, so B is 0, b is 1 and c is rejected.
     */
    static
    {
        charValues = new HashMap<Character, Long>();
        charValues.put('B', 0L);
        charValues.put('b', 1L);
        charValues.put('C', 2L);
        charValues.put('D', 3L);
        charValues.put('d', 4L);
        charValues.put('F', 5L);
        charValues.put('f', 6L);
        charValues.put('G', 7L);
        charValues.put('g', 8L);
        charValues.put('H', 9L);
        charValues.put('h', 10L);
        charValues.put('K', 11L);
        charValues.put('L', 12L);
        charValues.put('M', 13L);
        charValues.put('m', 14L);
        charValues.put('N', 15L);
        charValues.put('n', 16L);
        charValues.put('P', 17L);
        charValues.put('p', 18L);
        charValues.put('R', 19L);
        charValues.put('r', 20L);
        charValues.put('T', 21L);
        charValues.put('t', 22L);
        charValues.put('U', 23L);
        charValues.put('V', 24L);
        charValues.put('W', 25L);
        charValues.put('X', 26L);
        charValues.put('4', 27L);
        charValues.put('5', 28L);
        charValues.put('6', 29L);
        charValues.put('8', 30L);
        charValues.put('9', 31L);
    }

    /**
     * Output of parseShortCode: upperBits holds the first 31 of the 95 packed bits and lowerBits
     * the remaining 64. Only parseShortCode creates it.
     */
    public static class ShortCode
    {
        // CHECKSTYLE IGNORE VisibilityModifier FOR 2 LINES
        public long upperBits;
        public long lowerBits;

        private ShortCode()
        {
        }
    }

    /**
     * Accepts 0 to 100 inclusive and sets the transceiver's maximum repeat count.
     */
    public void setRetries(int retries)
    {
        if ((retries < 0) || (retries > 100))
        {
            throw new IllegalArgumentException(String.format("Number of retries must be between %d and %d.", 0, 100));
        }
        PacketTransceiver.getInstance().setMaxRepeats(retries);
    }

    /**
     * Needs exactly 24 characters. Positions 5, 10, 15 and 20 (1-based) are never looked up, so
     * any character passes there. The other 20 symbols must be in charValues and must sum to a
     * multiple of 32; the 20th symbol only affects that sum. The first 19 symbols are packed 5
     * bits each with the first symbol highest, e.g. a leading b (1) alone gives upperBits 1 << 26,
     * which is 67108864.
     */
    public static ShortCode parseShortCode(String shortCode)
    {
        ShortCode rVal = new ShortCode();

        if ((shortCode == null) || (shortCode.length() != 24))
        {
            throw new IllegalArgumentException("Short code is not valid.");
        }

        int length = shortCode.length();

        long checksum = 0;

        long[] charList = new long[20];

        int charCount = 0;

        // Every fifth character is a separator and is skipped.
        for (int i = 0; i < length; i++)
        {
            if (((i + 1) % 5) != 0)
            {
                Long val = charValues.get(shortCode.charAt(i));

                if (val == null)
                {
                    throw new IllegalArgumentException("Short code is not valid.");
                }

                // The sum is at most 20 × 31 = 620, so it cannot overflow.
                checksum += val;

                charList[charCount++] = val;
            }
        }

        // Symbol values summing to 64 pass, while a sum of 27 fails with the checksum message.
        if ((checksum % 32) != 0)
        {
            throw new IllegalArgumentException("Short code is not valid - checksum check failed.");
        }
        // Symbols 0 to 5 fill bits 30 down to 1, and bit 4 of symbol 6 becomes bit 0.
        rVal.upperBits = ((charList[0] & 0x1F) << 26) | ((charList[1] & 0x1F) << 21) | ((charList[2] & 0x1F) << 16) | ((charList[3] & 0x1F) << 11)
                | ((charList[4] & 0x1F) << 6) | ((charList[5] & 0x1F) << 1) | ((charList[6] & 0x10) >> 4);
        // The shifts work on long values, so the low nibble of symbol 6 lands in bits 63 to 60.
        // lowerBits is negative whenever bit 3 of that symbol is set, e.g. for a value of 8.
        rVal.lowerBits = ((charList[6] & 0x0F) << 60) | ((charList[7] & 0x1F) << 55) | ((charList[8] & 0x1F) << 50) | ((charList[9] & 0x1F) << 45)
                | ((charList[10] & 0x1F) << 40) | ((charList[11] & 0x1F) << 35) | ((charList[12] & 0x1F) << 30) | ((charList[13] & 0x1F) << 25)
                | ((charList[14] & 0x1F) << 20) | ((charList[15] & 0x1F) << 15) | ((charList[16] & 0x1F) << 10) | ((charList[17] & 0x1F) << 5)
                | (charList[18] & 0x1F);

        return rVal;
    }

    /**
     * Parses and checks the whole code, so it throws on the same input that parseShortCode
     * rejects.
     */
    public static long shortCodeLowerBits(String shortCode)
    {
        ShortCode aux = parseShortCode(shortCode);

        return aux.lowerBits;
    }

    /**
     * Prepares the buffer the same way as uuidToHash but keeps the last 8 digest bytes as a signed
     * long, so the result can be negative.
     */
    public static long uuidToLong(UUID uuid)
    {
        long longHash = 0;

        if (uuid == null)
        {
            throw new IllegalArgumentException("UUID cannot be null.");
        }

        byte[] uuidBuffer = new byte[16];

        ByteUtils.writeLong(uuid.getMostSignificantBits(), uuidBuffer, 0, 8, false);
        ByteUtils.writeLong(uuid.getLeastSignificantBits(), uuidBuffer, 8, 8, false);
        ByteUtils.reverse(uuidBuffer);

        longHash = MeshSecurity.hashToLong(uuidBuffer, false, false);

        return longHash;
    }

    /**
     * A null handler drops the message without error.
     */
    private void postMessage(Handler handler, int what, Bundle bundle)
    {
        if (handler != null)
        {
            Message message = Message.obtain(handler, what);

            message.setData(bundle);

            message.sendToTarget();
        }
    }

    /**
     * These static accessors let the nested MessageHandler reach its owner's state through the
     * instance taken from its weak reference.
     */
    public static void dispatchMessage(MeshApiThread meshApiThread, Handler handler, int what, Bundle bundle)
    {
        meshApiThread.postMessage(handler, what, bundle);
    }

    public static Handler getHandler(MeshApiThread meshApiThread)
    {
        return meshApiThread.handler;
    }

    public static AtomicBoolean getAssociating(MeshApiThread meshApiThread)
    {
        return meshApiThread.associating;
    }

    /**
     * Runs on this thread's looper and relays each message it receives to the owner's application
     * handler, rewriting some codes on the way.
     */
    public static class MessageHandler extends Handler
    {
        /**
         * Held weakly so queued messages do not keep the thread object reachable; get() returns
         * null once it has been collected.
         */
        public final WeakReference<MeshApiThread> owner;

        public MessageHandler(MeshApiThread owner, Looper looper)
        {
            super(looper);
            this.owner = new WeakReference<MeshApiThread>(owner);
        }

        @SuppressWarnings("incomplete-switch")
        @Override
        public void handleMessage(Message message)
        {
            MeshApiThread meshApiThread = owner.get();

            switch (message.what)
            {
            // Forwarded only while scanning is enabled, otherwise dropped.
            case 101:
                if (meshApiThread != null)
                {
                    if (MeshApiThread.isScanEnabled(meshApiThread))
                    {
                        MeshApiThread.dispatchMessage(meshApiThread, MeshApiThread.getHandler(meshApiThread), message.what, message.getData());
                    }
                }
                break;
            // Codes 102, 103 and 223 each end an association, so they release the guard and
            // associate can be called again.
            case 102:
                MeshApiThread.getAssociating(meshApiThread).set(false);
                MeshApiThread.dispatchMessage(meshApiThread, MeshApiThread.getHandler(meshApiThread), message.what, message.getData());
                break;
            // Not forwarded as received: a new bundle with _EXPECTEDMESSAGE set to 102 and the
            // incoming hash and request id is sent as message 201.
            case 103:
                MeshApiThread.getAssociating(meshApiThread).set(false);
                Bundle bundle = new Bundle();

                bundle.putInt("_EXPECTEDMESSAGE", 102);
                bundle.putInt("UUIDHASH31", message.getData().getInt("UUIDHASH31"));
                bundle.putInt("MESHREQUESTID", message.getData().getInt("MESHREQUESTID"));

                MeshApiThread.dispatchMessage(meshApiThread, MeshApiThread.getHandler(meshApiThread), 201, bundle);
                break;
            // Sent on as message 224 carrying only the request id.
            case 223:
                MeshApiThread.getAssociating(meshApiThread).set(false);
                Bundle errBundle = new Bundle();

                errBundle.putInt("MESHREQUESTID", message.getData().getInt("MESHREQUESTID"));
                MeshApiThread.dispatchMessage(meshApiThread, MeshApiThread.getHandler(meshApiThread), 224, errBundle);
                break;
            // Every other code goes through unchanged, with its data.
            default:
                MeshApiThread.dispatchMessage(meshApiThread, MeshApiThread.getHandler(meshApiThread), message.what, message.getData());
            }
        }
    }

    public void setTimeout(long timeout)
    {
        // The limits are inclusive: 100 and 60000 ms are both accepted.
        if ((timeout < 100L) || (timeout > 60000L))
        {
            throw new IllegalArgumentException("Time out value must be between 100 and 60000 ms.");
        }

        PacketTransceiver.getInstance().setTimeout(timeout);
    }

    /**
     * Accepts the unsigned byte range 0 to 255 as the transceiver's default TTL.
     */
    public void setTtl(int newTtl)
    {
        if ((newTtl < 0) || (newTtl > 255))
        {
            throw new IllegalArgumentException(String.format("TTL should be in the range %d to %d", 0, 255));
        }

        PacketTransceiver.getInstance().setDefaultTtl(newTtl);
    }

    public void setDeviceName(String name)
    {
        BearerManager.getInstance().setDeviceAddress(name);
    }

    public void setRole(int role)
    {
        BearerManager.getInstance().setTxPower(role);
    }

    /**
     * Only exactly 16 bytes are accepted. The array goes through ByteUtils.reverse and is then
     * stored as NETKEY, replacing any pass-phrase key.
     */
    public void setNetworkKey(byte[] key)
    {
        if ((key == null) || (key.length != 16))
        {
            throw new IllegalArgumentException("Invalid network key.");
        }

        ByteUtils.reverse(key);
        MeshSecurity.storeNetworkKey(key);
    }

    /**
     * whitelist drives BearerManager.setScanning and scan drives setAdvertising; if both are false
     * it throws before either is changed.
     */
    public void configureMode(boolean whitelist, boolean scan)
    {
        if (!whitelist && !scan)
        {
            throw new IllegalArgumentException("At least one of notifications or scanning must be enabled.");
        }

        BearerManager.getInstance().setScanning(whitelist);
        BearerManager.getInstance().setAdvertising(scan);
    }

    public void setHandler(Handler newHandler)
    {
        this.handler = newHandler;
    }

    /**
     * Stored weakly, so the caller must keep its own reference. It reaches BearerManager
     * immediately only when ready is true; otherwise configure applies it.
     */
    public void setScanCallback(DataCallback callback)
    {
        if (callback == null)
        {
            throw new IllegalArgumentException("Scan callback cannot be null.");
        }
        scanCallback = new WeakReference<DataCallback>(callback);
        if (ready.get() == true)
        {
            BearerManager.getInstance().setListener(callback);
        }
    }

    /**
     * Acts only on a change. Turning scanning off also empties pendingIds, and the flag gates
     * message 101 in MessageHandler.
     */
    public void setScanEnabled(boolean enabled)
    {
        if (scanEnabled != enabled)
        {
            if (enabled == false)
            {
                BearerManager.getInstance().setEnabled(false);
                pendingIds.clear();
            }
            else
            {
                BearerManager.getInstance().setEnabled(true);
            }
            this.scanEnabled = enabled;
        }
    }

    /**
     * Walks the record as length-type-data fields, where the length byte counts the type byte, so
     * the next field starts length + 1 bytes on. A type 0x16 field longer than 3 bytes whose first
     * two data bytes match scanSignature has its remaining bytes passed to writeDataAt with the
     * RSSI. A type 3 field starting with the same bytes registers a ConnectionListener instead.
     * The first match stops the walk and returns true.
     */
    public boolean processScanRecord(DeviceAddress device, byte[] scanRecord, int rssi)
    {
        boolean result = false;
        int index;
        byte fieldLen;
        byte fieldType;

        if ((device == null) || (scanRecord == null) || (scanRecord.length <= 0))
        {
            throw new IllegalArgumentException("Invalid scan record.");
        }
        // Read once before parsing and handed to any ConnectionListener built from this record.
        long scanRecordTime = SystemClock.elapsedRealtimeNanos();
        index = 0;
        while (index < scanRecord.length)
        {
            // The length is a signed byte, so a value of 128 or more reads as negative and fails
            // both size tests.
            fieldLen = scanRecord[index];
            if (fieldLen > 3)
            {
                fieldType = scanRecord[index + 1];
                if ((fieldType == 0x16) && (scanRecord[index + 2] == scanSignature[0]) && (scanRecord[index + 3] == scanSignature[1]) )
                {
                    // The field must end inside both the first 31 bytes and the record, e.g. a
                    // length of 7 at index 25 needs 33 bytes, so the method returns false.
                    if ((index + fieldLen + 1) > Math.min(31, scanRecord.length))
                    {
                        return false;
                    }
                    // For a length of 7 the field holds a type byte, two signature bytes and 4
                    // payload bytes, so 4 bytes are copied starting at index + 4.
                    byte[] mesh = new byte[fieldLen - 3];
                    System.arraycopy(scanRecord, index + 4, mesh, 0, mesh.length);
                    BearerManager.getInstance().writeDataAt(mesh, rssi);
                    result = true;
                    break;
                }
            }
            if (fieldLen > 2)
            {
                if ((scanRecord[index + 1] == 3) && (scanRecord[index + 2] == (byte) 241) && (scanRecord[index + 3] == (byte) 254))
                {
                    ConnectionListener connectionListener = new ConnectionListener(device, scanRecord, rssi, scanRecordTime);
                    BearerManager.getInstance().setConnectionListener(connectionListener);
                    result = true;
                    break;
                }
            }
            if (fieldLen == 0)
            {
                break;
            }
            // Math.max keeps each step at least 1, e.g. a length byte of 0xFF reads as -1 and
            // advances by one.
            index += Math.max(fieldLen + 1, 1);
        }
        return result;
    }
}
