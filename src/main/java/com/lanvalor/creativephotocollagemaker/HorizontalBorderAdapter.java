/*
 * Supplies a Gallery with thumbnails of the 15 entries in AppConstants.horizontalBorders, one
 * ImageView per position.
 */
package com.lanvalor.creativephotocollagemaker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class HorizontalBorderAdapter extends BaseAdapter {
    private Context context;

    public HorizontalBorderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AppConstants.horizontalBorders.length;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the border id, so callers index horizontalBorders
        // themselves.
        return Integer.valueOf(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view per call, with convertView unused; the 90x90 cell with 10 pixels of padding
        // per side leaves 70x70, and FIT_XY stretches the border to fill it.
        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(AppConstants.horizontalBorders[position]);
        imageView.setLayoutParams(new Gallery.LayoutParams(90, 90));
        imageView.setPadding(10, 10, 10, 10);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
