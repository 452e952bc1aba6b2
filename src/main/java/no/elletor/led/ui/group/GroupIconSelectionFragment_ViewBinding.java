package no.elletor.led.ui.group;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import d.b.b_2;
import d.b.d_2;

import app.group.listeners.StoragePermissions;

import p.a.a;

public class GroupIconSelectionFragment_ViewBinding implements Unbinder {
  public GroupIconSelectionFragment_ViewBinding(final GroupIconSelectionFragment target,
      View source) {
    target.recyclerView = d_2.e(source, R.id.icon_list, "field 'recyclerView'", RecyclerView.class);
    // The camera button opens the recording activity. Its result arrives through onCapturedPhoto,
    // not onActivityResult.
    View view = d_2.d(source, R.id.camera, "field 'camera' and method 'startCamera'");
    // The camera and album views are only looked up to attach listeners. They are not stored on
    // the fragment.
    ImageView camera = d_2.b(view, R.id.camera, "field 'camera'", ImageView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.startActivity(new Intent(target.getActivity(), GroupIconMediaRecordActivity.class));
      }
    });
    view = d_2.d(source, R.id.album, "field 'album' and method 'checkAlbumPermission'");
    ImageView album = d_2.b(view, R.id.album, "field 'album'", ImageView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        // The gallery opens directly only when storage permission is already granted. Otherwise it
        // opens from onRequestPermissionsResult with request code 1.
        if (a.a(target.requireActivity(), StoragePermissions.STORAGE_PERMISSIONS)) {
          target.openGallery();
        } else {
          target.requestPermissions(StoragePermissions.STORAGE_PERMISSIONS, 1);
        }
      }
    });
    target.placeHolder = d_2.e(source, R.id.icon_place_holder, "field 'placeHolder'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
