package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private String jpeg(int width, int height, int orientation) throws Exception {
        File file = folder.newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file.getPath();
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void decodesSampledAndUpright() throws Exception {
        String flat = jpeg(400, 200, ExifInterface.ORIENTATION_NORMAL);
        assertSize(200, 100, MediaUtils.decodeSampledBitmap(flat, 200, 50, true));
        assertSize(100, 50, MediaUtils.decodeSampledBitmap(flat, 200, 50, false));
        // stored sideways: the target 50x200 is compared as 200x50, then the bitmap is turned
        assertSize(100, 200, MediaUtils.decodeSampledBitmap(jpeg(400, 200, ExifInterface.ORIENTATION_ROTATE_90), 50, 200, true));
        assertEquals(180, MediaUtils.readExifRotation(jpeg(8, 8, ExifInterface.ORIENTATION_ROTATE_180)));
        assertEquals(270, MediaUtils.readExifRotation(jpeg(8, 8, ExifInterface.ORIENTATION_ROTATE_270)));
        assertEquals(0, MediaUtils.readExifRotation(flat));

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals(2f, MediaUtils.readAspectRatio(resolver, Uri.fromFile(new File(flat))), 1e-6);
        assertEquals(1f, MediaUtils.readAspectRatio(resolver, Uri.fromFile(new File(folder.getRoot(), "none"))), 0);
    }

    @Test
    public void rotatesAndCompresses() {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        assertSame(bitmap, MediaUtils.rotateBitmap(bitmap, 0));
        assertSize(4, 6, MediaUtils.rotateBitmap(bitmap, 270));
        assertTrue(bitmap.isRecycled());
        assertNull(MediaUtils.rotateBitmap(bitmap, 90));

        int[] noise = new int[600 * 600];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) noise[i] = random.nextInt() | 0xFF000000;
        Bitmap big = Bitmap.createBitmap(noise, 600, 600, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        big.compress(Bitmap.CompressFormat.JPEG, 85, out);
        assertTrue(out.size() > 128 * 1024);
        out.reset();
        MediaUtils.compressBitmap(big).compress(Bitmap.CompressFormat.JPEG, 85, out);
        assertTrue(out.size() <= 128 * 1024);
    }

    @Test
    public void stringUtils() {
        assertTrue(StringUtils.equalsNullSafe(null, null));
        assertFalse(StringUtils.equalsNullSafe(null, "a"));
        assertFalse(StringUtils.equalsNullSafe("a", "A"));
        assertTrue(StringUtils.equalsIgnoreCaseNullSafe("a", "A"));
        assertFalse(StringUtils.equalsIgnoreCaseNullSafe(null, "a"));
        assertTrue(StringUtils.isBlank(" \t") && StringUtils.isBlank(null));
        assertFalse(StringUtils.isNotBlank(" ") || StringUtils.isBlank(" a"));
        assertTrue(StringUtils.isNotBlank("a"));
    }
}
