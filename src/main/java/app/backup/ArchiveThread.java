package app.backup;

import java.util.ArrayList;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.zip.ZipEngine;

/**
 * Background thread that adds a list of files through a {@link ZipEngine}.
 */
public class ArchiveThread extends Thread {
    public final ZipEngine engine;
    public final ArrayList files;
    public final ZipParameters settings;
    public final ProgressMonitor progress;

    /**
     * The file list is stored by reference, so caller changes made before or during run reach the
     * engine.
     */
    public ArchiveThread(ZipEngine engine, String name, ArrayList files, ZipParameters settings, ProgressMonitor progress) {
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
            engine.addFiles(files, settings, progress, false);
        } catch (ZipException e) {
            // Failures are swallowed; the thread simply ends.
        }
    }
}
