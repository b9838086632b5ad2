/*
 * Supplies one fixed-size ImageView for each drawable id in AppConstants.collageTwoFrames, for a
 * Gallery-style strip, and reports the array's length as its count.
 */
package com.lanvalor.creativephotocollagemaker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Gallery adapter over AppConstants.collageTwoFrames; position serves as both item and id.
 */
public class FrameAdapter extends BaseAdapter {
    private Context context;

    public FrameAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AppConstants.collageTwoFrames.length;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call builds a new view.
        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(AppConstants.collageTwoFrames[position]);
        // These sizes are raw pixels, not dp: the 10-pixel padding on each side leaves 70 by 70
        // pixels for the frame image, which FIT_XY stretches to fill.
        imageView.setLayoutParams(new Gallery.LayoutParams(90, 90));
        imageView.setPadding(10, 10, 10, 10);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
