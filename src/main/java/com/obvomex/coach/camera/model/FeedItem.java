/*
 * Pairs an image path with its list of TagItem entries; the no-argument constructor leaves both
 * null until the setters fill them.
 */
package com.obvomex.coach.camera.model;

import java.util.List;

public class FeedItem {
    public String imgPath;
    public List<TagItem> tagList;

    public String getImgPath() {
        return imgPath;
    }

    public List<TagItem> getTagList() {
        return tagList;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setTagList(List<TagItem> tagList) {
        this.tagList = tagList;
    }

    /**
     * The arguments come tags first, then path.
     */
    public FeedItem(List<TagItem> tagList, String imgPath) {
        this.imgPath = imgPath;
        this.tagList = tagList;
    }

    public FeedItem() {

    }
}
