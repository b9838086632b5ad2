/*
 * Shows the seven preview stickers of AppConstants.mixedStickers in a Gallery, one per sticker
 * set, with the count taken from that array's length.
 */
package com.lanvalor.creativephotocollagemaker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class CategoryPreviewAdapter extends BaseAdapter {
    private Context context;

    public CategoryPreviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AppConstants.mixedStickers.length;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the resource id, so a caller maps it through
        // mixedStickers.
        return Integer.valueOf(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a fresh 90x90 pixel ImageView and ignores convertView; 10 pixels of
        // padding per side leave 70x70, which FIT_XY fills by stretching the image.
        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(AppConstants.mixedStickers[position]);
        imageView.setLayoutParams(new Gallery.LayoutParams(90, 90));
        imageView.setPadding(10, 10, 10, 10);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
