package app.net.response;

/**
 * Event that has no data
 */
public class NoDataEvent extends Event {
}
