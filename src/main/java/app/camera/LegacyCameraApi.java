/*
 * Camera backend for releases without per-facing queries. It reports at most one camera, the back
 * one, which is present when the system camera feature exists. It opens the default camera
 * whatever facing is requested.
 */
package app.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

@SuppressWarnings("deprecation")
public class LegacyCameraApi implements CameraHelper.CameraApi {

    public final Context context;

    public LegacyCameraApi(Context context) {
        this.context = context;
    }

    @Override
    public Camera openCamera(int facing) {
        return Camera.open();
    }

    @Override
    public int getCameraCount() {
        return hasSystemCamera() ? 1 : 0;
    }

    @Override
    public boolean hasCamera(int facing) {
        // A front camera is always reported as absent.
        return facing == Camera.CameraInfo.CAMERA_FACING_BACK ? hasSystemCamera() : false;
    }

    @SuppressWarnings("deprecation")
    public final boolean hasSystemCamera() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
