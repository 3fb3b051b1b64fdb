/*
 * Image helpers for the camera screens. They decode bitmaps scaled down and turned upright from
 * EXIF data, shrink a bitmap until its JPEG is under 128 KB, save it to storage and announce it to
 * the media scanner. They also group media store images into albums by parent folder.
 * decodeSampledBitmap reads the bounds, picks a sample size and then rotates through rotateBitmap.
 * saveBitmap runs compressBitmap before writing and scanMediaFile after. loadAlbumMap fills the
 * caller's path list in place alongside the map it returns.
 */
package app.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvomex.coach.camera.model.Album;
import com.obvomex.coach.camera.model.ImageItem;
import com.obvomex.coach.camera.model.PhotoItem;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.coach.app.AppContext;

public class MediaUtils {
    /**
     * 压缩位图
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // 128KB大小
        int qualitySize = 128 * 1024;
        // This first encode at quality 85 only measures the JPEG size that the ratio below is
        // based on.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        // JPEG size roughly follows pixel count, so each side is scaled by the square root of the
        // size ratio. For example, a 512 KB encoding gives a ratio of 0.5. A smaller encoding
        // keeps a ratio of 1, so the bitmap is never enlarged.
        float ratio = (float) Math.min(1, Math.sqrt((float) qualitySize / output.toByteArray().length));

        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        // The whole bitmap is scaled by ratio with filtering; the input bitmap is not recycled
        // here.
        Bitmap compressBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);

        output.reset();
        compressBitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        // The square-root estimate can leave the result too large, so each pass cuts both sides to
        // 90 percent (81 percent of the pixels) and re-encodes at 85 until it fits.
        while (output.toByteArray().length > qualitySize) {
            System.out.println(output.toByteArray().length);
            // 每次都减少10%
            matrix.setScale(0.9f, 0.9f);
            compressBitmap = Bitmap.createBitmap(compressBitmap, 0, 0, compressBitmap.getWidth(),
                    compressBitmap.getHeight(), matrix, true);
            output.reset();
            compressBitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        }
        return compressBitmap;
    }


    /**
     * Requests the covering mode, so both decoded sides stay at least as large as the requested
     * box before rotation.
     */
    public static Bitmap decodeBitmap(String imageFilePath, int width, int height) {
        return decodeSampledBitmap(imageFilePath, width, height, true);
    }

    /**
     * 解析采样位图
     *
     * @param imageFilePath
     * @param width
     * @param height
     * @param fitSize       适应尺寸
     * @return
     */
    public static Bitmap decodeSampledBitmap(String imageFilePath, int width, int height, boolean fitSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode fills only outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        // 若inPurgeable为true，则内存可以被回收，此时需要设置inInputShareable值。否则inInputShareable字段无意义
        // 是否临时存储位图像素
        options.inInputShareable = true;
        // 是否删除部分像素以保存内存
        options.inPurgeable = true;
        BitmapFactory.decodeFile(imageFilePath, options);

        // 获取图像角度
        int orientation = readExifRotation(imageFilePath);
        // 判断是否旋转
        if (orientation == 90 || orientation == 270) {
            int tempWidth = width;
            width = height;
            height = tempWidth;
        }

        // Example: a 4000x3000 file and a 1000x1000 request give ratios 4 and 3. fitSize takes the
        // minimum, 3, so both sides stay at or above the request. Otherwise the maximum, 4, makes
        // the side with the larger ratio reach the request while the other falls below it. The
        // cast truncates, so an image smaller than the request gets 0 and decodes at full size.
        // The decoder may also round a value such as 3 down to a power of two.
        if (fitSize) {
            options.inSampleSize = (int) Math.min((float) options.outWidth / width,
                    (float) options.outHeight / height);
        } else {
            options.inSampleSize = (int) Math.max((float) options.outWidth / width,
                    (float) options.outHeight / height);
        }
        options.inJustDecodeBounds = false;
        // This second pass decodes the pixels at the chosen sample size; a null result from an
        // unreadable file goes through rotateBitmap and comes back as null.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, options);
        return rotateBitmap(bitmap, orientation);
    }

    /**
     * 加载相册字典
     *
     * @param context
     * @return
     */
    public static Map<String, Album> loadAlbumMap(Context context, List<String> albumPaths, long mcAlbumPanelKey) {
        //清空数据
        albumPaths.clear();
        // The camera folder is put first so it leads the album order; it is taken out again at the
        // end if it holds no photos.
        albumPaths.add(StorageHelper.getInstance().getCameraPath());
        // 查询列
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED};
        // 查询器
        ContentResolver resolver = context.getContentResolver();
        // Rows come newest-modified first, and photos are appended in row order, so each album
        // keeps that order.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // 相册字典
        Map<String, Album> dictionary = new HashMap<String, Album>();
        // 相片总数
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return dictionary;
        }

        // 移到最前一项
        cursor.moveToFirst();

        // Column 1 is DATA, the file path, and column 2 is DATE_ADDED in seconds, which is
        // multiplied by 1000 into milliseconds for each photo.
        do {
            // 获取文件地址
            String filePath = cursor.getString(1);
            // A path with no slash, or only a leading one, has no parent folder and is skipped;
            // continue inside do-while still reaches moveToNext.
            if (filePath.lastIndexOf("/") < 1) {
                continue;
            }
            // 获取父文件夹路径
            String albumPath = filePath.substring(0, filePath.lastIndexOf("/"));
            // 判断相册字典是否已存在该键
            if (!dictionary.keySet().contains(albumPath)) {
                // 获取专辑名称
                String albumName = albumPath.substring(albumPath.lastIndexOf("/") + 1, albumPath.length());

                // The camera path is already in the list, so this check keeps it from appearing
                // twice.
                if (!albumPaths.contains(albumPath)) {
                    albumPaths.add(albumPath);
                }
                dictionary.put(albumPath,
                        new Album(albumName, albumPath, new ArrayList<PhotoItem>()));
            }

            // 创建相片
            PhotoItem photo = new PhotoItem(filePath, cursor.getInt(2) * 1000L);

            // 向相册添加相片
            dictionary.get(albumPath).getPhotos().add(photo);
        } while (cursor.moveToNext());
        cursor.close();

        // The camera album is rebuilt from the folder's own files under a fixed name, replacing
        // any entry the loop made for that path.
        ArrayList<PhotoItem> photos = StorageHelper.getInstance().listPhotos(StorageHelper.getInstance().getCameraPath());
        if(!photos.isEmpty()){
            dictionary.put(StorageHelper.getInstance().getCameraPath(),new Album("相机胶卷",StorageHelper.getInstance().getCameraPath(),photos));
        }else{
            // An empty camera folder is dropped from both the map and the path list.
            dictionary.remove(StorageHelper.getInstance().getCameraPath());
            albumPaths.remove(StorageHelper.getInstance().getCameraPath());
        }

        return dictionary;
    }

    public static void clearItems(List<ImageItem> itemList) {
    }

    /**
     * 读取图像旋转角度
     *
     * @param imageFilePath 文件路径
     * @return
     */
    public static int readExifRotation(String imageFilePath) {
        // 结果旋转角度
        int resultRotation = 0;
        // Any failure, such as an unreadable file, is printed and yields 0, so callers treat the
        // image as upright.
        try {
            // 创建源文件exif接口
            ExifInterface exif = new ExifInterface(imageFilePath);
            // 读取方向属性
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    resultRotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    resultRotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    resultRotation = 270;
                    break;

                default:
                    resultRotation = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultRotation;
    }

    public static float readAspectRatio(ContentResolver resolver, Uri imageFileUri) {
        InputStream stream = null;
        try {
            stream = resolver.openInputStream(imageFileUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            int width = options.outWidth;
            int height = options.outHeight;
            // Long side over short side, so the result is at least 1 in either orientation; for
            // example, 3000x4000 gives about 1.333. Any exception returns 1.
            return (height > width) ? (float) height / width : (float) width / height;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 1.0f;
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    /**
     * 使用图片旋转旋转位图
     *
     * @param bitmap      位图
     * @param orientation 图片旋转角度
     * @return 旋转后的位图
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        // A null or recycled input returns null, so callers must handle a missing bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // With no rotation the same object is returned unchanged.
        if (orientation == 0) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled only when a new bitmap was made, so callers must use only the
        // returned bitmap afterwards.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 将指定的位图保存到文件
     */
    public static String saveBitmap(String filesPath, boolean isCreate,
                                  Bitmap bitmap) throws FileNotFoundException, IOException {
        File savePhotoFile;
        // With isCreate, filesPath is a folder and a new file named from the current time in
        // milliseconds is made in it; otherwise filesPath is the full target file.
        if (isCreate) {
            File filesDir = new File(filesPath);
            String savePhotoName = System.currentTimeMillis() + ".jpg";
            if (!filesDir.exists()) {
                StorageHelper.getInstance().makeDirs(filesDir);
            }
            savePhotoFile = new File(filesDir, savePhotoName);
        } else {
            savePhotoFile = new File(filesPath);
            if (!savePhotoFile.getParentFile().exists()) {
                StorageHelper.getInstance().makeDirs(savePhotoFile.getParentFile());
            }
        }

        // The bitmap is shrunk against 128 KB at quality 85 and then written at quality 100, so
        // the file on disk may be larger than that target.
        Bitmap needCompressBitmap = MediaUtils.compressBitmap(bitmap);

        BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(savePhotoFile));
        needCompressBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        IoUtils.closeQuietly(outStream);
        // Announcing the file lets the media store index it, and loadAlbumMap can then find it.
        scanMediaFile(savePhotoFile);
        return savePhotoFile.getPath();
    }

    public static void scanMediaFile(File photoFile) {
        // This broadcast asks the media scanner to index one file given as a file URI.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photoFile);
        mediaScanIntent.setData(contentUri);
        AppContext.get().context.sendBroadcast(mediaScanIntent);
    }
}
