package com.lanvalor.creativephotocollagemaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

/**
 * Launcher: a Start button that opens the layout chooser, and below it the collages saved so far.
 */
public class StartActivity extends Activity {
    private GridView savedGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Kept in a static field, so the typeface outlives this activity; the asset must exist or
        // creation throws.
        AppConstants.fontTypeface = Typeface.createFromAsset(getAssets(), AppConstants.fontFileName);
        // The loader is one per process; the check keeps a recreated activity from initialising it
        // twice.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, GridActivity.class));
            }
        });
        savedGrid = (GridView) findViewById(R.id.saved_grid);
    }

    /**
     * Lists the PNG files in the folder the editors save into; rebuilt each time the screen shows
     * so a collage saved meanwhile appears. Rows open the preview themselves.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<VideoItem> items = new ArrayList<VideoItem>();
        // listFiles gives null when the folder is missing or unreadable, and the grid is then
        // empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), AppConstants.appName).listFiles();
        if (files != null) {
            for (File file : files) {
                // The suffix test is case-sensitive, and listFiles returns files in no set order.
                if (file.getName().endsWith(".png")) {
                    items.add(new VideoItem(file.getPath(), file));
                }
            }
        }
        savedGrid.setAdapter(new VideoListAdapter(this, items, ImageLoader.getInstance()));
    }
}
