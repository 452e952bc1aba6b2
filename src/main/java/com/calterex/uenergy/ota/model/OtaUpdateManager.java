/*
 * Requests fall into two groups: those to the application service, and those to the bootloader
 * service that the device exposes after enableOTAMode restarts it. Each method only issues a
 * request, so the next step has to be called once the reply to the previous one arrives. All state
 * lives in the one instance made by initialize. That state covers capability flags set from
 * outside, the CS key list, the merged key values that setImageData writes into the image, and the
 * send position that sendNextImageChunk and increment advance in turn.
 */
package com.calterex.uenergy.ota.model;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Environment;

import com.calterex.btsmart.BtSmartService;
import com.calterex.btsmart.BtSmartService.BtSmartUuid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs the over-the-air update of one device through BtSmartService. Each GATT request carries
 * one of the request ids below; its result comes back to OtaMessageHandler (values, writes,
 * failures) and ConnectionHandler (connection), which move State and call back into this
 * manager and its listener. The image is sent in chunks to the bootloader's data transfer
 * characteristic, each chunk after the previous one is written.
 */
public class OtaUpdateManager {

    /** User key configuration on the external storage; it replaces the bundled one. */
    public static final String USER_KEYS_CONFIGURATION = Environment.getExternalStorageDirectory().getPath() + "/csr/userkey.txt";

    /** Shared secret the bootloader's challenge is encrypted with (AES-128). */
    public static byte[] mSharedSecretKeySdk = new byte[16];

    /**
     * The most bytes one image write carries; the last chunk may be shorter. A 45-byte image goes
     * out as 20, 20 and 5 bytes.
     */
    public static final int CHUNK_SIZE = 20;

    /**
     * These values are written to the transfer control characteristic: by
     * setTransferControlInProgress, and by sendNextImageChunk after the last chunk.
     */
    public static final byte TRANSFER_CONTROL_IN_PROGRESS = 2;
    public static final byte TRANSFER_CONTROL_COMPLETED = 4;

    // Request ids, as OtaMessageHandler reads them.
    private static final int REQUEST_DATA_TRANSFER_NOTIFICATION = 1;
    private static final int REQUEST_ENABLE_OTA_MODE = 7;
    private static final int REQUEST_TRANSFER_CONTROL_NOTIFICATION = 8;
    private static final int REQUEST_READ_DATA_TRANSFER = 9;
    private static final int REQUEST_WRITE_DATA_TRANSFER = 10;
    private static final int REQUEST_BOOTLOADER_VERSION = 11;
    private static final int REQUEST_SET_CURRENT_APP = 12;
    private static final int REQUEST_AUTHENTICATED_IN_APP = 13;
    private static final int REQUEST_TRANSFER_IN_PROGRESS = 15;
    /**
     * REQUEST_IMAGE_CHUNK and REQUEST_WRITE_DATA_TRANSFER write the same characteristic. The
     * different ids let the reply to an image chunk be told apart from any other data transfer
     * write.
     */
    private static final int REQUEST_IMAGE_CHUNK = 16;
    private static final int REQUEST_TRANSFER_COMPLETE = 17;
    private static final int REQUEST_READ_CS_BLOCK = 20;
    private static final int REQUEST_TRANSFER_CONTROL_STATUS = 25;
    private static final int REQUEST_AUTHENTICATED = 26;
    private static final int REQUEST_SOFTWARE_VERSION = 27;
    private static final int REQUEST_CSR_OTA_VERSION = 28;
    private static final int REQUEST_SERVICE_CHANGED = 30;
    private static final int REQUEST_BOOTLOADER_SOFTWARE_VERSION = 31;

    /**
     * The same characteristic UUIDs (current app, data transfer, read CS key) are used under both
     * services, so the service UUID passed with a request decides which one is hit.
     */
    private static final UUID APPLICATION = BtSmartUuid.OTAU_APPLICATION_SERVICE.getUuid();
    private static final UUID BOOTLOADER = BtSmartUuid.OTAU_BOOTLOADER_SERVICE.getUuid();

    /**
     * The single instance, made by initialize; null until then.
     */
    private static OtaUpdateManager sInstance;

    private final BtSmartService mBtSmartService;
    private final ConnectionHandler mConnectionHandler;
    private final OtaMessageHandler mOtaMessageHandler;
    private IOtaMessageListener mListener;
    private BluetoothDevice mDevice;

    /**
     * Capability flags set through the setters below. Of these, only mCsrOtaVersion is read in
     * this class (by getSoftwareVersion); the rest are only stored and handed back by their
     * getters.
     */
    private boolean mCsBlockSupported;
    private boolean mReadCskeyFromBootloader;
    private boolean mBootloaderSoftwareVersionSupported;
    private boolean mRefreshAttributesDone;
    private boolean mCsrOtaVersion;
    private boolean mHostValidation;
    /**
     * Set while a CS block request is out, so readNextCsBlock sends no second request until
     * setNextReadCsBlockState clears it.
     */
    private boolean mCsBlockPending;

    /**
     * Key layout given to setCskeyList. While it is null, readNextCsBlock skips every key block
     * and setImageData writes no keys into the image.
     */
    private ArrayList<CskeyItem> mCskeyList;
    /**
     * Key values read from the device, added through addMergedCskeyItem. For any key they hold,
     * setImageData uses them instead of the values passed to it.
     */
    private final ArrayList<CskeyItem> mMergedCskeyItems = new ArrayList<CskeyItem>();

    /**
     * The image, the bytes sent so far, and the size of the chunk last written, which increment
     * adds to mSentNum.
     */
    private byte[] mImage;
    private int mSentNum;
    private int mChunkLength;

    private OtaUpdateManager(Context context) {
        mBtSmartService = new BtSmartService(context);
        mConnectionHandler = new ConnectionHandler("ConnectionHandler");
        mOtaMessageHandler = new OtaMessageHandler("OtaMessageHandler");
    }

    /**
     * Creates the manager once; call on the main thread, whose looper runs its handlers.
     */
    public static synchronized void initialize(Context context) {
        // A second call keeps the first instance and the context it was built with.
        if (sInstance == null) {
            sInstance = new OtaUpdateManager(context);
        }
    }

    public static synchronized OtaUpdateManager getInstance() {
        return sInstance;
    }

    /**
     * Disconnects and forgets the listener, if it is still the one given.
     */
    public void destroy(IOtaMessageListener listener) {
        // A screen whose listener has since been replaced cannot disconnect the session started
        // with the newer listener.
        if (mListener == listener) {
            disconnect();
            mListener = null;
        }
    }

    public IOtaMessageListener getListener() {
        return mListener;
    }

    /**
     * Starts an update of the device: the state machine starts over and the device is connected.
     */
    public void connect(BluetoothDevice device, IOtaMessageListener listener) {
        mDevice = device;
        mListener = listener;
        // Resets everything the previous update left behind. The CS block reads begin again at the
        // build id, and the image and send position are cleared, so sendNextImageChunk does
        // nothing until setImageData is called.
        State.setOtaState(State.OtaState.STATE_OTA_IDLE);
        State.setReadCsBlockState(State.ReadCsBlockState.READ_CS_BLOCK_BUILD_ID);
        mCsBlockPending = false;
        mCskeyList = null;
        mMergedCskeyItems.clear();
        mImage = null;
        mSentNum = 0;
        connect(false);
    }

    /**
     * Connects again to the same device, keeping the state of the update.
     */
    public void connect() {
        connect(false);
    }

    /**
     * Connects again to the same device; with refreshAttributes its cached attributes are
     * refreshed first (the services change when the device restarts into a new image).
     */
    public void connect(boolean refreshAttributes) {
        // Connection results go to mConnectionHandler and request results go to
        // mOtaMessageHandler. The state reads as connecting from here until something else moves
        // it.
        State.setState(State.ConnectionState.STATE_CONNECTING);
        mBtSmartService.connect(mDevice, refreshAttributes, mConnectionHandler.mHandler, mOtaMessageHandler.getHandler());
    }

    public void disconnect() {
        mBtSmartService.disconnect();
        // The state goes to idle immediately, without waiting for any disconnection callback.
        State.setState(State.ConnectionState.STATE_IDLE);
    }

    public void refreshAttribute() {
        mBtSmartService.refreshDeviceCache();
    }

    public boolean getIsMeshDevice() {
        return mBtSmartService.hasService(BtSmartUuid.MESH_SERVICE.getUuid());
    }

    public boolean isBonded() {
        return mBtSmartService.isBonded();
    }

    public void setCsBlockSupported(boolean supported) {
        mCsBlockSupported = supported;
    }

    public boolean getCsBlockSupported() {
        return mCsBlockSupported;
    }

    public void setReadCskeyFromBootloader(boolean supported) {
        mReadCskeyFromBootloader = supported;
    }

    public boolean getReadCskeyFromBootloader() {
        return mReadCskeyFromBootloader;
    }

    public void setReadBootloaderSoftwareVersion(boolean supported) {
        mBootloaderSoftwareVersionSupported = supported;
    }

    public boolean getBootloaderSoftwareVersionSupported() {
        return mBootloaderSoftwareVersionSupported;
    }

    public void setRefreshAttributesDone(boolean done) {
        mRefreshAttributesDone = done;
    }

    public boolean getRefreshAttributesDone() {
        return mRefreshAttributesDone;
    }

    public void setCsrOtaVersion(boolean supported) {
        mCsrOtaVersion = supported;
    }

    public void setHostValidation(boolean hostValidation) {
        mHostValidation = hostValidation;
    }

    public boolean getHostValidation() {
        return mHostValidation;
    }

    public void setCskeyList(ArrayList<CskeyItem> cskeyList) {
        mCskeyList = cskeyList;
    }

    public ArrayList<CskeyItem> getCskeyList() {
        return mCskeyList;
    }

    public void addMergedCskeyItem(CskeyItem item) {
        mMergedCskeyItems.add(item);
    }

    // Application service

    public void getSoftwareVersion() {
        // The software revision comes from the standard device information service. The OTA
        // version is requested too, but only after setCsrOtaVersion(true). Each reply comes back
        // under its own request id.
        mBtSmartService.requestCharacteristicValue(REQUEST_SOFTWARE_VERSION,
                BtSmartUuid.DEVICE_INFORMATION_SERVICE.getUuid(), BtSmartUuid.SOFTWARE_REVISION.getUuid());
        if (mCsrOtaVersion) {
            mBtSmartService.requestCharacteristicValue(REQUEST_CSR_OTA_VERSION, APPLICATION,
                    BtSmartUuid.OTAU_CSR_OTA_VERSION.getUuid());
        }
    }

    /**
     * Reads the current app characteristic of the application service.
     * readAuthenticatedCharacteristic reads the same characteristic in the bootloader service,
     * under a different request id.
     */
    public void readAuthenticatedCharacteristicInApp() {
        mBtSmartService.requestCharacteristicValue(REQUEST_AUTHENTICATED_IN_APP, APPLICATION,
                BtSmartUuid.OTAU_CURRENT_APP.getUuid());
    }

    public void registerServiceChangedIndication() {
        mBtSmartService.requestCharacteristicIndication(REQUEST_SERVICE_CHANGED,
                BtSmartUuid.GATT_SERVICE.getUuid(), BtSmartUuid.SERVICE_CHANGED.getUuid());
    }

    public void registerDataTransferNotification(UUID service) {
        mBtSmartService.requestCharacteristicNotification(REQUEST_DATA_TRANSFER_NOTIFICATION, service,
                BtSmartUuid.OTAU_DATA_TRANSFER.getUuid());
    }

    /**
     * Asks the application for CS key keyId; the key arrives as a data transfer notification.
     */
    public void readCSKeys(int requestId, int keyId) {
        // requestId comes from the caller, so the caller decides how the write's reply is
        // recognised. keyId is sent as a single byte, so only its low 8 bits count.
        mBtSmartService.writeCharacteristicValue(requestId, APPLICATION,
                BtSmartUuid.OTAU_APPLICATION_READCSKEY.getUuid(), new byte[] {(byte) keyId});
    }

    /**
     * Asks the application for the CS block of the current ReadCsBlockState: the build id (the
     * first word), then each key at its offset in the key list. The block arrives as a data
     * transfer notification. Past the last block the listener hears that OTA mode can be enabled.
     * Only one block is asked for until setNextReadCsBlockState.
     */
    public void readNextCsBlock() {
        // Repeated calls return here while a block is out. The caller has to call
        // setNextReadCsBlockState once the block arrives, and then call this method again.
        if (mCsBlockPending) return;
        State.ReadCsBlockState block = State.getReadCsBlockState();
        // A null state means every block has been handled.
        if (block == null) {
            if (mListener != null) mListener.onOtauEnabled(true);
            return;
        }
        int offset = 0;
        int length = 1;
        if (block != State.ReadCsBlockState.READ_CS_BLOCK_BUILD_ID) {
            // The state's valueOf() gives the key id to look up; the block is then read at that
            // key's offset and length.
            CskeyItem key = findKey(mCskeyList, block.valueOf());
            if (key == null) {
                // a key the database lacks is not read
                setNextReadCsBlockState();
                // Each skip advances the state, so the recursion ends at the first key the list
                // contains, or at the null state that reports completion.
                readNextCsBlock();
                return;
            }
            offset = key.offset;
            length = key.length;
        }
        mCsBlockPending = true;
        // The request is the word offset, low byte first, followed by the byte count. A key at
        // word offset 0x0104 that is 3 words long sends {0x04, 0x01, 6}; the build id sends {0, 0,
        // 2}.
        mBtSmartService.writeCharacteristicValue(REQUEST_READ_CS_BLOCK, APPLICATION,
                BtSmartUuid.OTAU_APPLICATION_READCSBLOCK.getUuid(),
                new byte[] {(byte) offset, (byte) (offset >> 8), (byte) (length * 2)});
    }

    public void setNextReadCsBlockState() {
        State.ReadCsBlockState block = State.getReadCsBlockState();
        // A null state stays null. Clearing mCsBlockPending lets the next readNextCsBlock call
        // send its request.
        State.setReadCsBlockState(block == null ? null : block.getNext());
        mCsBlockPending = false;
    }

    /**
     * Restarts the device into its bootloader.
     */
    public void enableOTAMode() {
        mBtSmartService.writeCharacteristicValue(REQUEST_ENABLE_OTA_MODE, APPLICATION,
                BtSmartUuid.OTAU_CURRENT_APP.getUuid(), new byte[] {0});
    }

    // Bootloader service

    public void readAuthenticatedCharacteristic() {
        mBtSmartService.requestCharacteristicValue(REQUEST_AUTHENTICATED, BOOTLOADER,
                BtSmartUuid.OTAU_CURRENT_APP.getUuid());
    }

    public void readTransferControlStatus() {
        mBtSmartService.requestCharacteristicValue(REQUEST_TRANSFER_CONTROL_STATUS, BOOTLOADER,
                BtSmartUuid.OTAU_TRANSFER_CONTROL.getUuid());
    }

    public void registerBootloaderTransferControlNotifiocation() {
        mBtSmartService.requestCharacteristicNotification(REQUEST_TRANSFER_CONTROL_NOTIFICATION, BOOTLOADER,
                BtSmartUuid.OTAU_TRANSFER_CONTROL.getUuid());
    }

    public void readBootloadVersion() {
        mBtSmartService.requestCharacteristicValue(REQUEST_BOOTLOADER_VERSION, BOOTLOADER,
                BtSmartUuid.OTAU_VERSION.getUuid());
    }

    public void readBootloaderSoftwareVersion() {
        mBtSmartService.requestCharacteristicValue(REQUEST_BOOTLOADER_SOFTWARE_VERSION, BOOTLOADER,
                BtSmartUuid.OTAU_BOOTLOADER_SOFTWARE_VERSION.getUuid());
    }

    /**
     * Asks the bootloader for CS key keyId; readDataTransferCharacteristic then reads it.
     */
    public void readCSKeysFromBootloaderService(int requestId, int keyId) {
        // Writes the read CS key characteristic of the bootloader service, using the same one-byte
        // key id as readCSKeys. The requestId again comes from the caller.
        mBtSmartService.writeCharacteristicValue(requestId, BOOTLOADER,
                BtSmartUuid.OTAU_APPLICATION_READCSKEY.getUuid(), new byte[] {(byte) keyId});
    }

    public void readDataTransferCharacteristic() {
        mBtSmartService.requestCharacteristicValue(REQUEST_READ_DATA_TRANSFER, BOOTLOADER,
                BtSmartUuid.OTAU_DATA_TRANSFER.getUuid());
    }

    public void writeDataTransferCharacteristic(byte[] data) {
        mBtSmartService.writeCharacteristicValue(REQUEST_WRITE_DATA_TRANSFER, BOOTLOADER,
                BtSmartUuid.OTAU_DATA_TRANSFER.getUuid(), data);
    }

    public void setApplicationOnChip(int application) {
        // Only the low 8 bits of application are written.
        mBtSmartService.writeCharacteristicValue(REQUEST_SET_CURRENT_APP, BOOTLOADER,
                BtSmartUuid.OTAU_CURRENT_APP.getUuid(), new byte[] {(byte) application});
    }

    public void setTransferControlInProgress() {
        mBtSmartService.writeCharacteristicValue(REQUEST_TRANSFER_IN_PROGRESS, BOOTLOADER,
                BtSmartUuid.OTAU_TRANSFER_CONTROL.getUuid(), new byte[] {TRANSFER_CONTROL_IN_PROGRESS});
    }

    /**
     * Encrypts the bootloader's challenge with the shared secret; null if that fails.
     */
    public byte[] encryptData(byte[] challenge) {
        try {
            // ECB without padding works only on whole 16-byte blocks. The challenge is therefore
            // cut or zero-filled to the key's 16 bytes, and exactly one block is encrypted.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mSharedSecretKeySdk, "AES"));
            return cipher.doFinal(Arrays.copyOf(challenge, mSharedSecretKeySdk.length));
        } catch (Exception e) {
            e.printStackTrace();
            // Any cipher failure comes back as null, so callers must check for it.
            return null;
        }
    }

    /**
     * Takes the image to send, with this device's own keys written into its CS key block (the
     * image begins with it, laid out as the key list says): the keys read as CS blocks, else the
     * values given. False if the image is empty or too short for the keys.
     */
    public boolean setImageData(byte[] image, String btAddress, int crystalTrim, String identityRoot,
                                String encryptionRoot) {
        try {
            if (image == null || image.length == 0) throw new IncorrectImageException("Empty image");
            if (mCskeyList != null) {
                for (CskeyItem key : mCskeyList) {
                    // For each key in the layout, a value read from the device wins. Otherwise
                    // keyValue builds the value from the arguments, and a key with no value is
                    // left as the image already has it.
                    CskeyItem merged = findKey(mMergedCskeyItems, key.id);
                    byte[] value = merged != null ? merged.value
                            : keyValue(key.id, btAddress, crystalTrim, identityRoot, encryptionRoot);
                    if (value == null) continue;
                    // Offsets and lengths are counted in 16-bit words, hence the doubling, and a
                    // longer value is cut to the key's size. For a key at word offset 4 that is 3
                    // words long, a 6-byte value fills image bytes 8 to 13.
                    int length = Math.min(value.length, key.length * 2);
                    // A key that runs past the image's end fails the whole call. Keys written
                    // before it have already changed the caller's array, and the manager keeps its
                    // previous image.
                    if (key.offset * 2 + length > image.length) throw new IncorrectImageException(key.name + " is outside the image");
                    // The caller's array itself is written to, not a copy, and that same array
                    // becomes mImage.
                    System.arraycopy(value, 0, image, key.offset * 2, length);
                }
            }
        } catch (IncorrectImageException e) {
            e.printStackTrace();
            return false;
        }
        mImage = image;
        // A new image starts sending from its first byte.
        mSentNum = 0;
        return true;
    }

    /**
     * Writes the next chunk of the image, or, once all of it is written, tells the bootloader
     * that the transfer is complete.
     */
    public void sendNextImageChunk() {
        // With no image set, nothing is sent.
        if (mImage == null) return;
        if (mSentNum < mImage.length) {
            // The chunk size is stored for increment. A 45-byte image sends chunks at offsets 0,
            // 20 and 40, the last one 5 bytes long. Once mSentNum reaches 45, the completion value
            // is written instead.
            mChunkLength = Math.min(CHUNK_SIZE, mImage.length - mSentNum);
            mBtSmartService.writeCharacteristicValue(REQUEST_IMAGE_CHUNK, BOOTLOADER,
                    BtSmartUuid.OTAU_DATA_TRANSFER.getUuid(), Arrays.copyOfRange(mImage, mSentNum, mSentNum + mChunkLength));
        } else {
            mBtSmartService.writeCharacteristicValue(REQUEST_TRANSFER_COMPLETE, BOOTLOADER,
                    BtSmartUuid.OTAU_TRANSFER_CONTROL.getUuid(), new byte[] {TRANSFER_CONTROL_COMPLETED});
        }
    }

    /**
     * Counts the chunk last written as sent.
     */
    public void increment() {
        // Must be called after each successful chunk write and before the next sendNextImageChunk,
        // or the same chunk is sent again. Zeroing mChunkLength stops a repeated call from
        // counting the chunk twice.
        mSentNum += mChunkLength;
        mChunkLength = 0;
    }

    public void resetSentNum() {
        // Sending starts over from the first byte; the image itself is kept.
        mSentNum = 0;
    }

    public void updateProgressbar() {
        if (mImage != null && mListener != null) {
            // The percentage is integer division, so 40 of 45 bytes gives 88. setImageData never
            // keeps an empty image, so the division never sees zero.
            mListener.onOtaProgressUpdate(mSentNum * 100 / mImage.length, mImage.length, mSentNum);
        }
    }

    /**
     * Returns the first key with the given id, or null when the list is null or nothing matches.
     */
    private static CskeyItem findKey(ArrayList<CskeyItem> keys, int id) {
        if (keys != null) {
            for (CskeyItem key : keys) {
                if (key.id == id) return key;
            }
        }
        return null;
    }

    /**
     * A key's bytes, least significant first, from the values read before; null for other ids.
     */
    private static byte[] keyValue(int id, String btAddress, int crystalTrim, String identityRoot,
                                   String encryptionRoot) {
        // Ids 1, 2, 17 and 18 take the Bluetooth address, the crystal trim, the identity root and
        // the encryption root. Any other id returns null, which leaves the image's bytes as they
        // are.
        switch (id) {
            case 1:
                // written most significant byte first: "03:02:01"
                String[] parts = btAddress.split(":");
                byte[] address = new byte[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    // The first part lands at the last index. Every part must be hex; otherwise
                    // NumberFormatException passes out of setImageData, which catches only
                    // IncorrectImageException.
                    address[parts.length - 1 - i] = (byte) Integer.parseInt(parts[i], 16);
                }
                return address;
            case 2:
                // Low byte first, so 0x0123 gives {0x23, 0x01}; any higher bits are dropped.
                return new byte[] {(byte) crystalTrim, (byte) (crystalTrim >> 8)};
            case 17:
                return hexToBytes(identityRoot);
            case 18:
                return hexToBytes(encryptionRoot);
            default:
                return null;
        }
    }

    private static byte[] hexToBytes(String hex) {
        if (hex == null) return null;
        // Two hex digits make each byte, in order, so "0a1b" gives {0x0a, 0x1b}. An odd last digit
        // is ignored, and a non-hex digit throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
