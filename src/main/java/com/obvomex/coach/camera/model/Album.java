/*
 * Holds one album's title, its URI and its list of PhotoItem entries, and is serializable so it
 * can be passed as a whole. Two albums are equal when their albumUri values match under
 * StringUtils.equalsNullSafe, and the hash is based on the same field.
 */
package com.obvomex.coach.camera.model;

import app.camera.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Album implements Serializable {
    public String albumUri;

    public String title;

    public ArrayList<PhotoItem> photos;

    /**
     * This is a fixed serial id, and changing it makes previously serialized Album data
     * unreadable.
     */
    public static final long serialVersionUID = 5702699517846159671L;

    public Album(String title, String albumUri, ArrayList<PhotoItem> photos) {
        this.title = title;
        this.albumUri = albumUri;
        this.photos = photos;
    }

    public String getAlbumUri() {
        return albumUri;
    }

    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }

    public String getTitle() {
        return title;
    }

    public void setAlbumUri(String albumUri) {
        this.albumUri = albumUri;
    }

    public void setPhotos(ArrayList<PhotoItem> photos) {
        this.photos = photos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof Album)) {
            return false;
        }

        return StringUtils.equalsNullSafe(albumUri, ((Album) obj).getAlbumUri());
    }

    @Override
    public int hashCode() {
        // With no URI there is nothing to hash by, so the identity hash is used instead.
        if (albumUri == null) return super.hashCode();
        return albumUri.hashCode();
    }
}
