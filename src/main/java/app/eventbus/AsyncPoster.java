/*
 * Runs each posted event as its own task on the bus's executor. enqueue wraps the subscriber
 * method and event in a pooled PendingPost, queues it, and submits this runnable once per post, so
 * each run takes exactly one post.
 */
package app.eventbus;

/**
 * Posts events in background.
 */
public class AsyncPoster implements Runnable {

    public final PendingPostQueue queue;
    public final EventBus eventBus;

    public AsyncPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    public void enqueue(SubscriberMethod subscriberMethod, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscriberMethod, event);
        queue.enqueue(pendingPost);
        // One execute per enqueue keeps runs and queued posts one to one, so, depending on the
        // executor, posts may be delivered concurrently and out of order.
        eventBus.executorService.execute(this);
    }

    @Override
    public void run() {
        PendingPost pendingPost = queue.poll();
        if(pendingPost == null) {
            // Reached only if runs outnumber the posts queued so far.
            throw new IllegalStateException("No pending post available");
        }
        eventBus.invokeSubscriber(pendingPost);
    }

}
