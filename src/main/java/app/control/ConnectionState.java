/*
 * Two connection states, Connected and Searching, with no numeric codes.
 */
package app.control;

public enum ConnectionState {

    Connected,
    Searching

}
