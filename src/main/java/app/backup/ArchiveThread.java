package app.backup;

import java.util.ArrayList;

import app.model.ZipSettings;
import app.progress.ProgressTracker;

import net.lingala.zip4j.exception.ZipException;

/**
 * Background thread that adds a list of files through an {@link ArchiveEngine}.
 */
public class ArchiveThread extends Thread {
    public final ArchiveEngine engine;
    public final ArrayList files;
    public final ZipSettings settings;
    public final ProgressTracker progress;

    /**
     * The file list is stored by reference, so caller changes made before or during run reach the
     * engine.
     */
    public ArchiveThread(ArchiveEngine engine, String name, ArrayList files, ZipSettings settings, ProgressTracker progress) {
        super(name);
        this.engine = engine;
        this.files = files;
        this.settings = settings;
        this.progress = progress;
    }

    @Override
    public void run() {
        try {
            // Only ZipException is caught here; unchecked exceptions from the engine still end the
            // thread through its uncaught-exception handler.
            engine.addFiles(files, settings, progress);
        } catch (ZipException e) {
            // Failures are swallowed; the thread simply ends.
        }
    }
}
