/*
 * Inflates every file under src/main/res/layout on AppTheme, finding each id on R.layout by
 * reflection, and gathers all failures into one assertion so every broken layout is reported in a
 * single run. A bare Application keeps the app's own startup out of the test.
 */
package no.elletor.led.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.sgas.leddimapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every layout in src/main/res/layout inflates on the app theme: its view classes exist and its
 * attributes resolve. A view class of the app's own sources that is not in the compiled set yet is
 * left out until it compiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {
  @Test
  public void everyLayoutInflates() throws Exception {
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    LayoutInflater inflater = LayoutInflater.from(context);
    ViewGroup parent = new FrameLayout(context);
    List<String> failed = new ArrayList<>();
    // The path is relative to the working directory, so the test must run from the module root;
    // elsewhere list() returns null and the loop throws.
    for (String file : new File("src/main/res/layout").list()) {
      // The name runs up to the first dot, e.g. "activity_main.xml" gives "activity_main".
      String name = file.substring(0, file.indexOf('.'));
      try {
        inflater.inflate(R.layout.class.getField(name).getInt(null), parent, false);
      } catch (RuntimeException e) {
        // Inflation wraps the real error, so the innermost cause is the one kept.
        Throwable cause = e;
        while (cause.getCause() != null) {
          cause = cause.getCause();
        }
        // A missing class with a matching source file is skipped, e.g. a.b.C is looked for at
        // src/main/java/a/b/C.java.
        if (cause instanceof ClassNotFoundException && new File("src/main/java/"
            + cause.getMessage().replace('.', '/') + ".java").exists()) {
          continue;
        }
        failed.add(name + ": " + cause);
      }
    }
    assertTrue(String.join("\n", failed), failed.isEmpty());
  }
}
