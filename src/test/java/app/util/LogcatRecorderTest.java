/*
 * Checks under Robolectric that after startLogcat the recorder's log directory exists as a folder
 * and is exactly the "log" folder inside the app's files directory; it also checks the app_name
 * string as resolved in the test.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sgas.leddimapp.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogcatRecorderTest {
  @Test
  public void startLogcatPreparesTheLogFolderInTheAppsFiles() {
    Context context = RuntimeEnvironment.getApplication();
    LogcatRecorder.startLogcat(context);
    File dir = LogcatRecorder.getLogDirectory(context);
    assertTrue(dir.isDirectory());
    assertEquals(new File(context.getFilesDir(), "log"), dir);
    assertEquals("LED Dim", context.getString(R.string.app_name));
  }
}
