package com.coach.app.listener;

import com.obvomex.coach.camera.model.ImageItem;

/**
 * Told by CameraManager when an item joins or leaves the shared selection.
 */
public interface SelectItemListener {

    void onItemAdded(ImageItem imageItem);

    void onItemRemoved(ImageItem imageItem);
}
