package app.net.response;

/**
 * Event that carries no data
 */
public class EmptyResultEvent extends Event {
}
