package com.lanvalor.creativephotocollagemaker;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the saved collage whose file path comes in the "videourl" extra, full width.
 */
public class PreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ImageView image = (ImageView) findViewById(R.id.preview_image);
        // Decoded at full size with no subsampling; a file that can't be decoded leaves the view
        // empty.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("videourl")));
    }
}
