/*
 * Describes one selected image, identified by assetId and flagged native or not, with an optional
 * album location and display path. The three constructors fill different subsets of fields: asset
 * and path, album URI and position, or path alone with an empty asset id. Any field a constructor
 * does not set keeps its Java default of null, 0 or false.
 */
package com.obvomex.coach.camera.model;

public class ImageItem {
    public String assetId;
    public String albumUri;
    /**
     * This is the image's index within the album named by albumUri, and it is 0 when the item is
     * built without an album.
     */
    public int albumPosition;
    public String displayPath;
    public boolean isNative;

    public int getAlbumPosition() {
        return albumPosition;
    }

    public String getAlbumUri() {
        return albumUri;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getDisplayPath() {
        return displayPath;
    }

    public boolean isNative() {
        return isNative;
    }

    public void setAlbumPosition(int albumPosition) {
        this.albumPosition = albumPosition;
    }

    public void setAlbumUri(String albumUri) {
        this.albumUri = albumUri;
    }

    public void setDisplayPath(String displayPath) {
        this.displayPath = displayPath;
    }

    public ImageItem(String assetId, String displayPath, boolean isNative) {
        this.assetId = assetId;
        this.displayPath = displayPath;
        this.isNative = isNative;
    }

    public ImageItem(String albumUri, int albumPosition, String assetId, boolean isNative) {
        this.albumUri = albumUri;
        this.albumPosition = albumPosition;
        this.assetId = assetId;
        this.isNative = isNative;
    }

    public ImageItem(String displayPath, boolean isNative) {
        this.displayPath = displayPath;
        this.assetId = "";
        this.isNative = isNative;
    }
}
