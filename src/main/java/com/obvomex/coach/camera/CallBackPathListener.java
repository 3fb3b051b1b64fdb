/*
 * Callback CameraManager fires after adding a chosen photo to its list.
 */
package com.obvomex.coach.camera;

import java.io.Serializable;

public interface CallBackPathListener extends Serializable {

    void selectPhotoPath();
}
