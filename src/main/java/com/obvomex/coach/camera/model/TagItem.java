package com.obvomex.coach.camera.model;

/**
 * A tag of a FeedItem's image.
 */
public class TagItem {
}
