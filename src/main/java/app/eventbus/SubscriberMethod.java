/*
 * Holds one subscription, built by SubscriberMethodFinder and filed by EventBus under eventType in
 * priority order; threadMode picks how post delivers it. Only active changes after construction.
 */
package app.eventbus;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

/**
 * One registered subscriber object together with one of its @Subscribe methods. unregister
 * clears active, so posts still queued for it are dropped.
 */
public final class SubscriberMethod {
    public final Object subscriber;
    public final Method method;
    public final ThreadMode threadMode;
    public final Class<?> eventType;
    public final int priority;
    /**
     * Volatile so a poster thread sees the false that unregister writes on another thread.
     */
    public volatile boolean active = true;

    public SubscriberMethod(Object subscriber, Method method, ThreadMode threadMode, Class<?> eventType, int priority) {
        this.subscriber = subscriber;
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
    }
}
