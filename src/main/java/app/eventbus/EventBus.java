/*
 * Routes events to subscriber methods by reflection. register asks SubscriberMethodFinder for a
 * subscriber's methods and files each in a per-event-type list sorted by priority. post expands
 * the event's class into its supertypes and walks each matching list. It either invokes a method
 * at once or hands the method and event to a poster, which later calls
 * invokeSubscriber(PendingPost). The registration maps are guarded by the bus's monitor and the
 * type cache by its own lock.
 */
package app.eventbus;

import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBusException;

/**
 * Delivers posted events to the @Subscribe methods of registered objects whose parameter type is
 * the event's class, one of its superclasses or one of its interfaces. MAIN methods run on the
 * main thread, BACKGROUND ones off it, POSTING ones on the posting thread.
 */
public class EventBus {
    /**
     * Volatile so the double-checked getDefault hands other threads a fully built bus, never a
     * half-constructed one.
     */
    public static volatile EventBus defaultInstance;

    /**
     * Each list stays in descending priority; being copy-on-write, it lets post iterate without
     * the lock while register or unregister edit it.
     */
    public final Map<Class<?>, CopyOnWriteArrayList<SubscriberMethod>> subscriptionsByEventType = new HashMap<>();
    /**
     * register uses this map to refuse a second registration, and unregister uses it to find what
     * to remove.
     */
    public final Map<Object, List<SubscriberMethod>> typesBySubscriber = new HashMap<>();
    public final Map<Class<?>, List<Class<?>>> eventTypesCache = new HashMap<>();

    public final ExecutorService executorService = Executors.newCachedThreadPool();
    public final HandlerPoster mainThreadPoster = new HandlerPoster(this, Looper.getMainLooper(), 10);
    public final BackgroundPoster backgroundPoster = new BackgroundPoster(this);
    public final AsyncPoster asyncPoster = new AsyncPoster(this);

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        // The reflective scan runs before the lock is taken; a subscriber with no qualifying
        // method is refused and nothing is stored.
        List<SubscriberMethod> methods = SubscriberMethodFinder.findSubscriberMethods(subscriber);
        if (methods.isEmpty()) {
            throw new EventBusException("Subscriber " + subscriber.getClass()
                    + " and its super classes have no public methods with the @Subscribe annotation");
        }
        synchronized (this) {
            if (typesBySubscriber.containsKey(subscriber)) {
                throw new EventBusException("Subscriber " + subscriber.getClass() + " already registered");
            }
            typesBySubscriber.put(subscriber, methods);
            for (SubscriberMethod method : methods) {
                CopyOnWriteArrayList<SubscriberMethod> list = subscriptionsByEventType.get(method.eventType);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    subscriptionsByEventType.put(method.eventType, list);
                }
                // Higher priority first; equal priorities keep registration order.
                int i = 0;
                // Example: with existing priorities [5, 0, 0], a new priority-0 method passes all
                // three and lands at index 3, after the equal ones; a priority-3 method stops at
                // index 1.
                while (i < list.size() && list.get(i).priority >= method.priority) {
                    i++;
                }
                list.add(i, method);
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return typesBySubscriber.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        List<SubscriberMethod> methods = typesBySubscriber.remove(subscriber);
        if (methods == null) {
            Log.w("EventBus", "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (SubscriberMethod method : methods) {
            // Cleared so posts already queued in a poster are dropped when
            // invokeSubscriber(PendingPost) checks the flag.
            method.active = false;
            // Never null here, because register created a list for every stored method's type;
            // emptied lists stay in the map.
            subscriptionsByEventType.get(method.eventType).remove(method);
        }
    }

    public void post(Object event) {
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        boolean delivered = false;
        // A null event throws NullPointerException here. Every supertype is visited, so a method
        // taking Object receives every event.
        for (Class<?> eventType : lookupAllEventTypes(event.getClass())) {
            CopyOnWriteArrayList<SubscriberMethod> list;
            synchronized (this) {
                list = subscriptionsByEventType.get(eventType);
            }
            if (list == null) {
                continue;
            }
            // The loop sees the list as it stood when iteration began. A subscriber with methods
            // for both the class and one of its interfaces receives the event in each.
            for (SubscriberMethod method : list) {
                delivered = true;
                switch (method.threadMode) {
                    case POSTING:
                        invokeSubscriber(method, event);
                        break;
                    case MAIN:
                        if (mainThread) {
                            invokeSubscriber(method, event);
                        } else {
                            mainThreadPoster.enqueue(method, event);
                        }
                        break;
                    case MAIN_ORDERED:
                        // Always queued, even from the main thread, so the method runs only after
                        // the current main-thread work returns.
                        mainThreadPoster.enqueue(method, event);
                        break;
                    case BACKGROUND:
                        if (mainThread) {
                            backgroundPoster.enqueue(method, event);
                        } else {
                            invokeSubscriber(method, event);
                        }
                        break;
                    case ASYNC:
                        asyncPoster.enqueue(method, event);
                        break;
                }
            }
        }
        if (!delivered) {
            Log.d("EventBus", "No subscribers registered for event " + event.getClass());
        }
    }

    /**
     * The event's class, its superclasses and all their interfaces.
     */
    public List<Class<?>> lookupAllEventTypes(Class<?> eventClass) {
        synchronized (eventTypesCache) {
            List<Class<?>> types = eventTypesCache.get(eventClass);
            if (types == null) {
                types = new ArrayList<>();
                for (Class<?> clazz = eventClass; clazz != null; clazz = clazz.getSuperclass()) {
                    addWithInterfaces(types, clazz);
                }
                eventTypesCache.put(eventClass, types);
            }
            return types;
        }
    }

    public static void addWithInterfaces(List<Class<?>> types, Class<?> clazz) {
        if (!types.contains(clazz)) {
            types.add(clazz);
            for (Class<?> iface : clazz.getInterfaces()) {
                addWithInterfaces(types, iface);
            }
        }
    }

    /**
     * Called by the posters; the pending post goes back to the pool first.
     */
    public void invokeSubscriber(PendingPost pendingPost) {
        Object event = pendingPost.event;
        SubscriberMethod method = pendingPost.subscription;
        // Event and method are read into locals first, so nothing reads pendingPost after it goes
        // back to the pool.
        PendingPost.recycle(pendingPost);
        if (method.active) {
            invokeSubscriber(method, event);
        }
    }

    public void invokeSubscriber(SubscriberMethod method, Object event) {
        try {
            // An exception thrown by the subscriber arrives wrapped in InvocationTargetException
            // and is only logged, so the remaining methods still get the event.
            method.method.invoke(method.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e("EventBus", "Could not dispatch event: " + event.getClass() + " to subscribing class "
                    + method.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }
}
