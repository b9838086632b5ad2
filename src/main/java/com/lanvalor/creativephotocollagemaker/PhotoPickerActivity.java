/*
 * Queries the media store once, in onCreate, for every image's id and file path, newest first, and
 * stores them in two parallel lists that back the grid. Each tap hands the tapped path to pick,
 * which counts taps in pickedCount and, when the count equals AppConstants.photoCount, launches
 * the editor at index photoCount minus one in EDITORS. Thumbnails are decoded from their files on
 * the UI thread inside getView.
 */
package com.lanvalor.creativephotocollagemaker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid of the device's photos. Taps fill AppConstants.firstImagePath, secondImagePath, thirdImagePath and
 * fourthImagePath in order; once AppConstants.photoCount photos are picked the matching editor
 * opens. Each time the screen shows again the pick starts over.
 */
public class PhotoPickerActivity extends Activity {
    /** Thumbnails are decoded down to about this many pixels on their shorter side. */
    private static final int THUMBNAIL_SIZE = 200;
    /**
     * Indexed by photoCount minus one, so a photoCount of 1 to 4 picks the 1-, 2-, 3- or 4-grid
     * editor.
     */
    private static final Class<?>[] EDITORS = {EditorActivity_1Grid.class, EditorActivity_2Grid.class,
            EditorActivity_3Grid.class, EditorActivity_4Grid.class};

    /**
     * Both lists are filled in the same loop, so index i in each refers to the same image and to
     * grid position i.
     */
    private final ArrayList<Long> photoIds = new ArrayList<Long>();
    private final ArrayList<String> photoPaths = new ArrayList<String>();
    private int pickedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The query gives no cursor when the media store is unavailable; the grid is then empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photoIds.add(Long.parseLong(CursorUtils.getCursorId(cursor)));
                photoPaths.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            }
            cursor.close();
        }
        GridView grid = (GridView) findViewById(R.id.photo_grid);
        grid.setAdapter(new PhotoAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(photoPaths.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the editor starts a fresh selection; paths already stored in
        // AppConstants stay until later taps overwrite them.
        pickedCount = 0;
    }

    private void pick(String path) {
        // With photoCount 2, the first tap fills firstImagePath and the second fills
        // secondImagePath and opens the 2-grid editor. Tapping the same photo twice fills two
        // slots, and taps past the fourth keep overwriting fourthImagePath.
        pickedCount++;
        if (pickedCount == 1) {
            AppConstants.firstImagePath = path;
        } else if (pickedCount == 2) {
            AppConstants.secondImagePath = path;
        } else if (pickedCount == 3) {
            AppConstants.thirdImagePath = path;
        } else {
            AppConstants.fourthImagePath = path;
        }
        if (pickedCount == AppConstants.photoCount) {
            startActivity(new Intent(this, EDITORS[AppConstants.photoCount - 1]));
        }
    }

    /** Decodes the photo subsampled by the largest power of two that keeps both sides at least THUMBNAIL_SIZE. */
    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in, and no pixels
        // are allocated.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For a 4000x3000 photo, sampleSize goes 1, 2, 4, 8, then stops because 3000/16 is 187,
        // below 200; the decode is then about 500x375.
        while (options.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE
                && options.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return photoPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return photoIds.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The layout's root must be an ImageView because of the cast below; a recycled
                // view is decoded again for its new position.
                convertView = getLayoutInflater().inflate(R.layout.photo_picker_item, parent, false);
            }
            ((ImageView) convertView).setImageBitmap(decodeThumbnail(photoPaths.get(position)));
            return convertView;
        }
    }
}
