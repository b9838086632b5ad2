/*
 * Feeds a Gallery with sticker thumbnails from the set chosen by the shared AppConstants.category
 * value. That value is read afresh every time a view is built, so changing it and then redrawing
 * the gallery switches sets without a new adapter.
 */
package com.lanvalor.creativephotocollagemaker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class CategoryItemAdapter extends BaseAdapter {
    private Context context;

    public CategoryItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Fixed at 15 rather than read from an array, so it depends on every one of the seven
        // sticker sets holding exactly 15 ids; a shorter set would throw
        // ArrayIndexOutOfBoundsException in getView.
        return 15;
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
        // A new ImageView is built per call and convertView is ignored, so views are never reused.
        ImageView imageView = new ImageView(this.context);
        if (AppConstants.category == 0) {
            imageView.setImageResource(AppConstants.birthdayStickers[position]);
            imageView.setLayoutParams(new Gallery.LayoutParams(90, 90));
        } else if (AppConstants.category == 1) {
            imageView.setImageResource(AppConstants.candyStickers[position]);
            imageView.setLayoutParams(new Gallery.LayoutParams(90, 90));
        } else if (AppConstants.category == 2) {
            imageView.setImageResource(AppConstants.comicStickers[position]);
            imageView.setLayoutParams(new Gallery.LayoutParams(90, 90));
        } else if (AppConstants.category == 3) {
            imageView.setImageResource(AppConstants.emotionStickers[position]);
            imageView.setLayoutParams(new Gallery.LayoutParams(90, 90));
        } else if (AppConstants.category == 4) {
            imageView.setImageResource(AppConstants.loveBirdStickers[position]);
            imageView.setLayoutParams(new Gallery.LayoutParams(90, 90));
        } else if (AppConstants.category == 5) {
            imageView.setImageResource(AppConstants.loveStickers[position]);
            imageView.setLayoutParams(new Gallery.LayoutParams(90, 90));
        } else if (AppConstants.category == 6) {
            imageView.setImageResource(AppConstants.monsterStickers[position]);
            imageView.setLayoutParams(new Gallery.LayoutParams(90, 90));
        } else {
            // unknown category: plain empty view
            return imageView;
        }
        // The 90x90 pixel cell minus 10 pixels of padding per side leaves a 70x70 area, and FIT_XY
        // stretches the sticker to fill it, ignoring its aspect ratio.
        imageView.setPadding(10, 10, 10, 10);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
