/*
 * Carries the answer for one scan. qrCode travels with uuid, mac and sectorUuid so a subscriber
 * can tell which scan the answer belongs to.
 */
package app.net.response;

/**
 * Posted when api/uuid answers for a scanned QR code: the device's uuid and mac, and the sector
 * it is registered in.
 */
public class UuidEvent extends Event {
    public final String qrCode;
    public final String uuid;
    public final String mac;
    public final String sectorUuid;

    public UuidEvent(String qrCode, String uuid, String mac, String sectorUuid) {
        this.qrCode = qrCode;
        this.uuid = uuid;
        this.mac = mac;
        this.sectorUuid = sectorUuid;
    }
}
