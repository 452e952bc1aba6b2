package app.net.response;

/**
 * The user logged out.
 */
public class EmptyEventJ extends Event {
}
