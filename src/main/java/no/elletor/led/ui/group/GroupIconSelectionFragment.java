/*
 * Lets the user choose a group's picture, either one of 18 built-in icons or a photo cropped to a
 * square. When the view is created, the group and its stored photo are read once from the
 * activity's SceneManagerViewModel and shown in the preview. Photos come from the gallery under
 * request 266 or from an ImageUri event while the fragment is attached. Both paths reserve a new
 * JPEG file and start the crop screen under request 6709, whose result fills the preview. Grid
 * taps and finished crops set the iconChosen and photoChosen flags, and the done menu item reads
 * them to write the photo or the icon id back into the group.
 */
package no.elletor.led.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.lifecycle.Observer;

import com.sgas.leddimapp.R;
import com.soundcloud.android.crop.CropImageActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.core.DeviceFilter;
import app.core.ImageUri;
import app.core.MeshStateHolder;
import app.db.entity.Group;
import app.db.entity.GroupPhoto;
import app.db.entity.SyncableEntity;
import app.home.CallbackFragment;
import app.util.UiHelper;
import app.automation.viewmodel.SceneManagerViewModel;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import no.elletor.led.SGApplication;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import androidx.lifecycle.ViewModelProviders;
import permissions.dispatcher.PermissionUtils;

public class GroupIconSelectionFragment extends CallbackFragment {

    @BindView(R.id.icon_list) public RecyclerView recyclerView;
    @BindView(R.id.icon_place_holder) public ImageView placeHolder;

    /**
     * File URI of the crop output for the latest photo. It is copied into the GroupPhoto on done.
     */
    public Uri photoUri;

    public GroupPhoto groupPhoto;
    /**
     * Grid position, not icon id, of the highlighted cell. It is -1 until the group loads or a
     * cell is tapped, and must go through nextIconIndex before it is stored as an icon id.
     */
    public int selectedIconIndex = -1;
    public IconGridAdapter iconAdapter;
    /**
     * The group being edited, taken from deviceLiveData; done changes it in place.
     */
    public Group iconSelection;
    public SceneManagerViewModel viewModel;
    /**
     * Names the reserved JPEG file and becomes the GroupPhoto uuid on done; photoCreatedAt below
     * is that file's modification time when it was reserved.
     */
    public String photoUuid;
    public Date photoCreatedAt;
    /**
     * True once a crop finishes; a later grid tap clears it again.
     */
    public boolean photoChosen;
    /**
     * Set when a grid icon is tapped, so "done" keeps an existing photo unless an icon was picked.
     */
    private boolean iconChosen;

    /**
     * Opens a chooser for any image type; the pick returns to onActivityResult under request code
     * 266.
     */
    public void openGallery() {
        EventBus.getDefault().post(new DeviceFilter());
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 266);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: the picked image is not used directly but is passed through the crop
        // screen first.
        if (requestCode == 266) {
            SGApplication.eventBus.post(new MeshStateHolder());
            // A cancelled or empty pick falls through and leaves every photo field unchanged.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Uri inputUri = data.getData();
                // have to do the crop

                photoUuid = UUID.randomUUID().toString();
                // A fresh random name for each pick means each crop writes to its own file in
                // internal storage rather than reusing an earlier photo's file.
                File imageFile = new File(getActivity().getApplicationContext().getFilesDir(), photoUuid + ".jpeg");
                if (!imageFile.exists()) {
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The time comes from the file just reserved, so it records when the pick
                // happened, not when the picture was taken.
                photoCreatedAt = new Date(imageFile.lastModified());
                Uri outputUri = Uri.fromFile(imageFile);
                Intent intent = new Intent();
                intent.setData(inputUri);
                // These extras ask the crop screen to write to outputUri, cap the result at 450 by
                // 450 pixels and keep a 1:1 aspect.
                intent.putExtra("output", outputUri);
                intent.putExtra("max_x", 450);
                intent.putExtra("max_y", 450);
                intent.putExtra("aspect_x", 1);
                intent.putExtra("aspect_y", 1);
                intent.setClass(getContext(), CropImageActivity.class);
                // Stored now, before the crop finishes, because done reads it later.
                photoUri = outputUri;
                startActivityForResult(intent, 6709);
                loaded = true;
            }
        }
        // Crop result from either the gallery or the camera path: the output is shown in the
        // preview, and photoChosen turns on the photo branch of done.
        if (requestCode == 6709 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("output");
            RequestBuilder<Drawable> request = Glide.with(this).asDrawable();
            request.load(uri);
            request.into(placeHolder);
            photoChosen = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach, so captured-photo events arrive only while the
        // fragment is attached.
        SGApplication.eventBus.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCapturedPhoto(ImageUri event) {
        Uri imageSourceUri = event.uri;
        photoUuid = UUID.randomUUID().toString();
        File imageFile = new File(getActivity().getFilesDir(), photoUuid + ".jpeg");
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        photoCreatedAt = new Date(imageFile.lastModified());
        Uri imageDestinationUri = Uri.fromFile(imageFile);
        Intent intent = new Intent();
        intent.setData(imageSourceUri);
        intent.putExtra("output", imageDestinationUri);
        intent.putExtra("max_x", 450);
        intent.putExtra("max_y", 450);
        intent.putExtra("aspect_x", 1);
        intent.putExtra("aspect_y", 1);
        intent.setClass(getContext(), CropImageActivity.class);
        photoUri = imageDestinationUri;
        startActivityForResult(intent, 6709);
        loaded = true;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to the activity, so this view model and its live data are shared with other
        // fragments of the same activity.
        viewModel = ViewModelProviders.of(getActivity())
                .get(SceneManagerViewModel.class);
        getActivity().setTitle(R.string.group_icon);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.group_icon_selection_menu, menu);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_icon_selection, container, false);
        ButterKnife.bind(this, rootView);
        iconAdapter = new IconGridAdapter();
        recyclerView.setAdapter(iconAdapter);
        // Three columns over 18 items gives six rows.
        RecyclerView.LayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);

        // Reads the group once, because the observer removes itself after the first value. The
        // stored icon id is turned into a grid position, e.g. icon id 6 highlights position 17.
        viewModel.deviceLiveData.observe(this, new Observer() {
            @Override public void onChanged(@Nullable Object o) {
                iconSelection = (Group) o;
                selectedIconIndex = previousIconIndex(iconSelection.iconId);
                updatePlaceHolder();
                viewModel.deviceLiveData.removeObserver(this);
            }
        });

        // The stored photo is kept only when the group is already loaded and uses a photo. If this
        // fires before deviceLiveData, iconSelection is null, the photo is dropped, and the
        // observer still removes itself.
        viewModel.groupInfo.observe(this, new Observer() {
            @Override public void onChanged(@Nullable Object o) {
                GroupPhoto groupPhotoFromDb = (GroupPhoto) o;
                if(iconSelection != null && iconSelection.usePhoto == true) {
                    groupPhoto = groupPhotoFromDb;
                    updatePlaceHolder();
                }
                viewModel.groupInfo.removeObserver(this);
            }
        });

        return rootView;
    }


    @Override public void onDetach() {
        super.onDetach();
        SGApplication.eventBus.unregister(this);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        if (item.getItemId() == R.id.done) {
            // Whichever choice came last wins: a photo cropped after an icon tap takes this
            // branch, while an icon tap clears photoChosen.
            if (photoChosen) {
                iconSelection.usePhoto = true;
                // Reuses the loaded photo record so its fields are overwritten instead of a second
                // record being made. Only a new record is tied to the group's serverId.
                if(groupPhoto == null) {
                    groupPhoto = new GroupPhoto();
                    groupPhoto.groupId = iconSelection.serverId;
                }
                groupPhoto.type = ".jpeg";
                groupPhoto.uuid = photoUuid;
                groupPhoto.photoUri = photoUri.toString();
                // updatePlaceHolder prefers photoUrl over photoUri, so clearing it makes the new
                // local file the one shown.
                groupPhoto.photoUrl = null;
                groupPhoto.syncState = SyncableEntity.SyncState.ToSync;
                groupPhoto.photoCreatedAt = photoCreatedAt;
                notifyDone();
                viewModel.groupInfo.setValue(groupPhoto);
            } else if (!iconSelection.usePhoto || iconChosen) {
                int iconIndex = nextIconIndex(selectedIconIndex);
                iconSelection.usePhoto = false;
                iconSelection.iconId = iconIndex;
                notifyDone();
            }
            loaded = false;
            // Leaves the screen after done whether or not anything changed.
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A photo group shows its remote URL first, then its local file, then a stock placeholder. A
     * photo group with no loaded record, or a group using an icon, shows the drawable for its icon
     * id.
     */
    private void updatePlaceHolder() {
        if(iconSelection == null) return;
        if (iconSelection.usePhoto) {
            if(groupPhoto != null ) {
                if(groupPhoto.photoUrl != null) {
                    RequestBuilder request = Glide.with(this).asDrawable();
                    request.load(groupPhoto.photoUrl);
                    request.into(placeHolder);
                } else if (groupPhoto.photoUri != null) {
                    RequestBuilder<Drawable> request = Glide.with(this).asDrawable();
                    request.load(Uri.parse(groupPhoto.photoUri));
                    request.into(placeHolder);
                } else {
                    Glide.with(this).load(R.drawable.group_photo_placeholder).into(placeHolder);
                }
            } else {
                placeHolder.setImageDrawable(UiHelper.getGroupIcon(getContext(), iconSelection.iconId));
            }
        } else {
            placeHolder.setImageDrawable(UiHelper.getGroupIcon(getContext(), iconSelection.iconId));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request the album button makes when storage permissions are missing;
        // if they are denied, nothing happens.
        if (requestCode == 1) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                openGallery();
            }
        }
    }

    public class IconGridAdapter extends RecyclerView.Adapter {
        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Cells are ordered by grid position, but the drawable comes from the mapped icon id,
            // so position 17 shows icon 6.
            int index = nextIconIndex(position);
            // The highlight compares positions, which matches how selectedIconIndex is stored.
            viewHolder.iconContainer.setSelected(selectedIconIndex == position);
            viewHolder.icon.setBackground(UiHelper.getGroupIcon(getContext(), index));
        }

        @NonNull @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                  int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_group_icon_item, parent, false);
            return new ViewHolder(view);
        }

        @Override public int getItemCount() {
            // A fixed count: positions 0 to 17 map onto icon ids 0 to 17 through nextIconIndex.
            return 18;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.group_icon) public ImageView icon;
        @BindView(R.id.icon_container) public ConstraintLayout iconContainer;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        // Selects the tapped icon and previews it in the place holder
        @OnClick(R.id.group_icon)
        void onGroupIconClicked() {
            // Marks an icon as picked, so done replaces even an existing photo, and clears
            // photoChosen so a photo cropped earlier is dropped.
            iconChosen = true;
            int previousIndex = selectedIconIndex;
            selectedIconIndex = getAdapterPosition();
            photoChosen = false;
            placeHolder.setImageDrawable(UiHelper.getGroupIcon(getContext(), nextIconIndex(selectedIconIndex)));
            // Only the old and new cells are redrawn. The old one is skipped when nothing was
            // selected (-1) or the same cell was tapped again.
            if (previousIndex >= 0 && previousIndex != selectedIconIndex) {
                iconAdapter.notifyItemChanged(previousIndex);
            }
            iconAdapter.notifyItemChanged(selectedIconIndex);
            loaded = true;
        }
    }

    /**
     * Converts an icon id to a grid position, the inverse of nextIconIndex. Ids 0 to 5 stay, id 6
     * moves to position 17, and ids 7 to 17 shift down by one, e.g. id 10 gives position 9.
     */
    private int previousIconIndex(int index) {
        if (index == 6) {
            index = 17;
        } else if (index >= 6) {
            index -= 1;
        }
        return index;
    }

    /**
     * Converts a grid position to an icon id. Positions below 6, including -1, stay as they are, 6
     * to 16 shift up by one, and 17 or more become 6, e.g. position 9 gives id 10.
     */
    private int nextIconIndex(int index) {
        if (index < 6) {
            return index;
        }
        if (index < 17) {
            index += 1;
        } else {
            index = 6;
        }
        return index;
    }
}
