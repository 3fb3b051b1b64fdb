/*
 * Thread that processes a photo in the crop screen. When the activity's option view is selected,
 * it calls the activity's processSelected. Otherwise it calls the static processDefault on that
 * activity.
 */
package app.crop;

import com.obvomex.coach.camera.ui.CropPhotoActivity;

public class CropPhotoTask extends Thread {

    public final CropPhotoActivity activity;

    public CropPhotoTask(CropPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.optionView.isSelected()) {
            activity.processSelected();
        }
        else {
            CropPhotoActivity.processDefault(activity);
        }
    }
}
