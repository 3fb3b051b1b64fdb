package app.camera;

import android.os.Environment;

import com.obvomex.coach.camera.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Where the camera's photos live, and listing of a folder's photos.
 */
public class StorageHelper {

    public static StorageHelper instance;

    public static StorageHelper getInstance() {
        if (instance == null) {
            synchronized (StorageHelper.class) {
                if (instance == null) {
                    instance = new StorageHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The DCIM/Camera folder of the shared storage.
     */
    public String getCameraPath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getPath();
    }

    /**
     * The album the photo grid opens on (the camera folder leads the album list), titled str_all.
     */
    public String getAllAlbumUri() {
        return getCameraPath();
    }

    /**
     * The folder's image files, newest first.
     */
    public ArrayList<PhotoItem> listPhotos(String folder) {
        ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    photos.add(new PhotoItem(file.getPath(), file.lastModified()));
                }
            }
        }
        Collections.sort(photos);
        return photos;
    }

    public boolean makeDirs(File dir) {
        return dir.mkdirs();
    }
}
