/*
 * Drives each of the four grid editors in Robolectric with solid-colour PNGs and checks the result
 * by drawing views into bitmaps and reading single pixels. start writes the picked paths and photo
 * count into static AppConstants fields before building the activity, so those fields are shared
 * state that every test must set first. cell finds where a masked cell really shows by scanning
 * its mask bitmap, and the pixel checks use those bounds as their coordinates. checkCells, centre
 * and draw supply the expected and actual colours, and click, draw and photo are also reached from
 * other test classes.
 */
package com.lanvalor.creativephotocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lanvalor.creativephotocollagemaker.MultiTouchTrackerTest.event;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorActivityTest {
    /**
     * One opaque colour per photo slot; photo i is painted COLORS[i], and the colours differ so
     * that a single pixel tells which photo shows there.
     */
    private static final int[] COLORS = {0xFFFF0000, 0xFF00C000, 0xFF0000FF, 0xFFFFC000};
    /**
     * Indexed by n - 1: the editor for n photos.
     */
    private static final List<Class<? extends Activity>> EDITORS = Arrays.asList(EditorActivity_1Grid.class,
            EditorActivity_2Grid.class, EditorActivity_3Grid.class, EditorActivity_4Grid.class);
    /**
     * CELLS[n - 1] lists the masked cell ids of the n-photo editor in photo order, so CELLS[n -
     * 1][i] is the cell that should hold photo i.
     */
    private static final int[][] CELLS = {{R.id.one_maskedframelayout1},
            {R.id.two_maskedframelayout1, R.id.two_maskedframelayout2},
            {R.id.three_maskedframelayout1, R.id.three_maskedframelayout2, R.id.three_maskedframelayout3},
            {R.id.four_maskedframelayout1, R.id.four_maskedframelayout2, R.id.four_maskedframelayout3,
                    R.id.four_maskedframelayout4}};

    @Before
    public void setUp() {
        // Runs AsyncTask background work inline on the calling thread, so decodes and saves finish
        // before the next assertion; the second test swaps this executor out and restores it
        // itself.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // AppConstants fields are static and outlive a single test, so category is reset to keep
        // earlier tests from leaking into this one.
        AppConstants.category = 0;
    }

    /**
     * Each editor, as the picker opens it: an undecodable photo gives "Image format not supported"
     * and closes; otherwise each photo fills its own masked cell and the hint shows. The frame strip
     * reloads with the picked layout; one finger drags the photo under it (the masks route the
     * touch), two fingers halve and turn it clockwise 45 degrees in steps; the background, border
     * and sticker strips change the square; Done saves a PNG in the app folder and opens the
     * preview with it; Up and back return to the picker.
     */
    @Test
    public void editorsShowEditAndSaveThePhotos() throws Exception {
        for (int n = 1; n <= 4; n++) {
            String[] paths = new String[4];
            for (int i = 0; i < n; i++) {
                // Only the last photo, which is the one turned below, is 90x60 and not square, so
                // after the turn its reach along its own x axis is longer than along y, and the
                // pixel checks rely on that difference.
                paths[i] = photo("p" + i + ".png", COLORS[i], i == n - 1 ? 90 : 60, 60);
            }
            File bad = new File(Environment.getExternalStorageDirectory(), "bad.png");
            try (FileOutputStream out = new FileOutputStream(bad)) {
                out.write("not an image".getBytes());
            }
            String last = paths[n - 1];
            // The undecodable file replaces the last slot, so the first start fails on that photo
            // alone.
            paths[n - 1] = bad.getPath();
            Activity a = start(n, paths);
            assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());

            // The same array is reused, so the real last photo must be put back before the second
            // start.
            paths[n - 1] = last;
            a = start(n, paths);
            assertEquals("Use fingers to adjust image", ((TextView) ShadowToast.getLatestToast().getView()
                    .findViewById(R.id.texttoast)).getText().toString());
            View main = a.findViewById(R.id.mainframelayout);
            // The square as drawn with frame 0 is kept so it can be compared after the frame strip
            // changes the layout.
            Bitmap before = checkCells(a, n);
            ViewGroup lastCell = a.findViewById(CELLS[n - 1][n - 1]);
            View view = lastCell.getChildAt(0);
            // The bounds are taken in the cell's own coordinates because the events go straight to
            // the photo view inside it, not through the square.
            Rect r = cell(a, lastCell, CELLS[n - 1][n - 1]);
            float d = view.getWidth() * 0.15f;
            // Two fingers: pointer 0 at the cell centre and pointer 1 d to its right, where d is
            // 15% of the photo view's width.
            float[] p = {r.centerX(), r.centerY(), r.centerX() + d, r.centerY()};
            view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, p[0], p[1]));
            // Pointer index 1 is shifted into the action's pointer-index bits, so this is the
            // second finger going down.
            view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, p));
            for (int k = 1; k <= 3; k++) {
                double angle = Math.toRadians(15 * k);
                // At step k the second finger is at 15k degrees and d(1 - k/6) from the first: k=1
                // gives 15 degrees and 5d/6, k=2 gives 30 degrees and 4d/6, and k=3 gives 45
                // degrees and d/2, which halves the span. Because y grows downwards, the turn is
                // clockwise.
                p[2] = r.centerX() + (float) (d * (1 - k / 6.0) * Math.cos(angle));
                p[3] = r.centerY() + (float) (d * (1 - k / 6.0) * Math.sin(angle));
                view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, p));
            }
            view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | 1 << 8, p));
            view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, p[0], p[1]));
            Bitmap turned = draw(view);
            // With u = width/sqrt(2), an offset of (k*u, k*u) lies k*width from the centre along
            // the down-right diagonal, which after the 45-degree clockwise turn is the photo's own
            // x axis. On this 720 px wide screen, 0.15, 0.35 and 0.2 give 108, 252 and 144 px: the
            // photo must reach 108 px along x but not 252 px, and must not reach 144 px along the
            // up-right diagonal, which is its y axis.
            float u = a.getWindowManager().getDefaultDisplay().getWidth() / (float) Math.sqrt(2);
            int cx = view.getWidth() / 2;
            int cy = view.getHeight() / 2;
            assertEquals(COLORS[n - 1], turned.getPixel(cx + (int) (0.15f * u), cy + (int) (0.15f * u)));
            assertEquals(0, turned.getPixel(cx + (int) (0.35f * u), cy + (int) (0.35f * u)));
            assertEquals(0, turned.getPixel(cx + (int) (0.2f * u), cy - (int) (0.2f * u)));

            click(a, R.id.Oneframehorizontal, 1);
            // Runs the work the frame tap posted to the main looper before the new layout is
            // checked.
            ShadowLooper.idleMainLooper();
            assertEquals(1, AppConstants.frameIndex);
            assertFalse(before.sameAs(checkCells(a, n)));

            ViewGroup firstCell = a.findViewById(CELLS[n - 1][0]);
            View photo = firstCell.getChildAt(0);
            // These bounds are in the square's coordinates, because the drag events are dispatched
            // to the square.
            Rect cell = cell(a, main, CELLS[n - 1][0]);
            int dx = cell.width() / 2;
            // y is in the cell's coordinates, matching the photo view that is drawn and sampled
            // below.
            int y = cell(a, firstCell, CELLS[n - 1][0]).centerY();
            assertEquals(COLORS[0], draw(photo).getPixel(dx / 4, y));
            // The drag goes from half a half-width left of centre to half a half-width right of
            // it, moving the photo right by dx, half the cell width; the photo's pixel at dx/4
            // then has nothing under it and reads 0.
            main.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, cell.centerX() - dx / 2, cell.centerY()));
            main.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, cell.centerX(), cell.centerY()));
            main.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, cell.centerX() + dx / 2, cell.centerY()));
            main.dispatchTouchEvent(event(MotionEvent.ACTION_UP, cell.centerX() + dx / 2, cell.centerY()));
            assertEquals(0, draw(photo).getPixel(dx / 4, y));

            a.findViewById(R.id.BtnSave).performClick();
            click(a, R.id.BackgroundHorizontal, 2);
            // Pixel (2, 2) is a corner of the square that the layout leaves uncovered, and the
            // expected colour is sampled at the middle of the chosen gradient image.
            assertEquals(centre(a, AppConstants.gradientBig[2]), draw(main).getPixel(2, 2));
            a.findViewById(R.id.BtnBorder).performClick();
            click(a, R.id.BodarHorizontal, 2);
            // After the border change, the corner takes the top-left pixel of border image 2, so
            // the border is drawn over the background there.
            assertEquals(BitmapFactory.decodeResource(a.getResources(), AppConstants.borders[2]).getPixel(0, 0), draw(main).getPixel(2, 2));
            a.findViewById(R.id.BtnSticker).performClick();
            click(a, R.id.StickerCategoryHorizontal, 2);
            // Category 2 is expected to load the comic stickers; sticker 3 lands at the middle of
            // the square.
            click(a, R.id.StickerHorizontal, 3);
            int sticker = centre(a, AppConstants.comicStickers[3]);
            Bitmap edited = draw(main);
            assertEquals(sticker, edited.getPixel(main.getWidth() / 2, main.getHeight() / 2));

            shadowOf(a).clickMenuItem(R.id.Done);
            // Lets the save's posted completion run, which starts the preview.
            ShadowLooper.idleMainLooper();
            Intent preview = shadowOf(a).getNextStartedActivity();
            assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
            // The preview receives the saved file's path in the "videourl" extra.
            File saved = new File(preview.getStringExtra("videourl"));
            assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.appName),
                    saved.getParentFile());
            Bitmap png = BitmapFactory.decodeFile(saved.getPath());
            // The PNG's own centre is used because its size can differ from the view's size; the
            // sticker there shows that the edit reached the file.
            assertEquals(sticker, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
            shadowOf(a).clickMenuItem(android.R.id.home);
            assertEquals(PhotoPickerActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // Back leads to the picker just as Up does.
            a.onBackPressed();
            assertEquals(PhotoPickerActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Done draws the square as it is at the tap, before the save's background work runs; when the
     * PNG can't be written (a file stands where the app folder goes), the editor stays open with
     * "Could not save the collage" and no preview starts.
     */
    @Test
    public void doneSavesTheSquareAsTappedOrStaysWhenWritingFails() throws Exception {
        // The app folder under external storage; the failure half of each iteration replaces it
        // with a plain file.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.appName);
        for (int n = 1; n <= 4; n++) {
            String[] paths = new String[4];
            for (int i = 0; i < n; i++) {
                paths[i] = photo("p" + i + ".png", COLORS[i], 60, 60);
            }
            Activity a = start(n, paths);
            View main = a.findViewById(R.id.mainframelayout);
            // The corner colour at the moment Done is tapped, before anything else changes.
            int tapped = draw(main).getPixel(2, 2);
            List<Runnable> background = new ArrayList<>();
            // Queues background work instead of running it, so the background change below happens
            // after Done is tapped but before the save's background part runs.
            ShadowPausedAsyncTask.overrideExecutor(background::add);
            shadowOf(a).clickMenuItem(R.id.Done);
            click(a, R.id.BackgroundHorizontal, 2);
            assertNotEquals(tapped, draw(main).getPixel(2, 2));
            // Runs the queued save, then idles so that its result, posted to the main looper,
            // starts the preview.
            background.forEach(Runnable::run);
            ShadowLooper.idleMainLooper();
            String saved = shadowOf(a).getNextStartedActivity().getStringExtra("videourl");
            assertEquals(tapped, BitmapFactory.decodeFile(saved).getPixel(2, 2));
            // setUp runs once per test, not once per iteration, so the inline executor must be
            // restored here for the rest of this iteration and the next one.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

            a = start(n, paths);
            // The first half has just saved into the folder, so it exists and listFiles returns
            // its files; it must be empty before it can be deleted.
            for (File f : folder.listFiles()) {
                f.delete();
            }
            // A plain file at the folder's path stops the folder from being created; the assertion
            // makes sure this setup really took effect.
            assertTrue(folder.delete() && folder.createNewFile());
            shadowOf(a).clickMenuItem(R.id.Done);
            ShadowLooper.idleMainLooper();
            assertEquals("Could not save the collage", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
            assertFalse(a.isFinishing());
            // Removes the plain file so the next iteration's save can create the folder again.
            folder.delete();
        }
    }

    /** Writes a solid-colour PNG under external storage and returns its path. */
    static String photo(String name, int color, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates the storage directory, which may not exist yet, before the file is written.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and the quality argument has no effect on it, so the exact colour
            // survives for the pixel comparisons.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Slots from n up to 3 stay null for editors with fewer photos; frameIndex starts at 0, and
     * the frame-strip check later expects it to become 1.
     */
    private static Activity start(int n, String[] paths) {
        AppConstants.photoCount = n;
        AppConstants.frameIndex = 0;
        AppConstants.firstImagePath = paths[0];
        AppConstants.secondImagePath = paths[1];
        AppConstants.thirdImagePath = paths[2];
        AppConstants.fourthImagePath = paths[3];
        Activity activity = Robolectric.buildActivity(EDITORS.get(n - 1)).setup().get();
        // Runs the work posted while the activity started, such as the hint toast.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Draws the square and checks each photo's colour at the middle of its cell. */
    private static Bitmap checkCells(Activity a, int n) {
        View main = a.findViewById(R.id.mainframelayout);
        // The shot is returned so the caller can compare it with a later drawing.
        Bitmap shot = draw(main);
        for (int i = 0; i < n; i++) {
            Rect cell = cell(a, main, CELLS[n - 1][i]);
            assertEquals("cell " + i, COLORS[i], shot.getPixel(cell.centerX(), cell.centerY()));
        }
        return shot;
    }

    /** The opaque part of a cell's mask, in the coordinates of the ancestor view. */
    private static Rect cell(Activity a, View ancestor, int maskId) {
        MaskFrameLayout mask = a.findViewById(maskId);
        Bitmap bitmap = mask.getMaskBitmap();
        // The rect starts inverted (left and top at the bitmap's size, right and bottom at 0), so
        // the first opaque pixel sets it; a mask with no opaque pixel leaves it empty.
        Rect r = new Rect(bitmap.getWidth(), bitmap.getHeight(), 0, 0);
        // Every second pixel is sampled in each direction, so the bounds can miss the true edge by
        // one pixel.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) != 0) {
                    r.union(x, y);
                }
            }
        }
        int[] m = new int[2];
        int[] o = new int[2];
        // The difference between the two window positions moves the bounds from the mask's
        // coordinates into the ancestor's; this assumes the mask bitmap matches the layout's size.
        mask.getLocationInWindow(m);
        ancestor.getLocationInWindow(o);
        r.offset(m[0] - o[0], m[1] - o[1]);
        return r;
    }

    /**
     * Gives the colour at the middle of a drawable resource, to serve as the expected colour where
     * that image covers the square.
     */
    private static int centre(Activity a, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(a.getResources(), resId);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Taps cell {@code position} of a HorizontalListView (scroll view, row, cells). */
    static void click(Activity a, int listId, int position) {
        ViewGroup list = a.findViewById(listId);
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(position).performClick();
    }

    static Bitmap draw(View view) {
        // The bitmap starts fully transparent, so 0 means nothing was drawn at that pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
