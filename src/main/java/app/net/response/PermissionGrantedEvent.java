/*
 * Field-free event that GoogleHomePermissionUploader posts after a successful upload.
 */
package app.net.response;

public class PermissionGrantedEvent extends Event {
}
