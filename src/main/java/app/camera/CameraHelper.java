/*
 * Gives the UI camera access and a list of photo albums. The constructor picks a camera backend by
 * API level, and every camera query and open goes through it. Albums are loaded from the media
 * store only if storage permission is already held. Otherwise albums stays null and albumPaths
 * stays empty until loadAlbums is called.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.obvomex.coach.camera.model.Album;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

public class CameraHelper {

    public interface CameraApi {
        int getCameraCount();
        boolean hasCamera(int facing);
        Camera openCamera(int facing);
    }

    public CameraApi api;

    public Map<String, Album> getAlbums() {
        return albums;
    }

    public Map<String, Album> albums;
    public List<String> albumPaths = new ArrayList<String>();

    public CameraHelper(Context context) {
        // GINGERBREAD is API 9, which added per-facing camera queries; older releases get the
        // single-camera backend.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.api = new ModernCameraApi();
        } else {
            this.api = new LegacyCameraApi(context);
        }

        // Without storage permission, the media store query is skipped rather than attempted.
        if (AndPermission.hasPermissions(context, Permission.Group.STORAGE)) {
            loadAlbums(context);
        }
    }

    public int getCameraCount() {
        return api.getCameraCount();
    }

    public List<String> getAlbumPaths(){
        return albumPaths;
    }

    public boolean hasBackCamera() {
        return api.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public boolean hasFrontCamera() {
        return api.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public Camera openCamera(int facing) {
        return api.openCamera(facing);
    }

    public final void loadAlbums(Context context) {
        // albumPaths is cleared and refilled in place, so a list returned earlier by getAlbumPaths
        // shows the new contents, while albums is replaced by a new map.
        this.albums = MediaUtils.loadAlbumMap(context, this.albumPaths, 0);
    }
}
