/*
 * Robolectric tests of PhotoItem's parceling and ordering and of Album's equality; Robolectric
 * provides a working android.os.Parcel.
 */
package com.obvomex.coach.camera.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void photoItemParcelsAndSortsNewestFirst() {
        PhotoItem photo = new PhotoItem("/dcim/a.jpg", 5000);
        photo.setChecked(true);
        Parcel parcel = Parcel.obtain();
        photo.writeToParcel(parcel, 0);
        // Rewinds so that createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0);
        PhotoItem copy = PhotoItem.CREATOR.createFromParcel(parcel);
        assertEquals("/dcim/a.jpg", copy.getImageUri());
        assertEquals(5000, copy.getDate());
        // The checked flag was set before writing but comes back false, so it does not travel
        // through the parcel.
        assertFalse(copy.isChecked());

        PhotoItem old = new PhotoItem("old", 1000), mid = new PhotoItem("mid", 3000);
        List<PhotoItem> photos = new ArrayList<>(Arrays.asList(old, photo, mid));
        // compareTo puts the larger date first, giving 5000, 3000, 1000; against null it returns
        // 1.
        Collections.sort(photos);
        assertEquals(Arrays.asList(photo, mid, old), photos);
        assertEquals(1, photo.compareTo(null));
    }

    @Test
    public void albumsAreEqualByUri() {
        Album album = new Album("Camera", "/dcim/Camera", new ArrayList<>());
        // Equality and hash code depend on the URI alone, so a different name and a null list
        // still compare equal.
        Album same = new Album("Other", "/dcim/Camera", null);
        assertEquals(album, same);
        assertEquals(album.hashCode(), same.hashCode());
        assertNotEquals(album, new Album("Camera", "/dcim/Other", new ArrayList<>()));
        assertNotEquals(album, "/dcim/Camera");
    }
}
