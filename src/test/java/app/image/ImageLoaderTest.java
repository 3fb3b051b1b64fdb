/*
 * Checks which Glide request the loader starts on each view by reading fields of the request Glide
 * stores on that view, so no load has to finish. It compares a plain URL, a .gif URL and a rounded
 * load, then a load made for a finishing activity.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.obvomex.coach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static final int HOLDER = R.drawable.ic_default_placeholder;

    /**
     * Reads a private field of SingleRequest by reflection; a new DrawableImageViewTarget on the
     * same view returns the request already stored there.
     */
    private static Object request(ImageView view, String field) throws Exception {
        Field f = SingleRequest.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(new DrawableImageViewTarget(view).getRequest());
    }

    @Test
    public void startsGlideRequestsOnTheView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader loader = ImageLoader.getInstance();
        ImageView image = new ImageView(activity), gif = new ImageView(activity), rounded = new ImageView(activity);
        loader.loadImage(activity, HOLDER, "photo.jpg", image);
        loader.loadImage(activity, HOLDER, "anim.gif", gif);
        loader.loadRounded(activity, HOLDER, "photo.jpg", rounded, 8);

        assertEquals("photo.jpg", request(image, "model"));
        assertEquals(Drawable.class, request(image, "transcodeClass"));
        assertEquals(HOLDER, ((BaseRequestOptions<?>) request(image, "requestOptions")).getPlaceholderId());
        // The .gif ending makes the loader ask Glide for a GifDrawable instead of a plain
        // Drawable.
        assertEquals(GifDrawable.class, request(gif, "transcodeClass"));
        // A rounded load center-crops and then rounds the corners by the given radius, as one
        // transformation applied to Bitmaps.
        assertEquals(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(8)),
                ((BaseRequestOptions<?>) request(rounded, "requestOptions")).getTransformations().get(Bitmap.class));

        ImageView late = new ImageView(activity);
        activity.finish();
        loader.loadImage(activity, HOLDER, "photo.jpg", late);
        // Once the activity is finishing, the loader starts no request, so the view holds none.
        assertNull(new DrawableImageViewTarget(late).getRequest());
    }
}
