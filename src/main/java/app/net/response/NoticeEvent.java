/*
 * Field-free event; subscribers react to its type alone.
 */
package app.net.response;

public class NoticeEvent extends Event {
}
