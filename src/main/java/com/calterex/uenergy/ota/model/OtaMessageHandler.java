/*
 * Turns asynchronous OTA messages, delivered on the main thread, into listener callbacks and into
 * changes of the shared static OTA state held in State. The listener and the manager come from the
 * OtaUpdateManager singleton on each message. The outer switch on msg.what picks the kind of
 * event, and the bundle's "CLIENTREQUESTID" says which request it answers. For value messages, the
 * current OtaState decides how the "CVALUE" bytes are formatted. Request completions under
 * msg.what 11 set the state that later value messages are read against, and some of them call back
 * into the manager to start bootloader reads or send the next image chunk.
 */
package com.calterex.uenergy.ota.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 *
 * Class to handle various OTA asynchronous messages.
 */
public class OtaMessageHandler {
    /**
     * Set once by the constructor and returned by getHandler(), so senders and this class share
     * one handler instance.
     */
    public SmHandler mSmHandler;

    /**
     * Constructor.
     *
     * @param str Name String.
     */
    public OtaMessageHandler(String str) {
        // Binding to the main looper makes handleMessage run on the main thread, whichever thread
        // posts the message.
        initStateMachine(Looper.getMainLooper());
    }

    /**
     * Stores the new handler in mSmHandler and also returns that same object.
     */
    private SmHandler initStateMachine(Looper looper) {
        mSmHandler = new SmHandler(looper);
        return mSmHandler;
    }

    /**
     * Returns the handler that processes the OTA messages.
     *
     * @return Handler bound to the main looper.
     */
    public final Handler getHandler() {
        // Callers post OTA messages to this handler; the Message's what and its Bundle keys
        // "CLIENTREQUESTID" and "CVALUE" drive handleMessage.
        return mSmHandler;
    }

    /**
     * Handler driving the OTA state machine.
     */
    public static class SmHandler extends Handler {
        /**
         * Constructor.
         *
         * @param looper Loop object.
         */
        private SmHandler(final Looper looper) {
            // Private, so only OtaMessageHandler can create it, always with the looper it is
            // given.
            super(looper);
        }

        /**
         * Last "CVALUE" received while in a CS block read state. It stays null until then and is
         * overwritten even when the value is too long to pass to the listener.
         */
        public byte[] csblockNotificationValue = null;

        @Override
        public final void handleMessage(final Message msg) {
            // The singleton is fetched again for every message, and get() is called again before
            // each use, so every use is checked for null separately.
            WeakReference<OtaUpdateManager> otaManager =
                    new WeakReference<>(OtaUpdateManager.getInstance());
            // Access the Listener implemented by controller
            IOtaMessageListener otaListener = null;
            // With no manager the listener stays null, and the value and message branches below
            // then do nothing.
            if (otaManager.get() != null) {
                otaListener = otaManager.get().getListener();
            }
            // Despite its name this is a colon, used as the separator between hex bytes of a
            // Bluetooth address.
            final String SPACE = ":";
            final Bundle bundle = msg.getData();
            // Bundle.getInt returns 0 when the key is absent, so a message without a request id
            // falls to the default branches.
            final int requestId = bundle.getInt("CLIENTREQUESTID");

            // Each case below tests the listener or manager for null before using it, so a message
            // arriving with no manager is mostly ignored.
            switch (msg.what) {
                case 4: {
                    // Value received in "CVALUE"
                    if (otaListener != null) {
                        // Runs first, chosen by request id; the state-based chain after this
                        // switch then runs as well for the same message.
                        switch (requestId) {
                            case 9: {
                                if (State.getOtaState() == State.OtaState.
                                        STATE_OTA_INIT_READ_BT_ADDRES_FROM_BL) {
                                    // Only request 9 in the bootloader address state reaches here;
                                    // the bytes are formatted last to first.
                                    final byte[] bdAddr = bundle.getByteArray("CVALUE");
                                    String btAddr = "";
                                    // Reverse order: {0x01,0x02,0x03} becomes "03:02:01:", and the
                                    // substring below drops the trailing colon to give "03:02:01".
                                    for (int i = bdAddr.length - 1; i >= 0; i--) {
                                        btAddr += String.format("%02X" + SPACE,
                                                bdAddr[i]);
                                    }
                                    otaListener.onBtAddressUpdate(btAddr.substring(0,
                                            btAddr.length() - 1));
                                } else if (State.getOtaState() == State.
                                        OtaState.STATE_OTA_INIT_READ_XTAL_TRIM_FROM_BL) {
                                    // Masking with 0xFF turns the signed byte into 0..255, so 0xF0
                                    // is reported as 240 rather than -16.
                                    otaListener.onCrystalTrimUpdate(bundle
                                            .getByteArray("CVALUE")[0] & 0xFF);
                                } else if (State.getOtaState() == State.
                                        OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT_FROM_BL) {
                                    byte[] identitybdAddr = bundle.getByteArray("CVALUE");

                                    String identityRoot = "";

                                    // Lowercase hex with no separators, in array order:
                                    // {0xAB,0x01} gives "ab01".
                                    for (byte anIdentitybdAddr : identitybdAddr) {

                                        identityRoot += String.format("%02x",
                                                anIdentitybdAddr);
                                    }

                                    otaListener.onIdentityRootUpdate(identityRoot);
                                } else if (State.getOtaState() == State.
                                        OtaState.STATE_OTA_INIT_READ_ENCRPTION_APP_FROM_BL) {
                                    byte[] encbdAddr = bundle.getByteArray("CVALUE");

                                    String encryptionRoot = "";

                                    // Same lowercase hex format as the identity root above, in
                                    // array order.
                                    for (byte anEncbdAddr : encbdAddr) {

                                        encryptionRoot += String.format("%02x", anEncbdAddr);
                                    }
                                    otaListener.onEncryptionRootUpdate(encryptionRoot);
                                } else {
                                    // For request 9 in any state not matched above, the value is
                                    // treated as a challenge; the state is set before the bytes
                                    // are read, so the state-based chain below sees
                                    // READ_CHALLENGE.
                                    State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_CHALLENGE);
                                    // Update client's about read method
                                    otaListener.onOtaStateUpdate(
                                            State.OtaState.STATE_OTA_INIT_READ_CHALLENGE);

                                    final byte[] challengeValue = bundle.getByteArray("CVALUE");

                                    // The challenge is answered only when both a value and a
                                    // manager exist; otherwise nothing is written back.
                                    if (challengeValue != null && otaManager.get() != null) {
                                        // A challenge longer than the shared key is reported as
                                        // message 5, and the return skips the state-based chain
                                        // that follows.
                                        if (challengeValue.length >
                                                OtaUpdateManager.mSharedSecretKeySdk.length) {
                                            // Invalid Shared secret key length
                                            otaListener.onOtaMessageUpdate(5);
                                            return;
                                        } else {
                                            // Encrypts the challenge through the manager and
                                            // writes the result back only when encryption returned
                                            // data.
                                            final byte[] encryptedData = otaManager.get().
                                                    encryptData(challengeValue);
                                            if (encryptedData != null) {
                                                // Writing encrypted data to Transfer Characteristic
                                                otaManager.get().writeDataTransferCharacteristic
                                                        (encryptedData);
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            case 11: {
                                final byte[] version = bundle.getByteArray("CVALUE");
                                // %d prints the signed first byte, so 0x85 shows as "-123".
                                otaListener.onBootloaderVersionUpdate(String.format("%d", version[0]));
                                break;
                            }
                            case 13: {
                                // Acts only in the refresh-attributes state. The manager is read
                                // now, and that strong reference keeps it for the delayed
                                // disconnect.
                                if (State.getOtaState() == State.OtaState.STATE_OTA_REFRESH_ATTRIBUTES) {
                                    final OtaUpdateManager manager = otaManager.get();
                                    // Disconnect after a 10 second delay
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (manager != null) {
                                                manager.disconnect();
                                            }
                                        }
                                    }, 10000L);
                                }
                                break;
                            }
                            case 25: {
                                // Widening the byte to short keeps its sign, so 0xFF arrives as
                                // -1.
                                otaListener.onOtaTransferControlStatus(
                                        (short) bundle.getByteArray("CVALUE")[0]);
                                break;
                            }
                            case 27: {
                                final byte[] version = bundle.getByteArray("CVALUE");
                                // Decoded with the platform's default charset, with no trimming of
                                // padding bytes.
                                otaListener.onSoftwareVersionUpdate(new String(version));
                                break;
                            }
                            case 28: {
                                final byte[] version = bundle.getByteArray("CVALUE");
                                // Decimal text of the signed first byte, as for the bootloader
                                // version.
                                otaListener.onCsrOtaVersionUpdate("" + version[0]);
                                break;
                            }
                            case 29: {
                                final byte[] version = bundle.getByteArray("CVALUE");
                                otaListener.onApplicationVersionUpdate(new String(version));
                                break;
                            }
                            default:
                                break;
                        }

                        // This chain runs after the request-id switch for every value message that
                        // has a listener, so one message can give both a request-based and a
                        // state-based callback.
                        if (State.getOtaState() == State.OtaState.
                                STATE_OTA_INIT_READ_BT_ADDRESS) {
                            final byte[] bdAddr = bundle.getByteArray("CVALUE");
                            String btAddr = "";
                            // Unlike the bootloader address above, this keeps array order:
                            // {0x01,0x02} becomes "01:02".
                            for (byte aBdAddr : bdAddr) {
                                btAddr += String.format("%02X" + SPACE,
                                        aBdAddr);
                            }
                            otaListener.onBtAddressUpdate(btAddr.substring(0,
                                    btAddr.length() - 1));
                        } else if (State.getOtaState() ==
                                State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM) {
                            // Same 0..255 conversion as the bootloader crystal trim value.
                            otaListener.onCrystalTrimUpdate(bundle.getByteArray
                                    ("CVALUE")[0] & 0xFF);
                        } else if (State.getOtaState() ==
                                State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT) {
                            byte[] identitybdAddr = bundle.getByteArray("CVALUE");

                            String identityRoot = "";

                            for (byte anIdentitybdAddr : identitybdAddr) {

                                // Same lowercase hex with no separators as the bootloader identity
                                // root.
                                identityRoot += String.format("%02x", anIdentitybdAddr);
                            }

                            otaListener.onIdentityRootUpdate(identityRoot);
                        } else if (State.getOtaState() ==
                                State.OtaState.STATE_OTA_INIT_READ_ENCRYPTION_ROOT) {
                            byte[] encbdAddr = bundle.getByteArray("CVALUE");

                            String encryptionRoot = "";

                            for (byte anEncbdAddr : encbdAddr) {

                                encryptionRoot += String.format("%02x", anEncbdAddr);
                            }

                            otaListener.onEncryptionRootUpdate(encryptionRoot);
                        } else if (State.getOtaState() == State.OtaState.
                                STATE_OTA_INIT_READ_CS_BLOCK || State.getOtaState()
                                == State.OtaState.STATE_OTA_READ_CS_BLOCK) {
                            // The value is stored before the length check, so the field holds even
                            // values that are not forwarded.
                            csblockNotificationValue = bundle.getByteArray("CVALUE");
                            // Values of 0 to 16 bytes are passed on; longer ones are only kept in
                            // the field.
                            if (csblockNotificationValue != null &&
                                    csblockNotificationValue.length <= 0x10) {
                                otaListener.onCsBlockData(csblockNotificationValue);
                            }
                        } else if (State.getOtaState() != State.OtaState
                                .STATE_OTA_SET_TRANSFER_CTRL) {
                            final byte[] byteStream = bundle.
                                    getByteArray("CVALUE");
                            if (byteStream != null && byteStream.length > 2) {
                                final short noOfBlocks = (short) State.
                                        getOtaState().valueOf();
                                final byte firstByte = byteStream[0];
                                final byte secondByte = byteStream[1];
                            }
                        }
                    }
                    break;
                }
                case 5:
                    if (otaListener != null) {
                        // Maps the failing request id to a message code for the listener, for
                        // example request 3 becomes 1 and request 9 becomes 5.
                        switch (requestId) {
                            case 12: {
                                otaListener.onOtaMessageUpdate(12);
                                break;
                            }
                            case 15: {
                                otaListener.onOtaMessageUpdate(11);
                                break;
                            }
                            case 16: {
                                otaListener.onOtaMessageUpdate(7);
                                break;
                            }
                            case 3: {
                                otaListener.onOtaMessageUpdate(1);
                                break;
                            }
                            case 4:
                                otaListener.onOtaMessageUpdate(2);
                                break;
                            case 5: {
                                otaListener.onOtaMessageUpdate(3);
                                break;
                            }
                            case 6: {
                                otaListener.onOtaMessageUpdate(4);
                                break;
                            }
                            case 7: {
                                otaListener.onOtaMessageUpdate(6);
                                break;
                            }
                            case 8: {
                                otaListener.onOtaMessageUpdate(8);
                                break;
                            }
                            case 9: {
                                otaListener.onOtaMessageUpdate(5);
                                break;
                            }
                            default: {
                                // Request ids not listed above are forwarded unchanged as the
                                // message code.
                                otaListener
                                        .onOtaMessageUpdate(requestId);
                                break;
                            }
                        }
                    }
                    break;
                // A request completed. Each id moves the shared OTA state and usually tells the
                // listener, and the state set here controls how later value messages are decoded.
                case 11: {
                    switch (requestId) {
                        case 3: {
                            // State is set before the listener is told, so a listener reading
                            // State.getOtaState() sees the new state.
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_BT_ADDRESS);
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_INIT_READ_BT_ADDRESS);
                            }
                            break;
                        }
                        case 4: {
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM);
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_INIT_READ_XTAL_TRIM);
                            }
                            break;
                        }
                        case 5: {
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT);
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_INIT_READ_IDENTITY_ROOT);
                            }
                            break;
                        }
                        case 6: {
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_ENCRYPTION_ROOT);
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_INIT_READ_ENCRYPTION_ROOT);
                            }
                            break;
                        }
                        case 7: {
                            State.setOtaState(State.OtaState.STATE_OTA_SET_MODE);
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_SET_MODE);
                            }
                            break;
                        }
                        case 10: {
                            // Here the listener is told before the state changes, so during this
                            // callback getOtaState() still returns the previous state.
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_WRITE_RESPONSE);
                            }
                            State.setOtaState(State.OtaState.STATE_OTA_WRITE_RESPONSE);
                            if (otaManager.get() != null) {
                                // Starts bootloader reads in order: transfer-control notification
                                // registration first, then the bootloader version.
                                otaManager.get().registerBootloaderTransferControlNotifiocation
                                        ();
                                otaManager.get().readBootloadVersion();

                                // The software version is read only when the manager reports
                                // support for it.
                                if(otaManager.get().getBootloaderSoftwareVersionSupported()) {
                                    otaManager.get().readBootloaderSoftwareVersion();
                                }

                                if(otaManager.get().getReadCskeyFromBootloader()) {
                                    // Each CS key request is followed by a read of the data
                                    // transfer characteristic. The first arguments 21 to 24 match
                                    // the OtaState indexes of the FROM_BL read states, and the
                                    // second ones match the ReadCsBlockState indexes 1, 2, 17 and
                                    // 18.
                                    otaManager.get().
                                            readCSKeysFromBootloaderService(21, 1);
                                    otaManager.get().readDataTransferCharacteristic();
                                    otaManager.get().
                                            readCSKeysFromBootloaderService(22, 2);
                                    otaManager.get().readDataTransferCharacteristic();
                                    otaManager.get().
                                            readCSKeysFromBootloaderService(23, 17);
                                    otaManager.get().readDataTransferCharacteristic();
                                    otaManager.get().
                                            readCSKeysFromBootloaderService(24, 18);
                                    otaManager.get().readDataTransferCharacteristic();
                                }
                                if (otaListener != null) {
                                    // Called only when a manager exists, after the reads above
                                    // have been issued.
                                    otaListener.onOtauStarted();
                                }
                            }
                            break;
                        }
                        case 12: {
                            State.setOtaState(State.OtaState.STATE_OTA_SET_CURRENT_APP);
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_SET_CURRENT_APP);
                            }
                            break;
                        }
                        // Requests 14 and 15 both end in the set-transfer-control state.
                        case 14:
                        case 15: {
                            State.setOtaState(State.OtaState.STATE_OTA_SET_TRANSFER_CTRL);
                            if (otaListener != null) {
                                otaListener
                                        .onOtaStateUpdate(State.OtaState.
                                                STATE_OTA_SET_TRANSFER_CTRL);
                            }
                            break;
                        }
                        case 16: {
                            // The listener is not told here. Each completed chunk updates
                            // progress, increments and sends the next chunk, so chunk completions
                            // drive the transfer loop.
                            State.setOtaState(State.OtaState.STATE_OTA_DATA_TRANSFER);
                            if (otaManager.get() != null) {
                                otaManager.get().updateProgressbar();
                                otaManager.get().increment();
                                otaManager.get().sendNextImageChunk();
                            }
                            break;
                        }
                        case 17: {
                            // Progress is updated once more before the listener learns the
                            // transfer is complete.
                            State.setOtaState(State.OtaState.STATE_OTA_SET_TRANSFER_COMPLETE);
                            if (otaManager.get() != null) {
                                otaManager.get().updateProgressbar();
                            }
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_SET_TRANSFER_COMPLETE);
                            }
                            break;
                        }
                        case 18: {
                            if (otaManager.get() != null) {
                                // The sent count is reset before the state changes, for both pause
                                // and abort.
                                otaManager.get().resetSentNum();
                            }
                            State.setOtaState(State.OtaState.STATE_OTA_PAUSE_DATA_TRANSFER);
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_PAUSE_DATA_TRANSFER);
                            }
                            break;
                        }
                        case 19: {
                            if (otaManager.get() != null) {
                                otaManager.get().resetSentNum();
                            }
                            State.setOtaState(State.OtaState.STATE_OTA_ABORT_DATA_TRANSFER);
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_ABORT_DATA_TRANSFER);
                            }
                            break;
                        }
                        // Moves to READ_CS_BLOCK, which makes later value messages go to
                        // onCsBlockData.
                        case 20: {
                            State.setOtaState(State.OtaState.STATE_OTA_READ_CS_BLOCK);
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_READ_CS_BLOCK);
                            }
                            break;
                        }
                        case 21: {
                            // Requests 21 to 24 set the FROM_BL states that the request 9 branch
                            // above checks when decoding values.
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_BT_ADDRES_FROM_BL);
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_INIT_READ_BT_ADDRES_FROM_BL);
                            }
                            break;
                        }
                        case 22: {
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM_FROM_BL);
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_INIT_READ_XTAL_TRIM_FROM_BL);
                            }
                            break;
                        }
                        case 23: {
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT_FROM_BL);
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_INIT_READ_IDENTITY_ROOT_FROM_BL);
                            }
                            break;
                        }
                        case 24: {
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_ENCRPTION_APP_FROM_BL);
                            if (otaListener != null) {
                                otaListener.onOtaStateUpdate(State.OtaState.
                                        STATE_OTA_INIT_READ_ENCRPTION_APP_FROM_BL);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case 14: {
                    // Reported even without a manager only when a listener exists; the listener
                    // comes from the manager, so in practice both are needed.
                    if (otaListener != null) {
                        otaListener.onOtaMessageUpdate(9);
                    }
                    break;
                }
                case 15: {
                    if (otaListener != null) {
                        otaListener.onOtaMessageUpdate(10);
                    }
                    break;
                }
                case 19: {
                    // Only request 15 is handled, with the same result as request 15 under
                    // msg.what 11.
                    if (requestId == 15) {
                        State.setOtaState(State.OtaState.STATE_OTA_SET_TRANSFER_CTRL);
                        if (otaListener != null) {
                            otaListener
                                    .onOtaStateUpdate(State.OtaState.
                                            STATE_OTA_SET_TRANSFER_CTRL);
                        }
                    }
                    break;
                }
                // Unknown message kinds are ignored.
                default:
                    break;
            }
        }
    }
}
