/*
 * Restarts logcat capture into a rotating SgLog.txt under the app's files/log directory. The
 * running process is kept in a shared static field so that a later call can stop it.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class LogcatRecorder {

  private static final String FILENAME = "SgLog.txt";

  public static Process logcatProcess;

  public static File getLogDirectory(Context context) {
    return new File(context.getFilesDir() + "/log");
  }

  public static void startLogcat(Context context) {
    File logDirectory = getLogDirectory(context);
    File outputFile = new File(logDirectory, FILENAME);
    if (!logDirectory.exists()) {
      logDirectory.mkdirs();
    }

    try {
      // Destroys the recorder from any previous call, so only one capture writes the file.
      if (logcatProcess != null) {
        logcatProcess.destroy();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    String cmdLatest = "logcat -c";
    try {
      Runtime rt = Runtime.getRuntime();
      logcatProcess = rt.exec(cmdLatest);
      // logcat reads -r in kilobytes, so 20 * 1024 rotates the file at 20480 KB and -n5 keeps five
      // old files. Tags default to Debug; the listed tags are raised to Verbose or silenced.
      cmdLatest =
          "logcat -v threadtime -f "
              + outputFile
              + " -r"
              + (20 * 1024)
              + " -n5 *:D DeviceManager:V UserDeviceManager:V DecorView:S InputMethodManager:S SurfaceControl:S Toast:S InputTransport:S ";
      logcatProcess = rt.exec(cmdLatest);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
