package sim.mesh;

import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.MaspAssociationManager;
import com.calterex.internal.mesh_le.MeshSecurity;

import sim.ota.OtaDevice;

import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.jce.spec.ECPublicKeySpec;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyAgreement;

/**
 * Stand-in for one mesh device (a dimmer, plug, thermostat, push button or PIR sensor), reached
 * through {@link SimMeshBearer}. Unassociated, it advertises its UUID and short name (MASP 1 and 0)
 * and answers the controller's association (MASP 2 to 13: ECDH public keys on prime192v1,
 * confirmation values, its encrypted mesh id and the network key). Associated, it answers MCP
 * group assignment (0x0f -> 0x11) and the vendor commands 0xFFxx: status requests (0xFF04, or 0xFF2B
 * from a PIR poll) with its status (0xFF05, or 0xFF2E for a thermostat), preset levels (0xFF29) with
 * 0xFF2B, every other command with the acknowledgement 0xFF08. It keeps its state (power and level
 * 0xFF03, warm white 0xFF33, a thermostat's setpoint 0xFF3E, scenes stored by 0xFF09 and recalled by 0xFF0A, the away delay
 * 0xFF02, presets, groups and
 * the last payload of each command) from the commands it receives, and forgets its association on
 * a valid reset (MASP 0x18), after which it advertises again. Its button held ({@link #holdButton}),
 * it stays associated and advertises its serial name until that reset. A push button reports a press
 * (press: 0xFF15) to the address and location it last heard a command from.
 *
 * A Gen1 dimmer (Kind.GEN1, name "@ND" + its 2-byte broadcast id in hex) has no association of
 * its own: it is reached through the bridge with Gen1 frames in MCP datagrams (0x73) to 0x8001.
 * It announces itself (0x10, serial and broadcast id), answers a poll (0xCC), pairing (19) and a
 * level (17) with its status (0xf7: broadcast id, level, power) and the level and power, timer and
 * away commands (0xa0, 0x80 and up, sequence byte, broadcast id at 4-5) with a task reply (0xff:
 * echoing the sequence).
 */
public class SimDevice {

    /** The status layout the app reads for each kind of device. */
    public enum Kind { LIGHT, PLUG, THERMOSTAT, BUTTON, PIR, GEN1 }

    public final Kind kind;
    public final String shortName;
    public final UUID uuid;
    public final int hash31;
    public final byte[] serial;
    public final byte[] broadcastId;
    public SimMeshBearer bearer;

    // association
    public volatile int meshId;
    /** Its button held: advertising its serial name, waiting to be reset. */
    public volatile boolean resetMode;
    public byte[] netKey;
    public byte[] resetKey;
    public int resetCount;

    // state kept from the commands received
    public boolean power;
    public int level = 100;
    public int warmWhite;
    /** A thermostat's target temperature, in tenths of a degree. */
    public int target = 210;
    public int trim = 1;
    public int startup = 50;
    public int max = 100;
    public int statusId;
    public int firmwareMajor = 2;
    public int firmwareMinor = 7;
    /** The same device as the OTA stand-in sees it: when set, its installed version ("major.minor") is reported. */
    public OtaDevice firmware;
    public final Map<Integer, Integer> groups = new ConcurrentHashMap<>();
    public final Map<Integer, byte[]> settings = new ConcurrentHashMap<>();
    public final Map<Integer, byte[]> scenes = new ConcurrentHashMap<>();
    /** The address and location of the last command heard, to which a button press reports. */
    public int heardFrom;
    public byte[] location = new byte[2];
    /** The away delay's end: the device switches off. */
    private final Runnable awayOff = () -> power = false;

    // MASP session
    private byte[] sessionHash;
    private boolean authenticated;
    private KeyPair keyPair;
    private byte[] keyMaterial;
    private final byte[] peerKey = new byte[48];
    private byte[] dhmKey;
    private byte[] peerSeed;
    private byte[] nonce;
    private int pendingId;
    private final byte[] encNetKey = new byte[16];
    private int sequence;

    public SimDevice(Kind kind, String shortName, UUID uuid) {
        this.kind = kind;
        this.shortName = shortName;
        this.uuid = uuid;
        byte[] wire = uuidBytes(uuid);
        this.hash31 = (int) MeshSecurity.hashToLong(wire, false, true);
        this.serial = Arrays.copyOf(wire, 3);
        // The broadcast id is the hex in name characters 3 to 6, so "@ND1A2B" gives 0x1A2B; a name
        // shorter than 7 characters gives 0.
        int id = shortName.length() >= 7 ? Integer.parseInt(shortName.substring(3, 7), 16) : 0;
        this.broadcastId = new byte[]{(byte) (id >> 8), (byte) id};
    }

    /** The UUID as it goes over the air, least significant byte first. */
    public static byte[] uuidBytes(UUID uuid) {
        byte[] b = new byte[16];
        ByteUtils.writeLong(uuid.getMostSignificantBits(), b, 0, 8, false);
        ByteUtils.writeLong(uuid.getLeastSignificantBits(), b, 8, 8, false);
        ByteUtils.reverse(b);
        return b;
    }

    public boolean addressedBy(int dst) {
        // Destination 0 reaches every associated device, as does any group id it holds; an
        // unassociated device (meshId 0) is never addressed.
        return meshId != 0 && (dst == meshId || dst == 0 || groups.containsValue(dst));
    }

    /**
     * Advertises for association: appearance and short name (MASP 0), then the UUID (MASP 1). The
     * short name (up to 7 characters, e.g. "@MD1A2B") is followed by two bytes the app drops.
     */
    public void advertise() {
        // Like a radio advertising, each advert goes out a few times: the controller handles one
        // MASP advert at a time and drops what arrives meanwhile.
        bearer.handler.post(() -> {
            for (int i = 0; i < 3; i++) {
                advertiseOnce();
            }
        });
    }

    private void advertiseOnce() {
        byte[] name = new byte[18];
        name[0] = 0;
        ByteUtils.writeInt(hash31, name, 1, 4, true);
        // appearance, read back most significant byte first: a reset counter, then the kind
        name[5] = (byte) kind.ordinal();
        name[7] = (byte) resetCount;
        byte[] text = (resetMode ? serialName() : shortName).getBytes();
        System.arraycopy(text, 0, name, 8, Math.min(9, text.length));
        name[17] = (byte) ++sequence;
        bearer.sendMasp(name);
        pause();

        byte[] id = new byte[18];
        id[0] = 1;
        System.arraycopy(uuidBytes(uuid), 0, id, 1, 16);
        id[17] = (byte) ++sequence;
        bearer.sendMasp(id);
        pause();
    }

    private static void pause() {
        try {
            // This sleep runs on the bearer's handler thread, so one advertise() (3 rounds of 2
            // adverts) holds that thread for about 180 ms before anything else posted there runs.
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // --- MASP, the device side of association and reset ---

    public void onMasp(byte[] p) {
        try {
            switch (p[0]) {
                case 2:
                    if (meshId == 0 && ByteUtils.readInt(p, 1, 4, true) == hash31) {
                        startAssociation(p);
                    }
                    break;
                case 4:
                    if (inSession(p)) {
                        int part = p[5];
                        System.arraycopy(p, 6, peerKey, part * 8, 8);
                        // The shared secret is worked out as soon as part 5 (bytes 40 to 47)
                        // arrives, so the parts must come in order 0 to 5 for the whole peer key
                        // to be in place.
                        if (part == 5) {
                            dhmKey = sharedSecret(peerKey);
                        }
                        reply(5, 15, part, Arrays.copyOfRange(keyMaterial, part * 8, part * 8 + 8));
                    }
                    break;
                case 6:
                    if (inSession(p)) {
                        peerSeed = Arrays.copyOfRange(p, 5, 13);
                        nonce = new byte[8];
                        new SecureRandom().nextBytes(nonce);
                        reply(7, 14, -1, confirmValue(keyMaterial, nonce));
                    }
                    break;
                case 8:
                    // A confirmation that does not match the seed from step 6 gets no reply at
                    // all, leaving the controller waiting.
                    if (inSession(p) && Arrays.equals(peerSeed, confirmValue(peerKey, Arrays.copyOfRange(p, 5, 13)))) {
                        reply(9, 14, -1, nonce);
                    }
                    break;
                case 10:
                    if (inSession(p)) {
                        byte[] id = MeshSecurity.xorWithHmac(Arrays.copyOfRange(p, 5, 7), dhmKey, "DeviceID");
                        pendingId = ByteUtils.readInt(id, 0, 2, true);
                        reply(11, 6, -1, null);
                    }
                    break;
                case 12:
                    if (inSession(p)) {
                        int part = p[5];
                        System.arraycopy(p, 6, encNetKey, part * 8, 8);
                        if (part == 1) {
                            // The network key is decrypted when its second half (part 1) has
                            // arrived; the ECDH secret is kept as the reset key, and meshId is set
                            // last so addressedBy turns true only once the key is in place.
                            netKey = MeshSecurity.xorWithHmac(encNetKey, dhmKey, "NetworkKey");
                            resetKey = dhmKey;
                            meshId = pendingId;
                        }
                        reply(13, 7, part, null);
                        if (part == 1) {
                            // Cleared after the last reply has gone out, because reply() still
                            // needs the session hash for it; later MASP steps of this session are
                            // then ignored.
                            sessionHash = null;
                        }
                    }
                    break;
                case 0x18:
                    // A reset must name this device's mesh id and carry, in bytes 9 to 14, the
                    // 6-byte HMAC of bytes 3 to 8 under the reset key; anything else is dropped
                    // without reply.
                    if (meshId != 0 && ByteUtils.readInt(p, 1, 2, true) == meshId
                            && Arrays.equals(Arrays.copyOfRange(p, 9, 15),
                            MeshSecurity.hmacTruncate(Arrays.copyOfRange(p, 3, 9), resetKey, 6))) {
                        reset();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user holds its button: it advertises its serial name, a letter for its type, its serial's
     * first two bytes and its broadcast id, each in hex (e.g. "@SM1A2B" as "L" + "xxxx" + "1A2B").
     */
    public void holdButton() {
        resetMode = true;
        advertise();
    }

    private String serialName() {
        String letters = "@SBK@SWE@MTN@SML@SJD@SKC@STU";
        int at = letters.indexOf(shortName.substring(0, 3));
        return String.format("%s%02X%02X%s", letters.charAt(at + 3), serial[0], serial[1], shortName.substring(3, 7));
    }

    /** Forgets the network and shows up again as a new, unassociated device. */
    public void reset() {
        resetMode = false;
        meshId = 0;
        netKey = null;
        resetKey = null;
        groups.clear();
        settings.clear();
        resetCount++;
        advertise();
    }

    private void startAssociation(byte[] p) throws Exception {
        sessionHash = Arrays.copyOfRange(p, 1, 5);
        authenticated = p[5] == 1;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("ECDH", "SC");
        generator.initialize(new ECGenParameterSpec("prime192v1"), new SecureRandom());
        keyPair = generator.generateKeyPair();
        // The key goes out as the library sends its own: Y then X, each least significant byte first.
        byte[] encoded = keyPair.getPublic().getEncoded();
        byte[] x = Arrays.copyOfRange(encoded, encoded.length - 48, encoded.length - 24);
        byte[] y = Arrays.copyOfRange(encoded, encoded.length - 24, encoded.length);
        ByteUtils.reverse(x);
        ByteUtils.reverse(y);
        keyMaterial = new byte[48];
        System.arraycopy(y, 0, keyMaterial, 0, 24);
        System.arraycopy(x, 0, keyMaterial, 24, 24);
        reply(3, 7, 1, null);
    }

    private boolean inSession(byte[] p) {
        return sessionHash != null && Arrays.equals(sessionHash, Arrays.copyOfRange(p, 1, 5));
    }

    /** A MASP reply: type, the session's UUID hash, an optional byte and data, a sequence byte. */
    private void reply(int type, int length, int value, byte[] data) {
        byte[] r = new byte[length];
        r[0] = (byte) type;
        System.arraycopy(sessionHash, 0, r, 1, 4);
        int offset = 5;
        if (value >= 0) {
            r[offset++] = (byte) value;
        }
        if (data != null) {
            System.arraycopy(data, 0, r, offset, data.length);
        }
        r[length - 1] = (byte) ++sequence;
        bearer.sendMasp(r);
    }

    private byte[] sharedSecret(byte[] key) throws Exception {
        byte[] y = Arrays.copyOfRange(key, 0, 24);
        byte[] x = Arrays.copyOfRange(key, 24, 48);
        ByteUtils.reverse(x);
        ByteUtils.reverse(y);
        ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec("prime192v1");
        ECPublicKeySpec publicSpec = new ECPublicKeySpec(
                spec.getCurve().createPoint(new BigInteger(1, x), new BigInteger(1, y)), spec);
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH", "SC");
        agreement.init(keyPair.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("ECDH", "SC").generatePublic(publicSpec), true);
        byte[] secret = agreement.generateSecret();
        ByteUtils.reverse(secret);
        return secret;
    }

    private byte[] confirmValue(byte[] key, byte[] nonce) throws Exception {
        byte[] data = new byte[8 + 2 + key.length + 8];
        ByteUtils.copyArray(MaspAssociationManager.zeroPadding, 0, data, 0, 8, true);
        data[8] = 1;
        data[9] = (byte) (authenticated ? 1 : 0);
        System.arraycopy(key, 0, data, 10, key.length);
        return MeshSecurity.hmacTruncate(data, nonce, 8);
    }

    // --- MCP ---

    public void onMcp(byte[] p) {
        int src = ByteUtils.readInt(p, 3, 2, true);
        int opcode = p[7] & 0xFF;
        if (opcode == 0xFF && p.length > 8) {
            // The vendor opcode joins 0xFF with the next byte, so bytes FF 04 give 0xFF04, and the
            // parameters are everything after it.
            onVendor(src, 0xFF00 | (p[8] & 0xFF), Arrays.copyOfRange(p, 9, p.length));
        } else if (opcode == 0x0F && p.length >= 14) {
            // set model group id: model, group index, instance, group id, session
            int groupId = ByteUtils.readInt(p, 11, 2, true);
            groups.put(((p[8] & 0xFF) << 8) | (p[9] & 0xFF), groupId);
            bearer.sendMcp(this, src, new byte[]{0x11, p[8], p[9], p[10], p[11], p[12], p[13]});
        } else if (opcode == 0x10 && p.length >= 11) {
            // get model group id
            Integer groupId = groups.get(((p[8] & 0xFF) << 8) | (p[9] & 0xFF));
            int id = groupId == null ? 0 : groupId;
            bearer.sendMcp(this, src, new byte[]{0x11, p[8], p[9], 0, (byte) id, (byte) (id >> 8), p[10]});
        }
    }

    public void onVendor(int src, int opcode, byte[] params) {
        // Every vendor command's payload is kept under its opcode, status requests included, and a
        // later command with the same opcode replaces it.
        settings.put(opcode, params);
        heardFrom = src;
        if (params.length > 1) {
            location = new byte[]{params[0], params[1]};
        }
        switch (opcode) {
            case 0xFF04:
            case 0xFF2B:
                // The status id counts 0 to 127 and wraps, so after 127 the next status carries 0.
                statusId = (statusId + 1) & 0x7F;
                sendVendor(src, kind == Kind.THERMOSTAT ? 0xFF2E : 0xFF05, status(params));
                return;
            case 0xFF29:
                if (params.length > 3) {
                    int value = params[3] & 0xFF;
                    switch (params[2]) {
                        // level type [location(2), type (1 trim, 2 start-up, 3 max), level]
                        case 1: trim = value; break;
                        case 2: startup = value; break;
                        default: max = value; break;
                    }
                }
                sendVendor(src, 0xFF2B, new byte[]{params[0], params[1], (byte) trim, (byte) startup, (byte) max, 0});
                return;
            case 0xFF03:
                // power and level [location(2), power, level, sequence]: 1..100 is a level, 101 circadian
                if (params.length > 3) {
                    power = params[2] != 0;
                    applyLevel(params[3] & 0xFF);
                }
                break;
            case 0xFF3E:
                // thermostat setpoint [location(2), degrees, tenths, power, sequence]
                if (params.length > 4) {
                    // Degrees and tenths make tenths of a degree, so 21 and 5 give a target of
                    // 215.
                    target = params[2] * 10 + params[3];
                    power = params[4] != 0;
                }
                break;
            case 0xFF33:
                // warm white [location(2), warm white, sequence]
                if (params.length > 2) {
                    warmWhite = params[2] & 0xFF;
                }
                break;
            case 0xFF09:
                // scene setting [location(2), scene number, level(, warm white)], kept for a recall
                if (params.length > 3) {
                    scenes.put(params[2] & 0xFF, params);
                }
                break;
            case 0xFF0A:
                // scene recall [location(2), scene number, sequence]: level 0 is off, 255 a disabled scene
                byte[] scene = params.length > 2 ? scenes.get(params[2] & 0xFF) : null;
                // A stored level of 255 leaves the device as it is; level 0 switches it off but
                // keeps the last level, since applyLevel ignores 0.
                if (scene != null && (scene[3] & 0xFF) != 255) {
                    power = scene[3] != 0;
                    applyLevel(scene[3] & 0xFF);
                    if (scene.length > 4) {
                        warmWhite = scene[4] & 0xFF;
                    }
                }
                break;
            case 0xFF02:
                // away delay [location(2), minutes, seconds, power], to the away group: with power the
                // device switches off when the delay runs out (each broadcast starts it anew), without
                // it drops the switch-off
                bearer.handler.removeCallbacks(awayOff);
                if (params.length > 4 && params[4] != 0) {
                    // Minutes and seconds give the delay in milliseconds, so 2 and 30 give 150000
                    // ms.
                    bearer.handler.postDelayed(awayOff, ((params[2] & 0xFF) * 60 + (params[3] & 0xFF)) * 1000L);
                }
                break;
            case 0xFF12:
                if (params.length > 3) {
                    power = params[3] != 0;
                }
                break;
            default:
                break;
        }
        // acknowledgement: the command's two leading bytes, its opcode's low byte, its first
        // argument byte (the button or session) and its last byte
        if (opcode == 0xFF0F && params.length > 3) {
            // set location [old(2), new(2)]: the device answers from its new location
            params = new byte[]{params[2], params[3], params[2], params[3]};
        } else if (opcode == 0xFF14 && params.length > 3) {
            // a Gen1 device's button setting [location(2), button, slot, ...]: its slot is echoed last
            params = Arrays.copyOf(params, 4);
        }
        byte first = params.length > 2 ? params[2] : 0;
        // With fewer than three parameter bytes, the missing bytes of the acknowledgement are sent
        // as 0.
        sendVendor(src, 0xFF08, new byte[]{params.length > 0 ? params[0] : 0, params.length > 1 ? params[1] : 0,
                (byte) opcode, first, params.length > 0 ? params[params.length - 1] : 0});
    }

    // --- Gen1, behind the bridge ---

    /** Announces the device in discovery: new device (0x10) with serial and broadcast id. */
    public void advertiseGen1() {
        bearer.handler.post(() -> bearer.sendGen1(new byte[]{0x10, serial[0], serial[1], serial[2], broadcastId[0], broadcastId[1]}));
    }

    public void onGen1(byte[] f) {
        int op = f[0] & 0xFF;
        if (op == 0xCC) {
            sendGen1Status();
        } else if (op == 17 && f.length > 7 && isMine(f, 4)) {
            level = ((f[6] & 0xFF) << 8) | (f[7] & 0xFF);
            power = level > 0;
            sendGen1Status();
        } else if (op == 19 && f.length > 4 && isMine(f, 3)) {
            sendGen1Status();
        } else if (op >= 0x80 && f.length > 5 && isMine(f, 4)) {
            if (op == 0xA0 && f.length > 9) {
                // level and power [sequence, location(2), broadcast id, 0, 0, 1, level]: level 0 is off
                power = f[9] != 0;
                // Level 0 switches the device off but keeps its last level, so the next status
                // still shows that level with power 0.
                level = power ? f[9] & 0xFF : level;
            }
            settings.put(op, f);
            bearer.sendGen1(new byte[]{(byte) 0xFF, (byte) op, 0, broadcastId[0], broadcastId[1], 0, f[1]});
        }
    }

    private boolean isMine(byte[] f, int at) {
        return f[at] == broadcastId[0] && f[at + 1] == broadcastId[1];
    }

    private void sendGen1Status() {
        bearer.sendGen1(new byte[]{(byte) 0xF7, 0, 0, broadcastId[0], broadcastId[1], (byte) (level >> 8), (byte) level, (byte) (power ? 1 : 0)});
    }

    /** Status in the layout the app reads for this kind of device. */
    public byte[] status(byte[] request) {
        if (firmware != null) {
            String[] version = firmware.getVersion().split("\\.");
            firmwareMajor = Integer.parseInt(version[0]);
            firmwareMinor = version.length > 1 ? Integer.parseInt(version[1]) : 0;
        }
        byte[] s = new byte[9];
        s[0] = request.length > 0 ? request[0] : 0;
        s[1] = request.length > 1 ? request[1] : 0;
        switch (kind) {
            case PIR:
                s[2] = (byte) (power ? 1 : 0);
                s[6] = (byte) statusId;
                s[7] = (byte) firmwareMajor;
                s[8] = (byte) firmwareMinor;
                break;
            case THERMOSTAT:
                s[2] = (byte) ((power ? 0x01 : 0) | (statusId & 0x80));
                s[3] = (byte) (target / 10);
                s[4] = (byte) (target % 10);
                s[7] = (byte) 0x80;
                s[5] = (byte) firmwareMajor;
                s[6] = (byte) firmwareMinor;
                break;
            default:
                s[2] = (byte) (power ? 1 : 0);
                s[3] = (byte) level;
                s[4] = (byte) statusId;
                s[5] = (byte) firmwareMajor;
                s[6] = (byte) firmwareMinor;
                s[7] = (byte) warmWhite;
                break;
        }
        return s;
    }

    private void applyLevel(int value) {
        // Values outside 1 to 100, such as 0 for off or 101 for circadian, leave the level as it
        // was.
        if (value >= 1 && value <= 100) {
            level = value;
        }
    }

    /** A push button's button pressed: its report 0xFF15 [location(2), button, firmware major, minor]. */
    public void press(int button) {
        // Sent to whatever address last sent this device a vendor command; before any such
        // command, heardFrom and the location are still 0.
        sendVendor(heardFrom, 0xFF15, new byte[]{location[0], location[1], (byte) button, (byte) firmwareMajor, (byte) firmwareMinor});
    }

    public void sendVendor(int dst, int opcode, byte[] params) {
        byte[] data = new byte[2 + params.length];
        data[0] = (byte) (opcode >> 8);
        data[1] = (byte) opcode;
        System.arraycopy(params, 0, data, 2, params.length);
        bearer.sendMcp(this, dst, data);
    }
}
