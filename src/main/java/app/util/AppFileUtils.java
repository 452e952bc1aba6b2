/*
 * Copies the app's "sg-core" database into a sg_db_backup folder on external storage and shows the
 * outcome in a toast. It also copies any file byte by byte and reads the installed version name.
 * All three methods are static and keep no state. The version lookup relies on
 * SGApplication.appContext being set before it is called.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import no.elletor.led.SGApplication;

public class AppFileUtils {

  public static String backupDatabase(Context context) {
    try {
      File sd;
      // From Android 11 (API 30) the backup goes under the shared Documents folder. Older versions
      // use the root of primary external storage.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
      } else {
        sd = Environment.getExternalStorageDirectory();
      }

      // The copy runs only when the external volume is mounted. Any other state shows the "No
      // write permission" toast and returns null.
      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        String currentDBPath = context.getDatabasePath("sg-core").getAbsolutePath();
        File backupDir = new File(sd + "/sg_db_backup");
        if (!backupDir.exists()) {
          // mkdir creates only this one folder level, and its result is not checked.
          backupDir.mkdir();
        }
        File dbFile = new File(currentDBPath);
        File backupFile = new File(sd, "sg_db_backup/sg-core");

        if (dbFile.exists()) {
          FileChannel src = new FileInputStream(dbFile).getChannel();
          FileChannel dst = new FileOutputStream(backupFile).getChannel();
          // Copies the whole database in one channel transfer from position 0. FileOutputStream
          // has already truncated any earlier backup, so the old file is replaced, not appended
          // to.
          dst.transferFrom(src, 0, src.size());
          src.close();
          dst.close();
          backupFile.getAbsolutePath();
          Toast.makeText(
                          context,
                          "Copied to: " + backupFile.getAbsolutePath(),
                          Toast.LENGTH_SHORT)
                  .show();
          // The path is returned only after a successful copy. A missing database, unmounted
          // storage or any caught exception gives null instead.
          return backupFile.getAbsolutePath();
        } else {
          Toast.makeText(
                          context,
                          "DB does not exists: " + currentDBPath,
                          Toast.LENGTH_SHORT)
                  .show();
        }
      } else {
        Toast.makeText(
                        context,
                        "No write permission",
                        Toast.LENGTH_SHORT)
                .show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Streams src into dst through a 1 KB buffer until read returns -1. dst is created or truncated,
   * and any IOException reaches the caller.
   */
  public static void copyFile(File src, File dst) throws IOException {
    InputStream in = new FileInputStream(src);
    OutputStream out = new FileOutputStream(dst);

    // Transfer bytes from in to out
    byte[] buf = new byte[1024];
    int len;
    while ((len = in.read(buf)) != -1) {
      out.write(buf, 0, len);
    }
    in.close();
    out.flush();
    out.close();
  }

  public static String getAppVersionName() {
    try {
      return SGApplication.appContext
          .getPackageManager()
          .getPackageInfo(SGApplication.appContext.getPackageName(), 0)
          .versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // Null means the package manager could not find the app's own package name.
      return null;
    }
  }
}
