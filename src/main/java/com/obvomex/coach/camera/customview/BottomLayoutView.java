/*
 * Builds a bottom panel for picking photos: a four-column grid of the current album, a switchable
 * album list, a horizontal strip of chosen items and a confirm button showing the count. Album
 * data comes from CameraHelper and is reloaded once storage permission is granted. Taps on the
 * grid ask CameraManager to add or remove a selection instead of editing state here. While
 * attached, the view is registered as a selection listener, and its onItemAdded and onItemRemoved
 * callbacks refresh the grid cells, the strip and the button. Grid slot 0 is an extra leading
 * cell, so photo index i sits at grid position i + 1.
 */
package com.obvomex.coach.camera.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coach.app.listener.SelectItemListener;
import common.media.picker.album.SelectItemListener2;
import app.camera.adapter.AlbumAdapter;
import app.camera.adapter.PhotoAdapter;
import app.camera.adapter.PhotoGridAdapter;
import app.camera.CameraHelper;
import app.camera.MediaUtils;
import app.camera.StorageHelper;
import app.camera.StringUtils;
import app.bluetooth.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import com.obvomex.coach.MainActivity;
import com.obvomex.coach.R;
import com.obvomex.coach.camera.CallBackPathListener;
import com.obvomex.coach.camera.CameraManager;
import com.obvomex.coach.camera.model.Album;
import com.obvomex.coach.camera.model.ImageItem;
import com.obvomex.coach.camera.model.PhotoItem;
import com.obvomex.coach.camera.ui.ShowPictureActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class BottomLayoutView extends FrameLayout implements SelectItemListener2,SelectItemListener {

    /**
     * Receives taps on grid slot 0, which only get through while the selection is below
     * CameraManager's maximum.
     */
    public interface CallBackClickListener {
        void onSelectClick();
    }

    public PhotoGridAdapter detailAdapter;
    public PhotoAdapter selectedAdapter;
    public AlbumAdapter albumAdapter;
    public SwipeRecyclerView detailList;
    public SwipeRecyclerView albumList;
    /**
     * Maps each album key to its album; albumNames gives the order, so list position n and the
     * default album at index 0 both resolve through albumNames first.
     */
    public Map<String, Album> albums;
    public List<String> albumNames;
    public TextView albumTitle;
    public Context hostContext;
    public CallBackClickListener callBackClickListener;
    public LinearLayout permissionLayout;
    /**
     * Photos of the album shown in the grid; the selection callbacks index it by an item's album
     * position to flip its checked flag.
     */
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public TextView confirmButton;
    public RecyclerView selectedList;
    /**
     * Album shown in the grid; it stays null when no first album resolves, and new selections and
     * the removal callbacks read its URI.
     */
    public Album currentAlbum;
    public long lastClickTime = 0;

    /**
     * Holds the list returned by CameraManager.getHavePhoto(); the selected strip adapter, the
     * limit checks and the confirm button count all read it.
     */
    public List<ImageItem> selectedItems = CameraManager.getInst().getHavePhoto();

    public BottomLayoutView(Context context) {
        this(context, null);
    }

    public BottomLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
        // Inflated without attaching and then added, so the layout root becomes this frame's
        // child; initAlbums runs before initViews because the adapter setup reads albums and
        // albumNames.
        View contentView = LayoutInflater.from(context).inflate(R.layout.bottom_layout, this, false);
        addView(contentView);
        initAlbums(context);
        initViews();
    }

    /**
     * 初始化相册数据
     */
    public final void initAlbums(Context context) {
        CameraHelper helper = new CameraHelper(context);
        albums = helper.getAlbums();
        albumNames = helper.getAlbumPaths();
        // The first album becomes current only when the name list is non-empty and that name maps
        // to an album; otherwise currentAlbum keeps its previous value, null on first
        // construction.
        if (albumNames != null && albumNames.size() > 0 && albums != null && albums.get(albumNames.get(0)) != null) {
            currentAlbum = albums.get(albumNames.get(0));
        }
    }


    public final void initViews() {
        ImageView back = findViewById(R.id.back);
        albumTitle = findViewById(R.id.album_txt);
        RelativeLayout album_btn = findViewById(R.id.album_btn);
        detailList = findViewById(R.id.mediadetail_list);
        albumList = findViewById(R.id.mediatype_list);
        Button btnAgree = findViewById(R.id.btn_agree);
        permissionLayout = findViewById(R.id.permission_layout);
        confirmButton = findViewById(R.id.tv_select_confirm);
        selectedList = findViewById(R.id.selected_list);
        // In multi-select mode the button shows the count against the limit, for example 2
        // selected of 9 gives "(2/9) 确定"; in single mode it is hidden and a tapped photo goes
        // straight to processPhotoItem.
        if (CameraManager.getInst().isSupportMulti()) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(true);
            confirmButton.setText("(" + selectedItems.size() + "/" + CameraManager.getInst().maxCount() + ") 确定");
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        album_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the photo grid and the album list; exactly one of them is
                // visible after each tap.
                if (detailList.getVisibility() == View.VISIBLE) {
                    detailList.setVisibility(View.GONE);
                    albumList.setVisibility(View.VISIBLE);
                } else {
                    detailList.setVisibility(View.VISIBLE);
                    albumList.setVisibility(View.GONE);
                }
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity with an empty bundle; no selection is reported on this path.
                Intent intent = new Intent(hostContext, MainActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                hostContext.startActivity(intent);
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when storage access is already held. If the user chose never to
                // be asked again, only the settings page can grant it, so that page opens and the
                // load is retried on return; otherwise a runtime request runs, a grant triggers
                // the load and a denial leaves the permission layout showing.
                if (AndPermission.hasPermissions(hostContext, Permission.Group.STORAGE)) {
                    return;
                }
                if (AndPermission.hasAlwaysDeniedPermission(hostContext, Permission.Group.STORAGE)) {
                    Setting request = AndPermission.with(hostContext)
                            .runtime().setting();
                    request.onComeback(new Setting.Action() {
                        @Override
                        public void onAction() {
                            checkPermissionAndLoad();
                        }
                    });
                    request.start();
                } else {
                    AndPermission.with(hostContext)
                            .runtime()
                            .permission(Permission.Group.STORAGE)
                            .onGranted(permissions -> {
                                checkPermissionAndLoad();
                            })
                            .onDenied(permissions -> {
                            }).start();

                }
            }

        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no path listener registered the tap does nothing; otherwise the listener is
                // told to deliver the selected paths before MainActivity starts in a new task.
                CallBackPathListener listener = CameraManager.getInst().listener();
                if (listener != null) {
                    listener.selectPhotoPath();
                    Intent intent = new Intent(hostContext, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//FLAG 新建堆栈
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    hostContext.startActivity(intent);
                }

            }
        });
        // Adapters are set up before checkPermissionAndLoad because that method calls updatePhotos
        // on detailAdapter.
        setupSelectedList();
        setDetailAdapter(hostContext);
        setTypeAdapter(hostContext);
        checkPermissionAndLoad();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and unregistered on detach, so selection changes made
        // elsewhere reach this view only while it is in a window.
        CameraManager.getInst().addSelectItemListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        CameraManager.getInst().unRegisterListener(this);
        super.onDetachedFromWindow();
    }

    public void setupSelectedList() {
        selectedList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The strip adapter is created once over selectedItems and later calls only refresh it.
        // Removing from the strip asks the manager to remove that item rather than editing the
        // list here.
        if (null == (selectedList.getAdapter())) {
            selectedAdapter = new PhotoAdapter(selectedItems, getContext(), new PhotoAdapter.OnRemoveListener() {
                @Override
                public void onRemove(int position) {
                    CameraManager.getInst().notifyAllSelectItemListener(false, selectedItems.get(position), null);
                }
            });
            selectedList.setAdapter(selectedAdapter);
        } else {
            selectedAdapter.notifyDataSetChanged();
        }
    }

    public void setCallBackClickListener(CallBackClickListener callBackClickListener) {
        this.callBackClickListener = callBackClickListener;
    }

    public void setDetailAdapter(Context context) {
        detailList.setVisibility(View.VISIBLE);
        albumTitle.setText(getResources().getString(R.string.str_all));
        detailList.setLayoutManager(new GridLayoutManager(hostContext, 4, GridLayoutManager.VERTICAL, false));
        int space = 2;
        detailList.addItemDecoration(new DefaultItemDecoration(getResources().getColor(android.R.color.white), space, space));

        // On the first call the grid starts on the first album when it resolves, or on an empty
        // list with an empty album URI; later calls only refresh the existing adapter.
        if (detailList.getAdapter() == null) {

            if (albumNames != null && albumNames.size() > 0 && albums != null && albums.get(albumNames.get(0)) != null) {
                photos = albums.get(albumNames.get(0)).getPhotos();
                currentAlbum = albums.get(albumNames.get(0));
                detailAdapter = new PhotoGridAdapter(context, albums.get(albumNames.get(0)).getPhotos(), currentAlbum.getAlbumUri());

            } else {
                detailAdapter = new PhotoGridAdapter(context, new ArrayList<PhotoItem>(), "");
            }
            detailList.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Slot 0 is the leading cell: at the limit it shows a toast, otherwise it
                    // forwards to callBackClickListener if one is set.
                    if (position == 0) {
                        if (selectedItems.size() >= CameraManager.getInst().maxCount()) {
                            ToastUtil.showToast(hostContext, "最多选择" + CameraManager.getInst().maxCount() + "张图片");
                        } else {
                            if (callBackClickListener != null) {
                                callBackClickListener.onSelectClick();
                            }
                        }

                    } else {
                        // Other slots act only when more than 1000 ms separate now from
                        // lastClickTime. Slot p maps to photo p - 1, so slot 5 opens photo 4;
                        // photos with an empty URI are ignored.
                        if (System.currentTimeMillis() - lastClickTime > 1000) {
                            ArrayList<PhotoItem> items = detailAdapter.getPhotoItems();
                            PhotoItem photoItem = items.get(position - 1);
                            if (TextUtils.isEmpty(photoItem.getImageUri())) {
                                return;
                            }
                            if (!CameraManager.getInst().isSupportMulti()) {
                                // hostContext is cast to Activity here, so in single mode this
                                // view must be hosted directly by an activity.
                                CameraManager.getInst().processPhotoItem((Activity) hostContext, photoItem, CameraManager.getInst().isNeedCrop());

                            } else {
                                // Multi mode opens the preview at the tapped photo's index within
                                // the current album, passing the title shown above the grid.
                                ShowPictureActivity.start(getContext(), currentAlbum.getAlbumUri(), albumTitle.getText().toString().trim(), position - 1);
                            }
                        }

                    }

                }
            });

            // This view receives onPhotoToggle from the adapter when a photo's check control is
            // used.
            detailAdapter.setItemListener(this);
            detailList.setAdapter(detailAdapter);
        } else {
            detailAdapter.notifyDataSetChanged();
        }

    }

    public void setTypeAdapter(Context context) {
        albumList.setVisibility(GONE);
        albumList.setLayoutManager(new LinearLayoutManager(hostContext, RecyclerView.VERTICAL, false));
        // The spacing is added once, though this runs again on every album reload.
        if (albumList.getItemDecorationCount() == 0) {
            albumList.addItemDecoration(new DefaultItemDecoration(getResources().getColor(android.R.color.white), 14, 14));
        }
        // A new adapter is built on every call so a reload shows the new album data; the click
        // listener is attached only the first time, but it reads the albums and albumNames fields
        // at click time, so it sees the latest data.
        albumAdapter = new AlbumAdapter(context, albums, albumNames);
        if (albumList.getAdapter() == null) {
            albumList.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    currentAlbum = albums.get(albumNames.get(position % albumNames.size()));
                    // The all-photos album is titled with the str_all string; other titles longer
                    // than 13 characters are cut to their first 11 plus "...", so a 20-character
                    // name shows as 14 characters.
                    String title = StringUtils.equalsIgnoreCaseNullSafe(StorageHelper.getInstance().getAllAlbumUri(), currentAlbum.getAlbumUri()) ? getResources().getString(R.string.str_all) : (currentAlbum.getTitle().length() > 13 ? currentAlbum.getTitle().substring(0, 11) + "..." : currentAlbum.getTitle());
                    albumTitle.setText(title);
                    detailList.setVisibility(VISIBLE);
                    albumList.setVisibility(GONE);
                    // The grid switches to the tapped album, and the adapter gets both its photos
                    // and its URI, which later selections record.
                    photos = albums.get(albumNames.get(position)).getPhotos();
                    currentAlbum = albums.get(albumNames.get(position));
                    detailAdapter.updatePhotos(albums.get(albumNames.get(position)).getPhotos(), currentAlbum.getAlbumUri());
                }
            });

        }
        albumList.setAdapter(albumAdapter);

    }


    @Override
    public void onItemAdded(ImageItem imageItem) {
        //已经被选中
        if (imageItem.getAlbumPosition() < photos.size()) {
            // Only an item whose album position fits the current photos list is marked; its grid
            // cell is position + 1, so photo 4 refreshes slot 5. Items outside that range leave
            // the grid, strip and button untouched.
            photos.get(imageItem.getAlbumPosition()).setChecked(true);
            detailAdapter.notifyItemChanged(imageItem.getAlbumPosition() + 1);
            selectedAdapter.notifyDataSetChanged();
            MediaUtils.clearItems(selectedItems);
            updateConfirmButton();
        }
    }

    @Override
    public void onItemRemoved(ImageItem imageItem) {
        //刷新adapter

        if (imageItem.getAssetId().isEmpty()) {
            // An empty asset id refreshes only the strip; no grid cell is touched.
            selectedAdapter.notifyDataSetChanged();
        } else {
            if (imageItem.getAlbumUri() != null) {
                // A removal from the album on screen unchecks that photo and redraws its cell,
                // then redraws the cells of every native selected item in the same album.
                if (imageItem.getAlbumUri().equals(currentAlbum.getAlbumUri())) {
                    if (imageItem.getAlbumPosition() < photos.size()) {
                        photos.get(imageItem.getAlbumPosition()).setChecked(false);
                        detailAdapter.notifyItemChanged(imageItem.getAlbumPosition() + 1);
                        // Iterable.forEach needs API 24; on older devices only the unchecked cell
                        // and the strip are refreshed.
                        if (selectedItems != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            selectedItems.forEach(new Consumer<ImageItem>() {
                                @Override
                                public void accept(ImageItem itemImage) {
                                    //查询所有native
                                    if (itemImage.isNative() && itemImage.getAlbumUri() != null) {
                                        if (itemImage.getAlbumUri().equals(currentAlbum.getAlbumUri())) {
                                            detailAdapter.notifyItemChanged(itemImage.getAlbumPosition() + 1);
                                        }
                                    }
                                }
                            });
                        }
                        selectedAdapter.notifyDataSetChanged();
                    }
                } else {
                    // For a removal from another album nothing on this grid is unchecked; only the
                    // cells of native selected items in the shown album are redrawn, followed by
                    // the strip.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        selectedItems.forEach(new Consumer<ImageItem>() {
                            @Override
                            public void accept(ImageItem itemImage) {
                                //查询所有native
                                if (itemImage.isNative() && itemImage.getAlbumUri() != null) {
                                    if (itemImage.getAlbumUri().equals(currentAlbum.getAlbumUri())) {
                                        detailAdapter.notifyItemChanged(itemImage.getAlbumPosition() + 1);
                                    }
                                }
                            }
                        });
                    }
                    selectedAdapter.notifyDataSetChanged();
                }
            } else {
                // When the removed item has no album URI, only the shown album's native selected
                // cells are redrawn, and only if an album is current; the strip is not refreshed
                // on this branch.
                if (currentAlbum != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        selectedItems.forEach(new Consumer<ImageItem>() {
                            @Override
                            public void accept(ImageItem itemImage) {
                                //查询所有native
                                if (itemImage.isNative() && itemImage.getAlbumUri() != null) {
                                    if (itemImage.getAlbumUri().equals(currentAlbum.getAlbumUri())) {
                                        detailAdapter.notifyItemChanged(itemImage.getAlbumPosition() + 1);
                                    }
                                }
                            }
                        });
                    }

                }
            }
        }

        // The button count is refreshed on every branch.
        updateConfirmButton();
    }

    @Override
    public void onPhotoToggle(PhotoItem photoItem, int position) {
        // Ignored in single mode, where the grid's item click handles photos instead.
        if (CameraManager.getInst().isSupportMulti()) {
            handleItemSelect(photoItem, position, photoItem.isChecked());
        }
    }

    public final void handleItemSelect(PhotoItem photoItem, int position, boolean itemChecked) {
        // itemChecked is the state before the toggle. An unchecked photo is added if the selection
        // is below the limit, recording the current album URI, its position and image URI; a
        // checked one is removed by its PhotoItem.
        if (!itemChecked) {
            if (selectedItems != null && selectedItems.size() < CameraManager.getInst().maxCount()) {
                ImageItem imageItem = new ImageItem(currentAlbum.getAlbumUri(), position, photoItem.getImageUri(), true);
                CameraManager.getInst().notifyAllSelectItemListener(true, imageItem, null);
            } else {
                ToastUtil.showToast(hostContext, "最多选择" + CameraManager.getInst().maxCount() + "张图片");
            }
        } else {
            CameraManager.getInst().notifyAllSelectItemListener(false, null, photoItem);
        }
    }


    public void checkPermissionAndLoad() {
        // When access is held, the permission layout is hidden and the albums are reloaded, with
        // the first album put back in the grid and the album list rebuilt; if permissionLayout is
        // missing it returns before loading anything. Without access the layout is shown.
        if (AndPermission.hasPermissions(hostContext, Permission.Group.STORAGE)) {
            if (null != permissionLayout) {
                permissionLayout.setVisibility(GONE);
            } else {
                return;
            }
            initAlbums(hostContext);
            if (albumNames != null && albumNames.size() > 0 && albums != null && albums.get(albumNames.get(0)) != null) {
                currentAlbum = albums.get(albumNames.get(0));
                photos = albums.get(albumNames.get(0)).getPhotos();
                detailAdapter.updatePhotos(albums.get(albumNames.get(0)).getPhotos(), currentAlbum.getAlbumUri());
                setTypeAdapter(hostContext);
            }

        } else {
            permissionLayout.setVisibility(VISIBLE);
        }

    }


    public final void updateConfirmButton() {
        // A non-empty selection enables the button and scrolls the strip to its newest item; an
        // empty one disables it. Both show the same count text.
        if (selectedItems.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setText("("
                    + selectedItems.size() + "/" + CameraManager.getInst().maxCount() + ") 确定");
            selectedList.scrollToPosition(selectedItems.size() - 1);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setText("("
                    + selectedItems.size() + "/" + CameraManager.getInst().maxCount() + ") 确定");
        }
    }

}
