package com.lanvalor.creativephotocollagemaker;

import java.io.File;

/**
 * One saved collage on the start screen: the path the preview opens and the file its thumbnail is
 * loaded from.
 */
public class VideoItem {
    /**
     * Package-private fields, read directly by code in this package.
     */
    String imagePath;
    File thumbnail;

    public VideoItem(String imagePath, File thumbnail) {
        this.imagePath = imagePath;
        this.thumbnail = thumbnail;
    }
}
