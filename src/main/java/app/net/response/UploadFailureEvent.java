/*
 * Failure holder that GoogleHomePermissionUploader posts when the upload request fails.
 */
package app.net.response;

public class UploadFailureEvent extends ErrorHolder {

    public UploadFailureEvent(Exception e) {
        super(e);
    }

}
