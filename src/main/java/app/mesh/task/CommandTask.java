/*
 * Sends one scene's command to a single target device and recognizes the device's reply by its
 * command byte. When sendCommand runs, it looks up the scene setting for the scene and target
 * pair. It then hands a power-on command carrying that setting, the target's broadcast id and the
 * command to postRepeated.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.core.DataModelManager;
import app.mesh.sync.MeshDevice;
import app.db.dao.EntityDao3;
import app.db.dao.SceneSettingDaoImpl;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;

public class CommandTask extends PollingTask
{
    public Scene scene;
    public Device target;
    public int command;

    public CommandTask(MeshDevice meshDevice, Scene scene, Device device, int buttonId, int command, int commandId)
    {
        super(meshDevice, buttonId, commandId);

        this.scene = scene;
        target = device;
        this.command = command;
    }

    @Override
    public boolean matchesPacket(int buttonId, byte[] data)
    {
        // A packet matches only when its fifth byte, read unsigned, equals the command; buttonId
        // is not consulted, and data shorter than five bytes throws
        // ArrayIndexOutOfBoundsException.
        return ((data[4] & 0xff) == command);
    }

    @Override
    public void logTask()
    {
        String.format("doTask %s %s (%s %s %d)",
                scheduler.sourceId, scheduler.getName(), target.meshId, target.broadcastName, target.serverId);
    }

    @Override
    public void sendCommand()
    {
        EntityDao3 dao = DataModelManager.INSTANCE.getSceneSettingDao();
        // The setting is captured once here, and the same object is reused by every repeated send
        // posted below.
        SceneSetting settings = ((SceneSettingDaoImpl) dao).getBySceneIdAndDeviceIdOrNull(scene.serverId, target.serverId);

        postRepeated(() -> getApi().sendPowerOnCommand(scheduler.sourceId, settings, target.getBroadcastId(), onOffState, command, commandId), 1, 5);
    }

    @Override
    public void onPacket(Household household, @Nullable Device device, int buttonId, byte[] data, boolean automation)
    {
    }

    @Override
    public int getCommandId()
    {
        // Returns the fixed 0xff14 for every instance, whatever commandId was passed to the
        // constructor.
        return 0xff14;
    }
}
