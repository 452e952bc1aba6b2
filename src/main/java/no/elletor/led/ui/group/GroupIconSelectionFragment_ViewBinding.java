/*
 * Connects the icon selection layout to GroupIconSelectionFragment: it fills the grid and preview
 * fields and gives the camera and album buttons their click handling. The camera button opens
 * GroupIconMediaRecordActivity. The album button opens the gallery at once when storage
 * permissions are held, and otherwise requests them with code 1, which onRequestPermissionsResult
 * answers by opening the gallery once they are granted.
 */
package no.elletor.led.ui.group;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.group.listeners.StoragePermissions;

import pub.devrel.easypermissions.EasyPermissions;

public class GroupIconSelectionFragment_ViewBinding implements Unbinder {
  public GroupIconSelectionFragment_ViewBinding(final GroupIconSelectionFragment target,
      View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.icon_list, "field 'recyclerView'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.camera, "field 'camera' and method 'startCamera'");
    // The camera and album views are cast only to check their type; neither is stored on the
    // fragment.
    ImageView camera = Utils.castView(view, R.id.camera, "field 'camera'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startActivity(new Intent(target.getActivity(), GroupIconMediaRecordActivity.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.album, "field 'album' and method 'checkAlbumPermission'");
    ImageView album = Utils.castView(view, R.id.album, "field 'album'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        if (EasyPermissions.hasPermissions(target.requireActivity(), StoragePermissions.STORAGE_PERMISSIONS)) {
          target.openGallery();
        } else {
          target.requestPermissions(StoragePermissions.STORAGE_PERMISSIONS, 1);
        }
      }
    });
    target.placeHolder = Utils.findRequiredViewAsType(source, R.id.icon_place_holder, "field 'placeHolder'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
