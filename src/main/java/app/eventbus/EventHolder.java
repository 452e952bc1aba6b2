/*
 * Holds a single event reference, fixed at construction.
 */
package app.eventbus;

public final class EventHolder {
    public final Object event;

    public EventHolder(EventBus eventBus, Object event) {
        this.event = event;
    }
}
