/*
 * Supplies spinner rows that each show one image from the id array passed to the constructor, with
 * the item count equal to that array's length.
 */
package com.lanvalor.creativephotocollagemaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class SpinnerImageAdapter extends BaseAdapter {
    Context context;
    int[] imageIds;

    public SpinnerImageAdapter(Context context, int[] imageIds) {
        this.context = context;
        // Only the array reference is stored, so later changes to the caller's array show up in
        // the spinner.
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return this.imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Null for every position, so callers take the selected id from imageIds by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    @SuppressLint({"ViewHolder"})
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and decodes the full-size resource each time, since
        // convertView is never reused.
        View spinnerView = LayoutInflater.from(this.context).inflate(R.layout.spinner2, parent, false);
        ((ImageView) spinnerView.findViewById(R.id.imageview123)).setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), this.imageIds[position]));
        return spinnerView;
    }
}
