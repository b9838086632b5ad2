/*
 * Supplies a Gallery with thumbnails of the eight entries in AppConstants.collageThreeFrames, one
 * ImageView per position.
 */
package com.lanvalor.creativephotocollagemaker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class CollageThreeAdapter extends BaseAdapter {
    private Context context;

    public CollageThreeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AppConstants.collageThreeFrames.length;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the frame id, so callers index collageThreeFrames
        // themselves.
        return Integer.valueOf(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a fresh view per call and never reuses convertView; 10 pixels of padding inside
        // the 90x90 cell leave 70x70 for the stretched frame image.
        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(AppConstants.collageThreeFrames[position]);
        imageView.setLayoutParams(new Gallery.LayoutParams(90, 90));
        imageView.setPadding(10, 10, 10, 10);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
