/*
 * Shows one album's photos in a swipeable pager where the user marks pictures, with a horizontal
 * strip of current picks and a confirm button that shows the count against the limit. onCreate
 * loads the album named by the path extra, wires the views and registers with CameraManager, whose
 * add and remove notifications drive onItemAdded and onItemRemoved. Picks live in selectedImages
 * and are matched to photos by comparing each ImageItem's assetId with a PhotoItem's imageUri.
 * currentPosition must be set before updateSelectState runs, because that method stores it into
 * the matching pick.
 */
package com.obvomex.coach.camera.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.coach.app.listener.SelectItemListener;
import app.camera.adapter.PhotoAdapter;
import com.coach.lib.camera.adapter.PhotoPagerAdapter;
import app.camera.CameraHelper;
import app.camera.MediaUtils;
import app.bluetooth.ToastUtil;

import com.obvomex.coach.MainActivity;
import com.obvomex.coach.R;
import com.obvomex.coach.camera.CallBackPathListener;
import com.obvomex.coach.camera.base.BaseActivity;
import com.obvomex.coach.camera.CameraManager;
import com.obvomex.coach.camera.model.ImageItem;
import com.obvomex.coach.camera.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class ShowPictureActivity extends BaseActivity implements View.OnClickListener, SelectItemListener {

    /**
     * These are the Intent extra keys written by start and read in onCreate.
     */
    public static String EXTRA_TITLE = "title";

    public static String EXTRA_PATH = "path";

    public static String EXTRA_POSITION = "position";

    @Override
    public void onItemAdded(ImageItem imageItem) {
        // Both branches refresh the counter and the thumbnails, but only a native add also
        // re-checks whether the visible page is now picked.
        if (imageItem.isNative()) {
            updateSelectState(photos.get(currentPosition));
            refreshConfirmButton();
            thumbnailAdapter.notifyDataSetChanged();
        } else {
            refreshConfirmButton();
            thumbnailAdapter.notifyDataSetChanged();
        }
    }

    public List<PhotoItem> photos;

    public String title;

    public String albumUri;

    public int currentPosition;

    /**
     * Mirrors the select button for the visible page: onClick flips it, and updateSelectState
     * resets it from selectedImages.
     */
    public boolean isSelected = false;

    public ImageView backButton;

    public TextView titleView;

    public TextView selectButton;

    public ViewPager viewPager;

    public TextView confirmButton;

    public int initialPosition;

    public CameraHelper albumLoader;

    public RecyclerView recyclerView;

    /**
     * Launches the pager for the album keyed by path, and onCreate opens it at position.
     */
    public static void start(Context context, String path, String title, int position) {
        Intent intent = new Intent(context, ShowPictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_PATH, path);
        bundle.putInt(EXTRA_POSITION, position);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        } else if (view.getId() == R.id.btn_select && !photos.isEmpty()) {
            // The flag is flipped first and flipped back if the limit blocks the pick.
            isSelected = !isSelected;
            if (isSelected) {
                // When selectedImages already holds maxCount items, a toast states the limit and
                // nothing is added.
                if (selectedImages != null && selectedImages.size() >= CameraManager.getInst().maxCount()) {
                    ToastUtil.showToast(ShowPictureActivity.this, "最多选择" + CameraManager.getInst().maxCount() + "张图片");
                    isSelected = false;
                    return;
                }
                // The new pick is marked native and records this album and page, so
                // updateSelectState can match it later through its assetId.
                CameraManager.getInst().notifyAllSelectItemListener(true, new ImageItem(albumUri, currentPosition,
                        photos.get(currentPosition).getImageUri(), true), null);
            } else {
                CameraManager.getInst().notifyAllSelectItemListener(false, null, photos.get(currentPosition));
            }

        } else if (view.getId()==R.id.btn_confirm){
            // The path callback runs, when one is registered, before MainActivity is started with
            // an empty bundle.
            CallBackPathListener listener = CameraManager.getInst().listener();
            if (listener!=null){
                listener.selectPhotoPath();
            }
            Intent intent = new Intent(ShowPictureActivity.this,MainActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        // This is loaded first because refreshConfirmButton, updateSelectState and the thumbnail
        // adapter below all read it.
        selectedImages = CameraManager.getInst().getHavePhoto();
        findViews();
        bindListeners();
        albumUri = getIntent().getStringExtra(EXTRA_PATH);
        albumLoader = new CameraHelper(this);
        // The album is looked up by the path extra. If no albums load, photos falls back to an
        // empty list below so the pager and the size checks still work.
        if (!albumLoader.getAlbums().isEmpty()) {
            photos = albumLoader.getAlbums().get(albumUri).getPhotos();
        }
        if (photos == null) {
            photos = new ArrayList<PhotoItem>();
        }
        title = getIntent().getStringExtra(EXTRA_TITLE);
        initialPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        titleView.setText(title);
        refreshConfirmButton();
        // currentPosition must be set before updateSelectState, which writes it into the matching
        // pick.
        currentPosition = initialPosition;
        // An empty album has no starting page to mark.
        if (currentPosition < photos.size()) {
            updateSelectState(photos.get(currentPosition));
        }
        viewPager.setAdapter(new PhotoPagerAdapter(ShowPictureActivity.this, photos));
        viewPager.setCurrentItem(initialPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                PhotoItem photo = photos.get(position);
                updateSelectState(photo);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setupRecyclerView();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in bindListeners so that CameraManager stops calling into
        // this activity's views once it is destroyed.
        CameraManager.getInst().unRegisterListener(this);
        super.onDestroy();
    }

    /**
     * Updates the select button for the given photo.
     */
    public void updateSelectState(PhotoItem item) {
        // With no picks the button is simply cleared, and the early return also keeps
        // getSelectedIndex from running on an empty list.
        if (selectedImages == null || selectedImages.size() == 0) {
            selectButton.setSelected(false);
            return;
        }
        boolean selected = false;
        for (int i = 0; i < selectedImages.size(); i++) {
            ImageItem cameraItem = selectedImages.get(i);
            // A pick matches when its assetId equals the photo's imageUri, and the first match
            // also takes this album's URI and the current page index.
            if (cameraItem.getAssetId().equals(item.getImageUri())) {
                selected = true;
                cameraItem.setAlbumUri(albumUri);
                cameraItem.setAlbumPosition(currentPosition);
                break;
            }
        }
        if (selected) {
            isSelected = true;
            selectButton.setText(getSelectedIndex(item) + "");
            selectButton.setSelected(true);
        } else {
            isSelected = false;
            selectButton.setText("");
            selectButton.setSelected(false);
        }
    }

    public final void bindListeners() {
        backButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        CameraManager.getInst().addSelectItemListener(this);

    }

    public final void findViews() {
        backButton = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.title_bar);
        selectButton = findViewById(R.id.btn_select);
        viewPager = findViewById(R.id.album_viewpager);
        confirmButton = findViewById(R.id.btn_confirm);
        recyclerView = findViewById(R.id.rv_select_image);
    }

    /**
     * Returns the 1-based place of item in selectedImages, minus the non-native picks counted up
     * to and including the match. For picks [non-native A, native B, native C] and item C, the
     * loop stops at i = 2 with nonNativeCount 1, so 3 becomes 2.
     */
    public int getSelectedIndex(PhotoItem item) {
        int nonNativeCount = 0;
        int selectIndex = selectedImages.size() + 1;
        for (int i = 0; i < selectedImages.size(); i++) {
            ImageItem cameraItem = selectedImages.get(i);
            if (!cameraItem.isNative()) {
                nonNativeCount++;
            }
            if (cameraItem.getAssetId().equals(item.getImageUri())) {
                selectIndex = i + 1;
                break;
            }
        }
        // If selectIndex is still size + 1, no match was found, so it drops to 0 before the
        // subtraction.
        if (selectIndex > selectedImages.size()) {
            selectIndex = 0;
        }
        // non-native items up to this one are not numbered
        selectIndex = selectIndex - nonNativeCount;
        return selectIndex;
    }

    public void refreshConfirmButton() {
        // With nothing picked the button is disabled and shows a zero count. Otherwise the strip
        // scrolls to the last pick and the text shows the count over maxCount.
        if (selectedImages == null || selectedImages.size() <= 0) {
            confirmButton.setEnabled(false);
            confirmButton.setText("(0/" + CameraManager.getInst().maxCount() + ") 确定");
        } else {
            confirmButton.setEnabled(true);
            recyclerView.scrollToPosition((selectedImages.size()-1));
            confirmButton.setText("(" + selectedImages.size() + "/" + CameraManager.getInst().maxCount() + ") 确定");

        }
    }

    public List<ImageItem> selectedImages;

    public PhotoAdapter thumbnailAdapter;

    public void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The adapter is built once around selectedImages, and later calls only refresh it.
        if (recyclerView.getAdapter() == null) {
            thumbnailAdapter = new PhotoAdapter(selectedImages, this,
                    new PhotoAdapter.OnRemoveListener() {
                        @Override
                        public void onRemove(int position) {
                            // A removal from the strip is announced through CameraManager rather
                            // than by editing selectedImages here.
                            CameraManager.getInst().notifyAllSelectItemListener(false, selectedImages.get(position), null);
                        }
                    });
            recyclerView.setAdapter(thumbnailAdapter);
        }else {
            thumbnailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemRemoved(ImageItem imageItem) {
        // Only native removals are handled. After MediaUtils.clearItems runs on selectedImages,
        // the visible page, the counter and the thumbnails are refreshed.
        if (imageItem.isNative()) {
            MediaUtils.clearItems(selectedImages);
            updateSelectState(photos.get(currentPosition));
            refreshConfirmButton();
            thumbnailAdapter.notifyDataSetChanged();
        }
    }
}
