/*
 * Shows a camera fragment for capturing a group icon once camera and storage permissions are held.
 * onCreate adds the fragment if the permissions are already granted; otherwise it asks for them
 * with request code 0. onRequestPermissionsResult adds the fragment on grant, and on denial picks
 * between a settings hint and a short toast. It uses the framework fragment manager and the
 * camera_container view.
 */
package no.elletor.led.ui.group;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.sgas.leddimapp.R;

import app.group.listeners.CameraStoragePermissions;
import app.home.VersionCheckActivity;
import androidx.core.app.ActivityCompat;
import permissions.dispatcher.PermissionUtils;

public class GroupIconMediaRecordActivity extends VersionCheckActivity {

    public GroupIconMediaRecordFragment cameraFragment;

    public GroupIconMediaRecordActivity() {
        super();

        // Created together with the activity. onCreate replaces it with the restored fragment when
        // one is already in the container.
        cameraFragment = new GroupIconMediaRecordFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_icon_mediator_record);

        if (PermissionUtils.hasSelfPermissions(this, CameraStoragePermissions.CAMERA_STORAGE_PERMISSIONS)) {
            // Adding only when the container is empty avoids stacking a second camera fragment
            // after recreation.
            if (getFragmentManager().findFragmentById(R.id.camera_container) == null) {
                getFragmentManager().beginTransaction()
                        .add(R.id.camera_container, cameraFragment)
                        .commit();
            } else {
                cameraFragment = (GroupIconMediaRecordFragment) getFragmentManager().findFragmentById(R.id.camera_container);
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    CameraStoragePermissions.CAMERA_STORAGE_PERMISSIONS,
                    0
            );
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 0) {
            if (!PermissionUtils.verifyPermissions(grantResults)) {
                boolean showRationale = false;
                int count = CameraStoragePermissions.CAMERA_STORAGE_PERMISSIONS.length;

                for(int i = 0; i < count; ++i) {
                    String permission = CameraStoragePermissions.CAMERA_STORAGE_PERMISSIONS[i];
                    // If no requested permission warrants a rationale after a denial, the system
                    // will typically not ask again. In that case a dialog points to system
                    // settings instead of showing the toast.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        showRationale = true;
                        break;
                    }
                }

                if (!showRationale) {
                    new AlertDialog.Builder(this)
                            .setMessage("Please go to system to allow the camera permission")
                            .setPositiveButton(R.string.confirm_button, null)
                            .show();
                    return;
                }

                Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            } else {
                // All permissions were granted, so the same fragment instance built in the
                // constructor is added now.
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.camera_container, cameraFragment)
                        .commit();
            }
        }
    }

    @Override
    public boolean shouldShowMenu() {
        // This screen hides the menu.
        return false;
    }
}
