/*
 * Sends the phone's current date and time through the Gen1 API. syncTime builds a thirteen-byte
 * command containing a random byte and the time fields. execute posts that command three times, 5
 * ms apart, and completes without waiting for a reply.
 */
package app.mesh.task;

import java.util.Calendar;
import java.util.Random;

import l.a.a.gen1.Gen1Api;
import app.mesh.sync.CommandSource;

public class SyncTimeTask extends MeshTask {

    public SyncTimeTask(CommandSource commandSource) {
        super(commandSource);
    }

    public static void syncTime() {
        byte year, month, weekDay, day, hour, minute, seconds;

        Gen1Api api = Gen1Api.instance;

        //random
        int value = new Random().nextInt(256);

        {
            //time
            Calendar now = Calendar.getInstance();

            // The year is sent as years since 2000. The month is shifted from Calendar's 0-based
            // range, so January (0) becomes 1.
            year = (byte) (now.get(Calendar.YEAR) - 2000);
            month = (byte) (now.get(Calendar.MONTH) + 1);
            day = (byte) now.get(Calendar.DAY_OF_MONTH);
            hour = (byte) now.get(Calendar.HOUR_OF_DAY);
            minute = (byte) now.get(Calendar.MINUTE);
            seconds = (byte) now.get(Calendar.SECOND);

            // Calendar runs from Sunday = 1 to Saturday = 7. Subtracting 1 gives Monday = 1
            // through Saturday = 6 and Sunday = 0, which is moved to 7, so the week runs from
            // Monday 1 to Sunday 7.
            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
            weekDay = (byte) (dayOfWeek - 1);
            if (weekDay == 0) weekDay = 7;
        }

        // After four fixed leading bytes come the random byte, then year, month, weekday, day,
        // hour, minute, second, and a trailing 0.
        byte[] cmdValueList = new byte[]{0, 0, 115, -16, (byte) value, year, month, weekDay, day, hour, minute, seconds, 0};

        api.sendCommand(cmdValueList);
    }

    @Override
    public TaskResult execute() {
        TaskResult result = TaskResult.create();
        String.format("sync time ");
        // Each of the three posts calls syncTime again, so each send reads the clock anew and
        // draws its own random byte.
        postRepeated(SyncTimeTask::syncTime, 3, 5);
        result.scheduled = true;
        result.finished = true;
        this.state = TaskState.Completed;
        return result;
    }

}
