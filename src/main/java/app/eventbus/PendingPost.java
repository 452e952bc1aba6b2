/*
 * Carries one event and its target subscriber method through the posting queues, linked by next,
 * and reuses instances through a shared static pool. obtain takes the last pooled instance or
 * allocates a new one; recycle clears the fields and returns the instance to the pool. Both lock
 * the pool's monitor.
 */
package app.eventbus;

import java.util.ArrayList;
import java.util.List;

public final class PendingPost {
    /**
     * Shared by every poster; every access in this class is synchronized on this list.
     */
    public static final List<PendingPost> pool = new ArrayList<>();

    public Object event;
    public SubscriberMethod subscription;
    public PendingPost next;

    public PendingPost(Object event, SubscriberMethod subscription) {
        this.event = event;
        this.subscription = subscription;
    }

    public static PendingPost obtain(SubscriberMethod subscription, Object event) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                // Taking from the end avoids shifting ArrayList elements.
                PendingPost pendingPost = pool.remove(size - 1);
                pendingPost.event = event;
                pendingPost.subscription = subscription;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(event, subscription);
    }

    public static void recycle(PendingPost pendingPost) {
        // Cleared before pooling so the pool does not keep events or subscribers reachable.
        pendingPost.event = null;
        pendingPost.subscription = null;
        pendingPost.next = null;
        synchronized (pool) {
            // Don't let the pool grow indefinitely
            if (pool.size() < 10000) {
                // Beyond 10000 instances, a recycled post is dropped and left to garbage
                // collection.
                pool.add(pendingPost);
            }
        }
    }
}
