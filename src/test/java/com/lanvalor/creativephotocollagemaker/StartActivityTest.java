package com.lanvalor.creativephotocollagemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.*;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Writes a 200 x 100 opaque red PNG into the folder named by AppConstants.appName and returns
     * its path.
     */
    private static String savePng(String name) throws Exception {
        return EditorActivityTest.photo(AppConstants.appName + "/" + name, 0xFFFF0000, 200, 100);
    }

    /**
     * The launcher job: a saved collage is listed with its Glide-loaded thumbnail, tapping it opens
     * the preview showing that file, Start opens the chooser, and a collage saved while away shows
     * after onResume (other files in the folder are not listed).
     */
    @Test
    public void listsSavedCollagesAndOpensPreviewAndChooser() throws Exception {
        // These statics outlive a test, so clearing them first makes the later checks show that
        // StartActivity set them.
        AppConstants.fontTypeface = null;
        AppConstants.sourceType = 0;
        String path = savePng("c1.png");
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        assertNotNull(AppConstants.fontTypeface);
        GridView grid = start.findViewById(R.id.saved_grid);
        // Lets the grid lay out its cells before they are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getChildCount());
        // Glide decodes on its own threads and posts the result to the main looper.
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.image_preview);
        // Waits at most 100 x 50 ms = 5 s for the drawable to arrive.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Bitmap shown = ((GlideBitmapDrawable) thumb.getDrawable()).getBitmap();
        // Pure red at the centre shows the thumbnail came from c1.png.
        assertEquals(0xFFFF0000, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(start).getNextStartedActivity();
        assertEquals(path, preview.getStringExtra("videourl"));
        assertEquals(2, AppConstants.sourceType);
        PreviewActivity opened = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        Bitmap full = ((BitmapDrawable) ((ImageView) opened.findViewById(R.id.preview_image)).getDrawable()).getBitmap();
        assertEquals(200, full.getWidth());

        start.findViewById(R.id.start_button).performClick();
        assertEquals(GridActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        controller.pause().stop();
        savePng("c2.png");
        // The folder now holds c1.png, c2.png and c1.png.txt; only the two PNGs may count.
        new File(path + ".txt").createNewFile();
        controller.restart().start().resume();
        assertEquals(2, grid.getAdapter().getCount());
    }
}
