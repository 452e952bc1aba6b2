/*
 * Delivers posts on the thread of the given Looper. enqueue queues a pooled PendingPost and sends
 * a message only when the handler is idle, and handleMessage drains the queue. A drain that runs
 * for maxMillisInOneTick or longer sends itself a new message and returns, so the looper can
 * handle other messages before delivery resumes. handlerActive is set under this object's lock in
 * enqueue and in the empty-queue exit, which stops enqueue from sending a second message while one
 * is pending or being handled.
 */
package app.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBusException;

public final class HandlerPoster extends Handler {

    public final PendingPostQueue queue;
    public final int maxMillisInOneTick;
    public final EventBus eventBus;

    /**
     * True while a message is queued or being handled; enqueue sends a message only when it is
     * false.
     */
    public boolean handlerActive;

    public HandlerPoster(EventBus eventBus, Looper looper, int maxMillisInOneTick) {
        super(looper);
        this.eventBus = eventBus;
        this.maxMillisInOneTick = maxMillisInOneTick;
        queue = new PendingPostQueue();
    }

    public void enqueue(SubscriberMethod subscriberMethod, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscriberMethod, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                // sendMessage returns false when the message cannot be queued, usually because the
                // looper is exiting.
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            // Uptime is measured once per message, and the budget is checked only after each
            // delivery, so one slow subscriber can push a tick past the limit.
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // With a budget of 10 ms and posts taking 4 ms each, the check passes at 4 and 8
                // ms and triggers at 12 ms, leaving the remaining posts for the next message.
                if (timeInMethod >= maxMillisInOneTick) {
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // Stays true only when a new message was sent. A subscriber exception clears it, so
            // the next enqueue restarts delivery.
            handlerActive = rescheduled;
        }
    }
}
