/*
 * Checks that showMessage shows a centred toast with the given duration and a custom text view in
 * the camera_text colour. From a worker thread, the toast is posted to the main looper rather than
 * shown at once.
 */
package app.toast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.obvomex.coach.R;
import com.obvomex.coach.camera.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastTest {

    @Test
    public void showsCentredCustomToastFromAnyThread() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.showMessage("saved", Toast.LENGTH_LONG);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        // The message sits in the toast's custom view under android.R.id.message.
        TextView text = toast.getView().findViewById(android.R.id.message);
        assertEquals("saved", text.getText().toString());
        assertEquals(activity.getColor(R.color.camera_text), text.getCurrentTextColor());

        Thread worker = new Thread(() -> activity.showMessage("later", Toast.LENGTH_SHORT));
        worker.start();
        worker.join();
        // The worker's toast is still queued, so the count stays at one until the main looper
        // runs.
        assertEquals(1, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("later", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
    }
}
