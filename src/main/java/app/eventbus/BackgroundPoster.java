/*
 * Delivers queued posts one after another inside a single executor task. enqueue queues a pooled
 * PendingPost and submits this runnable only when no run is active. run then drains the queue,
 * waiting up to a second for more posts before ending. The executing flag, set under this object's
 * monitor, stops enqueue from starting a second drain loop.
 */
package app.eventbus;

import android.util.Log;

/**
 * Posts events in background.
 */
public final class BackgroundPoster implements Runnable {

    public final PendingPostQueue queue;
    public final EventBus eventBus;

    /**
     * Volatile so that the reset in the finally block is seen by enqueue on other threads.
     */
    public volatile boolean executing;

    public BackgroundPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    public void enqueue(SubscriberMethod subscriberMethod, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscriberMethod, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!executing) {
                executing = true;
                eventBus.executorService.execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                while (true) {
                    // Waits up to 1000 ms on an empty queue, so a burst of posts reuses this task
                    // instead of starting a new one.
                    PendingPost pendingPost = queue.pollWithTimeout(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                // The flag is cleared under the same lock enqueue uses. A post
                                // added after this point starts a fresh run, and one added just
                                // before it is caught by the second poll.
                                executing = false;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                Log.w("Event", Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // Also clears the flag after an interrupt or a subscriber exception, so the next
            // enqueue can start a new run.
            executing = false;
        }
    }

}
