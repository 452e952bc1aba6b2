/*
 * Holds process-wide OTA, scan, connection and CS-block-read state in static fields that every
 * caller shares, so any class can read or change the current phase. Each enum carries an explicit
 * int index that its valueOf() returns. All four fields are null until their setter is first
 * called.
 */
package com.calterex.uenergy.ota.model;

public class State {

    /**
     * Ota state machine states used by SmHandler.
     */
    public enum OtaState {
        STATE_OTA_IDLE(0),
        STATE_OTA_INIT_READ_DATABASE(1),
        STATE_OTA_INIT_READ_VERSION(2),
        STATE_OTA_INIT_CONFIGURING_CCD(3),
        STATE_OTA_INIT_READ_BT_ADDRESS(4),
        STATE_OTA_INIT_READ_XTAL_TRIM(5),
        STATE_OTA_INIT_READ_CHALLENGE(6),
        STATE_OTA_INIT_READ_CURRENT_APP(7),
        STATE_OTA_INIT_SET_CURRENT_APP(8),
        STATE_OTA_DATA_TRANSFER(9),
        STATE_OTA_PAUSE_DATA_TRANSFER(10),
        STATE_OTA_RESET_TRANSFER_CTRL(11),
        STATE_OTA_ABORT_DATA_TRANSFER(12),
        STATE_OTA_SET_MODE(13),
        STATE_OTA_SET_CURRENT_APP(14),
        STATE_OTA_GET_CURRENT_APP(15),
        STATE_OTA_WRITE_RESPONSE(16),
        STATE_OTA_SET_TRANSFER_CTRL(17),
        STATE_OTA_SET_TRANSFER_COMPLETE(18),
        STATE_OTA_INIT_READ_IDENTITY_ROOT(19),
        STATE_OTA_INIT_READ_ENCRYPTION_ROOT(20),
        STATE_OTA_INIT_READ_BT_ADDRES_FROM_BL(21),
        STATE_OTA_INIT_READ_XTAL_TRIM_FROM_BL(22),
        STATE_OTA_INIT_READ_IDENTITY_ROOT_FROM_BL(23),
        STATE_OTA_INIT_READ_ENCRPTION_APP_FROM_BL(24),
        STATE_OTA_INIT_READ_CS_BLOCK(25),

        STATE_OTA_READ_CS_BLOCK(26),
        STATE_OTA_READ_CS_BLOCK_PENDING(27),
        STATE_OTA_REFRESH_ATTRIBUTES(28),
        STATE_OTA_RECONNECT_GATT(29);

        /**
         * OtaState indexes run 0 to 29 in declaration order, so here the index equals the ordinal.
         */
        public final int index;

        OtaState(int index) {
            this.index = index;
        }

        /**
         * An instance method returning the stored index; it differs from the static
         * Enum.valueOf(String), which looks a constant up by name.
         */
        public int valueOf() {
            return this.index;
        }
    }

    /**
     * Ota Scan state.
     */
    public enum ScanState {
        STATE_SCAN_IDLE(0),
        STATE_SCAN_SCANNING(1),

        STATE_SCAN_CANCEL(2);

        public final int index;

        ScanState(int index) {
            this.index = index;
        }

        public int valueOf() {
            return this.index;
        }
    }

    /**
     * Ota read cs block state.
     */
    public enum ReadCsBlockState {

        READ_CS_BLOCK_BUILD_ID(0),
        READ_CS_BLOCK_BT_ADDRESS(1),
        READ_CS_BLOCK_XLST(2),
        /**
         * The indexes jump from 2 to 17, so index and ordinal differ for the last two constants.
         */
        READ_CS_BLOCK_IDENTITY_ROOT(17),
        READ_CS_BLOCK_ENCRYPTION_ROOT(18);

        /**
         * Index value of the state.
         */
        public int index;

        ReadCsBlockState(int index) {
            this.index = index;
        }


        /**
         * Steps by declaration order, not by index: BT_ADDRESS goes to XLST, XLST to
         * IDENTITY_ROOT, and ENCRYPTION_ROOT, the last one, gives null.
         */
        public ReadCsBlockState getNext() {
            return ordinal() < values().length - 1 ? values()[ordinal() + 1] : null;
        }

        public int valueOf() {
            return this.index;
        }
    }


    /**
     * Ota connection state.
     */
    public enum ConnectionState {
        STATE_INVALID(0),
        STATE_INIT(1),
        STATE_IDLE(2),
        STATE_CONNECTING(3),
        STATE_CONNECTED(4),
        STATE_DISCONNECTING(5),
        STATE_CANCEL_CONNECTING(6);

        public final int index;

        ConnectionState(int index) {
            this.index = index;
        }

        public int valueOf() {
            return this.index;
        }
    }

    /**
     * Null until setState is called; getState() then returns null.
     */
    public static ConnectionState mConnectionState;

    public static OtaState mOtaState;

    public static ScanState mScanState;

    public static ReadCsBlockState mReadCsBlockState;

    /**
     * Plain static read with no locking, unlike the OTA state accessors.
     */
    public static ReadCsBlockState getReadCsBlockState() {
        return mReadCsBlockState;
    }

    /**
     * Synchronized on State.class together with setOtaState, so OTA state reads and writes are
     * serialized; the other accessors have no locking.
     */
    public static synchronized OtaState getOtaState() {
        return mOtaState;
    }

    public static ScanState getScanState() {
        return mScanState;
    }

    public static ConnectionState getState() {
        return mConnectionState;
    }

    public static synchronized void setOtaState(OtaState state) {
        // Any caller can overwrite the state; OtaMessageHandler sets it as requests complete.
        mOtaState = state;
    }

    public static void setReadCsBlockState(ReadCsBlockState state) {
        mReadCsBlockState = state;
    }

    public static void setScanState(ScanState state) {
        mScanState = state;
    }

    public static void setState(ConnectionState state) {
        mConnectionState = state;
    }
}
