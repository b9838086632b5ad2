package com.lanvalor.creativephotocollagemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;

/** Tall screen so that all 71 cells of the chooser are laid out at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class GridActivityTest {
    private GridActivity activity;
    private GridView grid;

    @Before
    public void start() {
        // Statics outlive tests; photoCount 0 later shows that no tap chose a layout.
        AppConstants.photoCount = AppConstants.frameIndex = 0;
        activity = Robolectric.buildActivity(GridActivity.class).setup().get();
        grid = activity.findViewById(R.id.grid);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the cell as a finger would; the grid clicks after the pressed-state delay. */
    static void tap(GridView grid, View cell) {
        // 10 px inside the cell's top-left corner, in the grid's coordinates, as getLeft and
        // getTop are.
        float x = cell.getLeft() + 10, y = cell.getTop() + 10;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click comes from delayed callbacks; one second covers them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The chooser job: sections "1".."4" with 22, 15, 8 and 7 thumbnails decoded through the
     * bitmap cache; tapping layout id 40 sets photoCount 3, frameIndex 3 and opens the picker.
     */
    @Test
    public void showsSectionsAndOpensPicker() throws Exception {
        // Decoded on AsyncTask's executor, results posted to the main looper.
        for (int i = 0; i < 200 && ((ImageView) grid.getChildAt(70)).getDrawable().getClass() != BitmapDrawable.class; i++) {
            // Waits up to 200 rounds of 50 ms, 10 s in all, for the last of the 71 cells (child
            // 70) to get its decoded bitmap.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String sections = "";
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.findViewById(R.id.header) != null && cell.getVisibility() == View.VISIBLE) {
                sections += " " + ((TextView) cell.findViewById(R.id.header)).getText() + ":";
            } else if (grid.getItemIdAtPosition(i) >= 0) {
                sections += "x";
                assertSame(BitmapDrawable.class, ((ImageView) cell).getDrawable().getClass());
            }
        }
        // 22 + 15 + 8 + 7 = 52 thumbnails.
        assertEquals(" 1:" + "x".repeat(22) + " 2:" + "x".repeat(15) + " 3:xxxxxxxx 4:xxxxxxx", sections);
        // The cell holds the same bitmap object as the cache entry, keyed by the resource id as a
        // decimal string.
        assertSame(activity.getBitmapFromCache(String.valueOf(R.mipmap.collage_one1)),
                ((BitmapDrawable) ((ImageView) grid.getChildAt(4)).getDrawable()).getBitmap());

        // With 4 columns: header 0-3, section 1 at 4-25, fillers 26-27, header 28-31, section 2 at
        // 32-46, filler 47, header 48-51, section 3 from 52; so 55 is its fourth layout, id 40.
        tap(grid, grid.getChildAt(55));
        assertEquals("3 3", AppConstants.photoCount + " " + AppConstants.frameIndex);
        assertEquals(PhotoPickerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * StickyHeaderGridAdapter rules, for 4 and 3 columns: each section starts a new row under a
     * row-wide header; header, filler and padding cells are disabled and taps on them do nothing;
     * item cells keep the wrapped ids 0..51 in order.
     */
    @Test
    public void sectionsStartNewRowsAndHeadersAreInert() {
        for (int columns : new int[]{4, 3}) {
            grid.setNumColumns(columns);
            ShadowLooper.idleMainLooper();
            long next = 0;
            for (int i = 0; i < grid.getCount(); i++) {
                long id = grid.getItemIdAtPosition(i);
                // A cell is enabled exactly when it has an item id.
                assertEquals(id >= 0, grid.getAdapter().isEnabled(i));
                if (id < 0) continue;
                assertEquals(next++, id);
                // First ids of the sections: 0, 22, 37 = 22 + 15, 45 = 37 + 8.
                if (id == 0 || id == 22 || id == 37 || id == 45) {
                    assertEquals(0, i % columns);
                    // One row up, the header spans the grid width less both paddings.
                    View header = grid.getChildAt(i - columns);
                    assertEquals(grid.getWidth() - 2 * grid.getPaddingLeft(), header.getWidth());
                    tap(grid, header);
                    // The cell before a section start is a filler or part of the header row;
                    // neither tap may act, as checked after the loop.
                    tap(grid, grid.getChildAt(i - 1));
                }
            }
            assertEquals(52, next);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, AppConstants.photoCount);
    }

    /** Menu: share sends the app text, moreapp/rateus open the store (a toast when nothing can), Up goes home. */
    @Test
    public void menuSharesOpensStoreAndGoesUp() {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.shareapp, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + AppConstants.shareText + AppConstants.appStoreUrl,
                share.getAction() + share.getStringExtra(Intent.EXTRA_TEXT));
        menu.performIdentifierAction(R.id.moreapp, 0);
        assertEquals(AppConstants.developerUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.rateus, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + AppConstants.appStoreUrl, rate.getAction() + rate.getData());
        // From here a start that no installed activity resolves throws, as with no store app, so
        // rate-us shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.performIdentifierAction(R.id.rateus, 0);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        ArrayList<View> up = new ArrayList<>();
        // The Up button is found by its content description.
        activity.findViewById(R.id.toolbar).findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // Exactly CLEAR_TOP, with no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(activity.isFinishing());
    }
}
