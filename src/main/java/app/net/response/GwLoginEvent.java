/*
 * Posted when a gateway login reply reports status 200.
 */
package app.net.response;

public class GwLoginEvent extends Event {
    public GwLoginEvent(String roomId) {

    }
}
