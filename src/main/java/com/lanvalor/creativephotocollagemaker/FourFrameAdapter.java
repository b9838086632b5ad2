/*
 * Supplies a Gallery with thumbnails of the seven entries in AppConstants.collageFourFrames, one
 * ImageView per position.
 */
package com.lanvalor.creativephotocollagemaker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class FourFrameAdapter extends BaseAdapter {
    private Context context;

    public FourFrameAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AppConstants.collageFourFrames.length;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public Object getItem(int position) {
        // The boxed position is returned, not the frame id, so selection code indexes
        // collageFourFrames itself.
        return Integer.valueOf(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new view and ignores convertView; 90x90 pixels minus 10 pixels of
        // padding per side leaves 70x70, which FIT_XY fills regardless of aspect ratio.
        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(AppConstants.collageFourFrames[position]);
        imageView.setLayoutParams(new Gallery.LayoutParams(90, 90));
        imageView.setPadding(10, 10, 10, 10);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
