package common.media.picker.album;

import com.obvomex.coach.camera.model.PhotoItem;

/**
 * Told when the check mark of a grid photo is tapped; position is the photo's index in the album.
 */
public interface SelectItemListener2 {

    void onPhotoToggle(PhotoItem photoItem, int position);
}
