package app.mesh.task;

import android.os.Bundle;

/**
 * Builds a TaskResult from the given arguments.
 */
public interface TaskCreator {
    /**
     * Each implementation decides which keys it reads from the bundle.
     */
    TaskResult create(Bundle args);
}
