package com.lanvalor.creativephotocollagemaker;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lanvalor.creativephotocollagemaker.sticker.StickerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;


import static org.junit.Assert.*;

/** Stickers on the one-photo editor: 720 px square collage, the chosen comic sticker a 192 px square in a 240 px bitmap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickerLayoutTest {
    /**
     * Handle colours as drawn: remove at the sticker box's top-left corner, rotate at top-right,
     * zoom at bottom-right.
     */
    static final int REMOVE = 0xffdc2828, ROTATE = 0xff28aa3c, ZOOM = 0xff2878dc;
    private EditorActivity_1Grid editor;
    private StickerLayout layer;
    private int colour; // of the chosen sticker

    /** Puts a green photo in every editor slot and runs background tasks in line. */
    static void photos() throws Exception {
        AppConstants.firstImagePath = AppConstants.secondImagePath = AppConstants.thirdImagePath
                = AppConstants.fourthImagePath = EditorActivityTest.photo("p.png", Color.GREEN, 200, 200);
        AppConstants.frameIndex = AppConstants.category = 0;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Before
    public void setUp() throws Exception {
        photos();
        editor = Robolectric.buildActivity(EditorActivity_1Grid.class).setup().get();
        ShadowLooper.idleMainLooper();
        layer = editor.findViewById(R.id.sticker_layout);
        editor.findViewById(R.id.BtnSticker).performClick();
        EditorActivityTest.click(editor, R.id.StickerCategoryHorizontal, 2);
        EditorActivityTest.click(editor, R.id.StickerHorizontal, 3);
        // The centre of the 240 px bitmap falls inside the 192 px sticker, so this pixel is the
        // sticker's colour.
        colour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.comic_04).getPixel(120, 120);
    }

    private boolean touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; x and y are in the layer's own pixels.
        return layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private boolean drag(float x0, float y0, float x1, float y1) {
        boolean taken = touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
        // Only whether the layer took the DOWN, that is whether the gesture started on a sticker
        // or a handle.
        return taken;
    }

    private int px(int x, int y) {
        return EditorActivityTest.draw(layer).getPixel(x, y);
    }

    /**
     * Issue 9: a chosen sticker sits selected in the middle with its handles; drag moves it, the zoom
     * handle scales, the rotate handle turns, a tap on empty space deselects and passes the touch on,
     * a tap on the sticker selects it again, the remove handle deletes it.
     */
    @Test
    public void stickerIsMovedScaledTurnedAndRemoved() {
        assertEquals(720, layer.getWidth());
        // The 240 px box is centred at 360, so its corners lie at 360 ± 120 = 240 and 480.
        assertEquals(colour, px(360, 360));
        assertEquals(REMOVE, px(240, 240));
        assertEquals(ROTATE, px(480, 240));
        assertEquals(ZOOM, px(480, 480));

        assertTrue(drag(360, 360, 300, 360)); // centre now (300, 360)
        // Moved 60 left, the box spans 180 to 420 across, so 465 is now empty.
        assertEquals(ZOOM, px(420, 480));
        assertEquals(0, px(465, 360));

        // The zoom handle's offset from (300, 360) goes from (120, 120) to (240, 240); the box
        // grows to 60..540 by 120..600.
        drag(420, 480, 540, 600); // twice the distance from the centre: scale 2
        assertEquals(ZOOM, px(540, 600));
        // The 192 px sticker is now 384 px, reaching 300 + 192 = 492 across, so 480 lies inside
        // it.
        assertEquals(colour, px(480, 360));

        // Offset (240, -240) becomes (339, 0): the same 339 ≈ 240 × √2 from the centre, now level
        // with it.
        drag(540, 120, 639, 360); // rotate handle from -45 to 0 degrees: turned 45
        assertEquals(ROTATE, px(639, 360));
        // The remove handle's offset (-240, -240) turned 45 degrees becomes (0, -339), which puts
        // it at (300, 21).
        assertEquals(REMOVE, px(300, 21));

        // False on a miss, which also hides the handles checked next.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 700, 700));
        assertEquals(0, px(639, 360));
        // Down and up at one point select the sticker without moving it.
        assertTrue(drag(300, 360, 300, 360));
        assertEquals(ROTATE, px(639, 360));

        drag(300, 21, 300, 21);
        assertEquals(0, px(300, 360));
        assertFalse(touch(MotionEvent.ACTION_DOWN, 300, 360));
    }

    /**
     * Issue 9 and 3: Done saves the collage after getPreview, so the PNG holds the sticker but no
     * outline or handles; the editor's toolbar shows the title and Up.
     */
    @Test
    public void savedCollageHasStickerWithoutHandles() {
        TextView title = editor.findViewById(R.id.toolbar_title);
        assertEquals(editor.getString(R.string.app_name), title.getText().toString());
        assertTrue(title.isShown());
        assertTrue((editor.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        Shadows.shadowOf(editor).clickMenuItem(R.id.Done);
        ShadowLooper.idleMainLooper();
        Bitmap saved = BitmapFactory.decodeFile(AppConstants.savedCollagePath);
        assertEquals(colour, saved.getPixel(360, 360));
        // (210, 210) lies outside the unscaled 240..480 box, so only the photo shows there.
        assertEquals(Color.GREEN, saved.getPixel(210, 210));
        // The rotate handle's place on screen; green means no handle was saved.
        assertEquals(Color.GREEN, saved.getPixel(480, 240));
    }
}
