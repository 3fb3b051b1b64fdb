/*
 * Robolectric tests of the camera_plugin open_camera call, from the request to the answer that
 * comes back in reply. Each test starts MainActivity through Dart and sends the call, then works
 * the CameraActivity grid, preview, album list, permission prompt or crop screen before it checks
 * the returned maps or error code. The Gallery provider is registered under the media authority
 * and answers the app's image queries from rows that setUp fills: four JPEGs in the Trip and Work
 * folders of Pictures. open stores the reply and must run before answer, which polls it. tap and
 * next idle the main looper so that posted UI work is done before an assertion.
 */
package com.obvomex.coach.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.camera.StorageHelper;
import app.camera.adapter.PhotoAdapter;
import app.camera.adapter.PhotoGridAdapter;

import com.obvomex.coach.Dart;
import com.obvomex.coach.MainActivity;
import com.obvomex.coach.R;
import com.obvomex.coach.camera.ui.CameraActivity;
import com.obvomex.coach.camera.ui.CropPhotoActivity;
import com.obvomex.coach.camera.ui.ShowPictureActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Jobs of camera_plugin's open_camera, from the call to the answer Dart receives. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    /** MediaStore's images: rows of _id, _data, date_added, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so setUp can fill it without a handle on the provider instance; it outlives each
         * test, so setUp clears it before refilling.
         */
        static final List<Object[]> rows = new ArrayList<>();
        /**
         * Cursor from the latest query, kept so tests can assert that the app closed it.
         */
        static Cursor last;

        @Override public boolean onCreate() { return true; }

        /**
         * Ignores selection, arguments and sort order, and returns every row in list order. Values
         * go in by position, so the caller's projection must name exactly three columns in _id,
         * _data, date_added order, because MatrixCursor.addRow throws IllegalArgumentException
         * when a row's length differs from the column count.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) cursor.addRow(row);
            return last = cursor;
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The legacy camera, whose picture is a real JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Passes an 80x40 JPEG to the jpeg callback at once on the calling thread, with a null
         * Camera, and never calls the shutter or raw callbacks; the crop test relies on the
         * landscape shape.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(80, 40, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    File trip;
    /**
     * Paths of the four JPEGs; a path also serves as the asset_id that the answers are checked
     * against.
     */
    String a1, a2, a3, b1;
    Dart.Reply reply;

    @Before
    public void setUp() throws Exception {
        // Granted before every test; the album test later denies the two storage permissions to
        // reach the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A static field outlives a single test, so the CameraManager instance is cleared here.
        CameraManager.mInstance = null;
        // MediaStore URIs use the authority media, so the app's image queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        trip = new File(pictures, "Trip");
        // Only a1 carries a turn: with rotate 90, its 60x40 picture displays as 40x60, which the
        // single-pick test checks.
        a1 = jpeg(trip, "a1.jpg", ExifInterface.ORIENTATION_ROTATE_90);
        a2 = jpeg(trip, "a2.jpg", 0);
        a3 = jpeg(trip, "a3.jpg", 0);
        b1 = jpeg(new File(pictures, "Work"), "b1.jpg", 0);
        Gallery.rows.clear();
        // rows.size() is read before each add, so the rows are {0, a1, 1000}, {1, a2, 999}, {2,
        // a3, 998}, {3, b1, 997}, newest first. The tests treat grid position 0 as the camera
        // cell, so a1 is cell 1, a2 is cell 2 and a3 is cell 3.
        for (String path : new String[]{a1, a2, a3, b1}) Gallery.rows.add(new Object[]{Gallery.rows.size(), path, 1000 - Gallery.rows.size()});
    }

    /** A 60x40 JPEG with the given EXIF orientation. */
    static String jpeg(File dir, String name, int orientation) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Orientation 0 writes no tag; otherwise saveAttributes rewrites the file with the tag.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file.getPath();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Starts MainActivity, calls open_camera and brings up the CameraActivity it starts. */
    CameraActivity open(int max, boolean crop, boolean multi, ArrayList<Map<String, String>> images) {
        Map<String, Object> args = new HashMap<>();
        args.put("max_count", max);
        args.put("is_need_crop", crop);
        args.put("is_support_multi", multi);
        if (images != null) args.put("images", images);
        MainActivity main = Dart.startMain(null);
        reply = Dart.call(Dart.messenger(main), "camera_plugin", "open_camera", args);
        return next(main, CameraActivity.class);
    }

    /**
     * getNextStartedActivity removes the intent it returns. The activity is built from that same
     * intent so that its extras reach it, then taken through create, start and resume and idled.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, and
     * callers would then fail with a NullPointerException.
     */
    static PhotoGridAdapter.GridHolder cell(Activity a, int position) {
        RecyclerView grid = a.findViewById(R.id.mediadetail_list);
        return (PhotoGridAdapter.GridHolder) grid.findViewHolderForAdapterPosition(position);
    }

    /**
     * Idles after the click so that toasts, counter text and adapter changes posted to the main
     * looper are in place for the next assertion.
     */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the conversion on Schedulers.io() and returns the answer's maps. */
    List<Map<String, String>> answer() throws InterruptedException {
        // Polls at most 1000 times 10 ms, about 10 s. The sleep gives the io thread time, and idle
        // runs whatever has been posted to the main looper.
        for (int i = 0; i < 1000 && !reply.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reply.done);
        return (List<Map<String, String>>) reply.value;
    }

    static void assertAnswered(List<Map<String, String>> answer, String... assetIds) {
        assertEquals(assetIds.length, answer.size());
        for (int i = 0; i < assetIds.length; i++) {
            assertEquals(assetIds[i], answer.get(i).get("asset_id"));
            assertTrue(new File(answer.get(i).get("display_path")).isFile());
        }
    }

    @Test
    public void singlePickAnswersAtOnceWithTheExifTurnApplied() throws Exception {
        CameraActivity camera = open(9, false, false, null);
        assertEquals(View.GONE, camera.findViewById(R.id.tv_select_confirm).getVisibility());
        assertEquals(View.GONE, cell(camera, 1).check.getVisibility());
        assertEquals("全部", text(camera, R.id.album_txt));
        assertTrue(Gallery.last.isClosed());

        tap(cell(camera, 1).itemView);

        List<Map<String, String>> answer = answer();
        assertAnswered(answer, a1);
        java.awt.image.BufferedImage saved = ImageIO.read(new File(answer.get(0).get("display_path")));
        // The 60x40 a1 with rotate 90 becomes 40x60 once the turn is applied, so the copy is
        // taller than wide.
        assertTrue(saved.getHeight() > saved.getWidth());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void multiPickTogglesFollowsStripAndRefusesPastMax() throws Exception {
        CameraActivity camera = open(2, false, true, null);
        assertEquals("(0/2) 确定", text(camera, R.id.tv_select_confirm));
        tap(cell(camera, 1).check);
        assertTrue(cell(camera, 1).check.isSelected());
        assertEquals("(1/2) 确定", text(camera, R.id.tv_select_confirm));
        tap(cell(camera, 1).check);
        assertFalse(cell(camera, 1).check.isSelected());
        assertEquals("(0/2) 确定", text(camera, R.id.tv_select_confirm));

        // Picking a2 and a3 fills the max of 2, so the third pick, a1, is refused with the toast
        // and stays unchecked while the strip keeps two items.
        tap(cell(camera, 2).check);
        tap(cell(camera, 3).check);
        tap(cell(camera, 1).check);
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(cell(camera, 1).check.isSelected());
        RecyclerView strip = camera.findViewById(R.id.selected_list);
        assertEquals(2, strip.getAdapter().getItemCount());

        // Removing strip item 0 unchecks a2, the first pick, so the strip follows pick order; a1
        // then takes the freed slot, and the answer lists a3 before a1.
        tap(((PhotoAdapter.PhotoViewHolder) strip.findViewHolderForAdapterPosition(0)).getRemove());
        assertFalse(cell(camera, 2).check.isSelected());
        assertEquals("(1/2) 确定", text(camera, R.id.tv_select_confirm));
        tap(cell(camera, 1).check);

        tap(camera.findViewById(R.id.tv_select_confirm));
        assertAnswered(answer(), a3, a1);
    }

    @Test
    public void previewNumbersPicksAfterGivenImagesAndConfirms() throws Exception {
        ArrayList<Map<String, String>> images = new ArrayList<>();
        Map<String, String> given = new HashMap<>();
        given.put("asset_id", "");
        given.put("display_path", b1);
        images.add(given);
        CameraActivity camera = open(3, false, true, images);
        // In multi mode, tapping the body of a2 at cell 2 opens the preview instead of answering.
        tap(cell(camera, 2).itemView);
        ShowPictureActivity preview = next(camera, ShowPictureActivity.class);
        assertEquals("全部", text(preview, R.id.title_bar));

        tap(preview.findViewById(R.id.btn_select));
        assertEquals("1", text(preview, R.id.btn_select));
        assertTrue(cell(camera, 2).check.isSelected());
        ((ViewPager) preview.findViewById(R.id.album_viewpager)).setCurrentItem(0);
        // Page 0 is a1, which is not picked yet, so its button text is empty; picking it numbers
        // it 2. The counter reads 3/3 because the given image counts toward the max, although it
        // gets no number.
        assertEquals("", text(preview, R.id.btn_select));
        tap(preview.findViewById(R.id.btn_select));
        assertEquals("2", text(preview, R.id.btn_select));
        assertEquals("(3/3) 确定", text(preview, R.id.btn_confirm));
        ((ViewPager) preview.findViewById(R.id.album_viewpager)).setCurrentItem(2);
        // Page 2 is a3; a fourth image would exceed the max of 3, so it is refused and stays
        // unselected.
        tap(preview.findViewById(R.id.btn_select));
        assertEquals("最多选择3张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(preview.findViewById(R.id.btn_select).isSelected());

        tap(preview.findViewById(R.id.btn_confirm));
        List<Map<String, String>> answer = answer();
        // The given image comes first with its display_path unchanged, then the picks in pick
        // order, a2 then a1.
        assertAnswered(answer.subList(1, 3), a2, a1);
        assertEquals(b1, answer.get(0).get("display_path"));

        Gallery.rows.clear(); // the album is gone by the time its preview opens
        // Built directly from an intent naming the Trip folder, with no rows to find, the pager
        // has no pages; tapping select on it must not throw.
        preview = Robolectric.buildActivity(ShowPictureActivity.class, new Intent().putExtra(ShowPictureActivity.EXTRA_PATH, trip.getPath())).setup().get();
        tap(preview.findViewById(R.id.btn_select));
        assertEquals(0, ((ViewPager) preview.findViewById(R.id.album_viewpager)).getAdapter().getCount());
        assertTrue(Gallery.last.isClosed());
    }

    @Test
    public void anImageThatCannotBeSavedAnswersWithAnError() throws Exception {
        ArrayList<Map<String, String>> images = new ArrayList<>();
        Map<String, String> given = new HashMap<>();
        given.put("asset_id", a2);
        given.put("display_path", "");
        images.add(given);
        CameraActivity camera = open(2, false, true, images);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // File.delete succeeds only on an empty directory, so this also checks that the files
        // directory started empty.
        assertTrue(files.delete() && files.createNewFile()); // no folder to save the copy in
        // Nothing is picked, so only the given a2 is converted; the test expects error code 0
        // instead of a value.
        tap(camera.findViewById(R.id.tv_select_confirm));
        answer();
        assertEquals("0", reply.errorCode);
    }

    @Test
    public void albumListSwitchesTheGridAndMissingStorageShowsThePrompt() throws Exception {
        CameraActivity camera = open(1, false, false, null);
        tap(camera.findViewById(R.id.album_btn));
        RecyclerView albums = camera.findViewById(R.id.mediatype_list);
        assertEquals(View.VISIBLE, albums.getVisibility());
        // Two entries are listed, and the second is Work, holding only b1.
        assertEquals(2, albums.getAdapter().getItemCount());
        View work = albums.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Work", ((TextView) work.findViewById(R.id.tv_album_title)).getText().toString());
        assertEquals("1", ((TextView) work.findViewById(R.id.tv_album_count)).getText().toString());
        tap(work);
        assertEquals("Work", text(camera, R.id.album_txt));
        assertEquals(View.GONE, albums.getVisibility());
        // After the switch the grid has two items, the camera cell and b1, so b1 is cell 1.
        assertEquals(2, ((RecyclerView) camera.findViewById(R.id.mediadetail_list)).getAdapter().getItemCount());
        tap(cell(camera, 1).itemView);
        assertAnswered(answer(), b1);

        // Only the storage permissions are denied; CAMERA stays granted. The next open replaces
        // reply.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraActivity denied = open(1, false, false, null);
        assertEquals(View.VISIBLE, denied.findViewById(R.id.permission_layout).getVisibility());
        tap(denied.findViewById(R.id.btn_agree));
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), prompt.getComponent().getClassName());
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void takenPhotoIsSavedInTheCameraFolderAndCropped() throws Exception {
        CameraActivity camera = open(1, true, false, null);
        tap(cell(camera, 0).itemView);
        // The taken photo is the only picture stored in the camera folder.
        assertEquals(1, StorageHelper.getInstance().listPhotos(StorageHelper.getInstance().getCameraPath()).size());

        // peek leaves the crop request queued for next, which removes it, and keeps a handle to
        // pass back through receiveResult.
        Intent request = shadowOf(camera).peekNextStartedActivity();
        CropPhotoActivity crop = next(camera, CropPhotoActivity.class);
        crop.findViewById(R.id.crop_confirm).performClick();
        // Polls up to about 10 s for the crop screen to finish, running the main looper between
        // sleeps.
        for (int i = 0; i < 1000 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent cropped = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(camera).receiveResult(request, Activity.RESULT_OK, cropped);

        List<Map<String, String>> answer = answer();
        // The answer's asset_id is the path of the cropped file from the result intent, and the
        // 80x40 shot comes back square.
        assertAnswered(answer, cropped.getData().getPath());
        java.awt.image.BufferedImage saved = ImageIO.read(new File(answer.get(0).get("display_path")));
        assertEquals(saved.getWidth(), saved.getHeight());
        assertTrue(camera.isFinishing());
    }
}
