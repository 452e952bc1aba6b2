package app.net.response;

/**
 * Posted when a circadian upload succeeds.
 */
public class CircadianUploadedEvent extends Event {
}
