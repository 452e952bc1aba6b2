/*
 * Holds the app's in-memory model records in one process-wide object: committed collections,
 * several of them keyed by their parent record, sit beside "pending" lists of the same entity
 * types, plus a dirty flag. Callers reach it through getInstance, which creates it lazily, while
 * newInstance discards every record and pending change by swapping in a fresh object. Nothing in
 * this class moves pending entries into the committed collections.
 */
package app.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.db.entity.Action;
import app.db.entity.ActionDevice;
import app.db.entity.ActionScene;
import app.db.entity.ActionUser;
import app.db.entity.Condition;
import app.db.entity.ConditionDevice;
import app.db.entity.ConditionUser;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.Trigger;
import app.db.entity.TriggerDevice;
import app.db.entity.TriggerUser;

/**
 * Singleton holding model records and their pending changes.
 */
public class AppData {

    public static AppData instance;

    /**
     * Gives each category a stable int code: Trigger 0, Condition 1, Action 2.
     */
    public static enum TriggerType {

        Trigger(0), Condition(1), Action(2);

        public final int value;

        private TriggerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        // falls back to Trigger for unknown values
        public static TriggerType fromInt(int i) {
            // Linear scan over values(); fromInt(2) returns Action, while fromInt(7) matches
            // nothing and reaches the final return.
            for (TriggerType b : TriggerType.values()) {
                if (b.getValue() == i) {
                    return b;
                }
            }
            return Trigger;
        }
    }

    public ThermostatTimerSet settings = new ThermostatTimerSet();
    public Trigger pinCodes = new Trigger();

    public List<TriggerDevice> rooms = new ArrayList<>();
    public List<TriggerUser> schedules = new ArrayList<>();


    public List<Condition> zones = new ArrayList<>();
    /**
     * These maps are keyed by the Condition or Action record itself, so lookups depend on those
     * entities' equals and hashCode.
     */
    public HashMap<Condition, List<ConditionDevice>> zoneSettings = new HashMap<>();
    public HashMap<Condition, List<ConditionUser>> zoneStatuses = new HashMap<>();

    public List<Action> modes = new ArrayList<>();
    public HashMap<Action, List<ActionDevice>> modeSettings = new HashMap<>();
    public HashMap<Action, List<ActionUser>> modeStatuses = new HashMap<>();
    public HashMap<Action, List<ActionScene>> modeSchedules = new HashMap<>();


    public Trigger pendingPinCode = null;
    public List<TriggerDevice> pendingRooms = new ArrayList<>();
    public List<TriggerUser> pendingSchedules = new ArrayList<>();

    public List<Condition> pendingZones = new ArrayList<>();
    public List<ConditionDevice> pendingZoneStatuses = new ArrayList<>();

    public List<ConditionUser> pendingModes = new ArrayList<>();
    public List<Action> pendingModeSettings = new ArrayList<>();
    public List<ActionDevice> pendingModeStatuses = new ArrayList<>();
    public List<ActionUser> pendingModeSchedules = new ArrayList<>();
    public List<ActionScene> pendingRoomSchedules = new ArrayList<>();

    public boolean dirty = false;


    /**
     * Creates the object on the first call; later calls return that same object until newInstance
     * replaces it.
     */
    public static AppData getInstance() {
        if(instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    /**
     * Callers that kept a reference to the old object keep seeing its data after this swap.
     */
    public static void newInstance() {
        instance =  new AppData();
    }
}
