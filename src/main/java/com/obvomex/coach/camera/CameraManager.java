/*
 * Holds the settings and shared state of a photo-picking flow in one process-wide instance.
 * Builder.build configures that single instance through initManager, and openCamera then starts
 * CameraActivity. processPhotoItem either sends a taken photo on to cropping or records a chosen
 * photo and closes the screen. The selected photos live in havePhoto, which
 * notifyAllSelectItemListener and processPhotoItem change and report to SelectItemListeners. The
 * cameras stack tracks open camera screens so close can finish them together.
 */
package com.obvomex.coach.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.coach.app.listener.SelectItemListener;

import com.obvomex.coach.camera.model.ImageItem;
import com.obvomex.coach.camera.model.PhotoItem;
import com.obvomex.coach.camera.ui.CameraActivity;
import com.obvomex.coach.camera.ui.CropPhotoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CameraManager implements Serializable {

    /**
     * Created lazily by getInst; Builder.build returns this same instance rather than a new one.
     */
    public static CameraManager mInstance;
    /**
     * Camera screens registered through addActivity and finished in bulk by close.
     */
    public Stack<Activity> cameras = new Stack<>();
    public int maxCount;
    public boolean isSupportMulti;
    /**
     * Starts as true, but initManager copies the Builder's value, whose default is false. Building
     * without isNeedCrop(true) therefore turns cropping off.
     */
    public boolean isNeedCrop = true;
    public Context mContext;
    public CallBackPathListener pathListener;
    /**
     * The same list object passed to Builder.havenImages, so adds and removes here change the
     * caller's list too.
     */
    public List<ImageItem> havePhoto;
    public List<SelectItemListener> selectItemListeners;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads that both saw null from creating two instances.
     */
    public static CameraManager getInst() {
        if (mInstance == null) {
            synchronized (CameraManager.class) {
                if (mInstance == null) {
                    mInstance = new CameraManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Overwrites every setting, including the listener list. That list becomes a new empty list or
     * null, so listeners added before a build are dropped.
     */
    public void initManager(Builder builder) {
        maxCount = builder.maxCount;
        isSupportMulti = builder.isSupportMulti;
        isNeedCrop = builder.isNeedCrop;
        mContext = builder.mContext;
        pathListener = builder.pathListener;
        havePhoto = builder.havenImages;
        selectItemListeners = builder.selectItemListeners;
    }

    /**
     * Creates the list on first use and adds the listener unless the same object, compared by
     * identity, is already present, so one listener is not called twice for an event.
     */
    public void addSelectItemListener(SelectItemListener selectItemListener) {
        if (selectItemListeners == null) {
            selectItemListeners = new ArrayList<>();
            selectItemListeners.add(selectItemListener);
        } else {
            boolean flag = false;
            for (int i = 0; i < selectItemListeners.size(); i++) {
                if (selectItemListeners.get(i) == selectItemListener) {
                    flag = true;
                }
            }
            if (!flag) {
                selectItemListeners.add(selectItemListener);
            }
        }
    }

    /**
     * Removes only the first entry identical to the argument; does nothing when the list is null.
     */
    public void unRegisterListener(SelectItemListener selectItemListener) {
        if (selectItemListeners != null) {
            for (int i = 0; i < selectItemListeners.size(); i++) {
                if (selectItemListeners.get(i) == selectItemListener) {
                    selectItemListeners.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Without a listener list, the call returns without touching havePhoto. Adding appends the
     * item and tells every listener. Removing deletes one matching item from havePhoto and reports
     * the stored item, not the argument, to every listener; if nothing matches, no listener is
     * called.
     */
    public void notifyAllSelectItemListener(boolean add, ImageItem item, PhotoItem photoItem) {
        if (selectItemListeners != null) {
            if (add) {
                CameraManager.getInst().getHavePhoto().add(item);
                for (int i = 0; i < selectItemListeners.size(); i++) {
                    selectItemListeners.get(i).onItemAdded(item);
                }
            } else {
                ImageItem removedItem = null;
                // A PhotoItem is matched by comparing its image URI with each stored item's asset
                // id.
                if (photoItem != null) {
                    String imageUri = photoItem.getImageUri();
                    List<ImageItem> havenPhotos = CameraManager.getInst().getHavePhoto();

                    if (havenPhotos != null && havenPhotos.size() > 0) {
                        for (int i = 0; i < havenPhotos.size(); i++) {
                            ImageItem tempItem = havenPhotos.get(i);
                            if (tempItem.getAssetId().equals(imageUri)) {
                                removedItem = tempItem;
                                havenPhotos.remove(i);
                                break;
                            }
                        }
                        if (removedItem != null) {
                            for (int i = 0; i < selectItemListeners.size(); i++) {
                                selectItemListeners.get(i).onItemRemoved(removedItem);
                            }
                        }
                    }
                } else {
                    if (item == null) {
                        return;
                    } else {
                        List<ImageItem> havenPhotos = CameraManager.getInst().getHavePhoto();
                        // Native items are matched by asset id and others by display path; only
                        // the first match is removed.
                        if (item.isNative()) {
                            for (int i = 0; i < havenPhotos.size(); i++) {
                                if (item.getAssetId().equals(havenPhotos.get(i).getAssetId())) {
                                    removedItem = havenPhotos.get(i);
                                    havenPhotos.remove(i);
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < havenPhotos.size(); i++) {
                                if (havenPhotos.get(i).getDisplayPath().equals(item.getDisplayPath())) {
                                    removedItem = havenPhotos.get(i);
                                    havenPhotos.remove(i);
                                    break;
                                }
                            }
                        }
                        if (removedItem != null) {
                            for (int i = 0; i < selectItemListeners.size(); i++) {
                                selectItemListeners.get(i).onItemRemoved(removedItem);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * mContext must already be set by a build; the channel name reaches CameraActivity as the
     * "images" extra.
     */
    public void openCamera(String messageChannel) {
        Intent cameraIntent = new Intent(mContext, CameraActivity.class);
        cameraIntent.putExtra("images", messageChannel);
        mContext.startActivity(cameraIntent);
    }

    public void processPhotoItem(Activity from, PhotoItem photoItem, boolean isTake) {
        Uri uri;
        if (photoItem.getImageUri().startsWith("file:")) {
            uri = Uri.parse(photoItem.getImageUri());
        } else {
            uri = Uri.parse("file://" + photoItem.getImageUri());
        }
        // A freshly taken photo goes to CropPhotoActivity, whose result returns to the calling
        // activity under request code 6709; the calling activity stays open.
        if (isTake) {
            Intent cropIntent = new Intent(from, CropPhotoActivity.class);
            cropIntent.setData(uri);
            from.startActivityForResult(cropIntent, 6709);
        } else {
            if (pathListener != null) {
                // A chosen photo is added straight to havePhoto and the path listener is told.
                // Without a listener nothing is recorded, but the screen still closes.
                ImageItem imageItem = new ImageItem(uri.getPath(), "", true);
                CameraManager.getInst().getHavePhoto().add(imageItem);
                pathListener.selectPhotoPath();
            }
            from.finish();
        }
    }

    public int maxCount() {
        return maxCount;
    }

    public boolean isSupportMulti() {
        return isSupportMulti;
    }

    public boolean isNeedCrop() {
        return isNeedCrop;
    }

    public Context context() {
        return mContext;
    }

    public CallBackPathListener listener() {
        return pathListener;
    }

    public void addActivity(Activity activity) {
        cameras.add(activity);
    }

    public Stack<Activity> getCameras() {
        return cameras;
    }

    public void removeActivity(Activity cameraActivity) {
        cameras.remove(cameraActivity);
    }

    /**
     * Each finish is tried on its own and failures are ignored, so one screen cannot keep the rest
     * open; the stack is emptied afterwards.
     */
    public void close() {
        for (Activity activity : cameras) {
            try {
                activity.finish();
            } catch (Exception e) {

            }
        }
        cameras.clear();
    }

    public List<ImageItem> getHavePhoto() {
        return havePhoto;
    }

    /**
     * Collects settings for initManager. Its fields start at Java defaults, so isNeedCrop is false
     * and both lists are null unless set.
     */
    public static class Builder implements Serializable {
        public int maxCount;
        public boolean isSupportMulti;
        public boolean isNeedCrop;
        public Context mContext;
        public CallBackPathListener pathListener;
        public List<ImageItem> havenImages;
        public List<SelectItemListener> selectItemListeners;

        public Builder() {

        }

        public Builder maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder supportMulti(boolean supportMulti) {
            this.isSupportMulti = supportMulti;
            return this;
        }

        public Builder isNeedCrop(boolean isNeedCrop) {
            this.isNeedCrop = isNeedCrop;
            return this;
        }

        public Builder Context(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder pathListener(CallBackPathListener pathListener) {
            this.pathListener = pathListener;
            return this;
        }

        public Builder havenImages(List<ImageItem> images) {
            this.havenImages = images;
            return this;
        }

        /**
         * Without this call, build leaves the listener list null, and notifyAllSelectItemListener
         * does nothing until addSelectItemListener creates one.
         */
        public Builder initSelectListener() {
            selectItemListeners = new ArrayList<>();
            return this;
        }

        public CameraManager build() {
            CameraManager cameraManager = CameraManager.getInst();
            cameraManager.initManager(this);
            return cameraManager;
        }
    }

}
