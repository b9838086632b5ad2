package com.lanvalor.creativephotocollagemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {
    /** The media store ("media" authority): answers every query with the rows given. */
    public static class Media extends ContentProvider {
        /**
         * Shared by all queries and set before each picker starts; null makes every query return
         * null.
         */
        static MatrixCursor rows;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private final String[] paths = new String[4];
    private ActivityController<PhotoPickerActivity> picker;

    @Before
    public void reset() {
        // Clears picks left by earlier tests.
        AppConstants.firstImagePath = AppConstants.secondImagePath = AppConstants.thirdImagePath = AppConstants.fourthImagePath = null;
        Media.rows = new MatrixCursor(new String[]{"_id", "_data"});
        // Registered under "media", the authority of MediaStore content URIs.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /** Opens the picker with JPEGs of the given widths (half as high) in the media store. */
    private GridView pickerWith(int... widths) throws Exception {
        for (int i = 0; i < widths.length; i++) {
            paths[i] = new File(Environment.getExternalStorageDirectory(), i + ".jpg").getPath();
            try (FileOutputStream out = new FileOutputStream(paths[i])) {
                // Height is half the width: 1000 gives 1000x500.
                Bitmap.createBitmap(widths[i], widths[i] / 2, Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // _id is 10 + i, _data the file path.
            Media.rows.addRow(new Object[]{10 + i, paths[i]});
        }
        picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup();
        return picker.get().findViewById(R.id.photo_grid);
    }

    /** Returns the short name of the screen the tap opened, or null. */
    private String tap(GridView grid, int position) {
        GridActivityTest.tap(grid, grid.getChildAt(position));
        Intent next = shadowOf(picker.get()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    private static int thumbnailWidth(GridView grid, int position) {
        return ((BitmapDrawable) ((ImageView) grid.getChildAt(position)).getDrawable()).getBitmap().getWidth();
    }

    /**
     * The picker job: thumbnails of the media store's photos (large ones subsampled); taps fill
     * the four path fields in tap order and the editor for photoCount photos opens; coming back
     * starts a fresh pick.
     */
    @Test
    public void picksInTapOrderAndOpensEditor() throws Exception {
        AppConstants.photoCount = 2;
        GridView grid = pickerWith(1000, 300, 300, 300);
        // 1000 wide comes back 500, subsampled by two; 300 stays whole.
        assertEquals(500, thumbnailWidth(grid, 0));
        assertEquals(300, thumbnailWidth(grid, 1));
        // The first of two taps opens nothing.
        assertNull(tap(grid, 2));
        assertEquals(".EditorActivity_2Grid", tap(grid, 0));
        // Tap order, not grid order: photo 2 first, then photo 0.
        assertEquals(paths[2] + paths[0], AppConstants.firstImagePath + AppConstants.secondImagePath);

        // Pausing and resuming starts a fresh pick; photoCount set after resume is the one the
        // taps use.
        picker.pause().resume();
        AppConstants.photoCount = 4;
        assertNull(tap(grid, 3));
        assertNull(tap(grid, 1));
        assertNull(tap(grid, 0));
        assertEquals(".EditorActivity_4Grid", tap(grid, 2));
        // Four taps fill the slots as tapped: 3, 1, 0, 2.
        assertEquals(paths[3] + paths[1] + paths[0] + paths[2], AppConstants.firstImagePath
                + AppConstants.secondImagePath + AppConstants.thirdImagePath + AppConstants.fourthImagePath);
    }

    /** No photos in the media store, or no cursor from it at all: the grid is empty. */
    @Test
    public void noPhotosGivesEmptyGrid() throws Exception {
        assertEquals(0, pickerWith().getCount());
        // With no cursor the query returns null, not an empty cursor.
        Media.rows = null;
        assertEquals(0, pickerWith().getCount());
    }
}
