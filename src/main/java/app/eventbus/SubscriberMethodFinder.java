/*
 * Walks the subscriber's class chain from the concrete class upward. Each qualifying method
 * becomes a SubscriberMethod bound to that subscriber instance. EventBus.register calls this and
 * refuses an empty result.
 */
package app.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the public one-argument @Subscribe methods of a subscriber's class and its superclasses.
 * A method overridden in a subclass is taken once, from the subclass.
 */
public final class SubscriberMethodFinder {

    public static List<SubscriberMethod> findSubscriberMethods(Object subscriber) {
        List<SubscriberMethod> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> clazz = subscriber.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            String name = clazz.getName();
            // The walk stops at the first class in a java., javax., android. or androidx. package,
            // so @Subscribe methods declared there or higher are never found.
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                    || name.startsWith("androidx.")) {
                break;
            }
            // getDeclaredMethods returns methods in no fixed order, so equal-priority methods of
            // one class have no defined order.
            for (Method method : clazz.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                int modifiers = method.getModifiers();
                if (subscribe == null || !Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)
                        || method.getParameterTypes().length != 1) {
                    continue;
                }
                Class<?> eventType = method.getParameterTypes()[0];
                // The key is name plus parameter type, and subclasses are visited first. Example:
                // onEvent(Foo) declared in both B and its superclass A yields one entry, B's;
                // onEvent(Bar) is a different key and is also kept.
                if (seen.add(method.getName() + ">" + eventType.getName())) {
                    found.add(new SubscriberMethod(subscriber, method, subscribe.threadMode(), eventType,
                            subscribe.priority()));
                }
            }
        }
        return found;
    }
}
