package app.net.response;

/**
 * Posted when an automation upload succeeds.
 */
public class EmptyEventF extends Event {
}
