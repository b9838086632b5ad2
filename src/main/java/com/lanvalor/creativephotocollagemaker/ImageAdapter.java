/*
 * Supplies a strip of background thumbnails, one for each entry of AppConstants.backgroundSmall,
 * where each cell is a new 90 by 90 pixel ImageView with 10 pixel padding and its image stretched
 * to fill it.
 */
package com.lanvalor.creativephotocollagemaker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
    private Context context;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AppConstants.backgroundSmall.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as the item, so callers look up backgroundSmall by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call builds a fresh view.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(AppConstants.backgroundSmall[position]);
        Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(90, 90);
        imageView.setLayoutParams(layoutParams);
        imageView.setPadding(10, 10, 10, 10);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return imageView;
    }
}
