package app.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;

@TargetApi(9)
public class ModernCameraApi implements CameraHelper.CameraApi {

    @Override
    public Camera openCamera(int facing) {
        // Camera ids need not equal the facing constants: the id is looked up by facing. A device
        // without that facing opens the camera at the facing's index.
        int cameraId = findCameraIdByFacing(facing);
        return Camera.open(cameraId == -1 ? facing : cameraId);
    }

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public boolean hasCamera(int facing) {
        return findCameraIdByFacing(facing) != -1;
    }

    /**
     * Returns the first camera id whose facing matches, or -1 when none does.
     */
    public final int findCameraIdByFacing(int facing) {
        final int cameraCount = Camera.getNumberOfCameras();
        // One CameraInfo object is reused and refilled for each id.
        final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
