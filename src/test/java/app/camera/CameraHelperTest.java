package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraHelperTest {

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void countsCamerasAndFacings() {
        Context context = RuntimeEnvironment.getApplication();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        CameraHelper helper = new CameraHelper(context);
        assertEquals(1, helper.getCameraCount());
        assertTrue(helper.hasFrontCamera());
        assertFalse(helper.hasBackCamera());
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        assertEquals(2, helper.getCameraCount());
        assertTrue(helper.hasBackCamera());
        helper.openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        helper.api = new LegacyCameraApi(context);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertEquals(1, helper.getCameraCount());
        assertTrue(helper.hasBackCamera());
        assertFalse(helper.hasFrontCamera());
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        assertEquals(0, helper.getCameraCount());
        assertFalse(helper.hasBackCamera());
    }
}
