/*
 * Event carrying one token string in a final field.
 */
package app.net.response;

public class TokenEvent extends Event {

    public final String token;

    public TokenEvent(String token) {
        this.token = token;
    }
}
