/*
 * Puts a single red child in a MaskFrameLayout, gives it 20x10 masks that are opaque on one half,
 * sizes it the way a parent would, and then checks both the drawn pixels and getMaskBitmap,
 * including after the mask and then the size change.
 */
package com.lanvalor.creativephotocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskFrameLayoutTest {

    /**
     * The children show only where the mask, stretched over the layout, is opaque; getMaskBitmap
     * is the mask at the layout's current size (a touch in the cell hits, one outside misses), and
     * follows a new mask and a new size.
     */
    @Test
    public void showsAndHitsChildrenOnlyInsideTheMask() {
        MaskFrameLayout layout = new MaskFrameLayout(RuntimeEnvironment.getApplication(), null);
        View child = new View(layout.getContext());
        child.setBackgroundColor(Color.RED);
        layout.addView(child);
        layout.setmDrawableMask(half(true));
        // At 100x50 the 20x10 mask is stretched five times, so its opaque left half covers x from
        // 0 to 49.
        size(layout, 100, 50);

        Bitmap shot = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(shot));
        assertEquals(Color.RED, shot.getPixel(20, 25));
        assertEquals(0, shot.getPixel(80, 25));
        assertEquals(100, layout.getMaskBitmap().getWidth());
        assertEquals(50, layout.getMaskBitmap().getHeight());
        assertNotEquals(0, layout.getMaskBitmap().getPixel(20, 25));
        assertEquals(0, layout.getMaskBitmap().getPixel(80, 25));

        // The size stays the same, so this shows that getMaskBitmap follows a new mask at once.
        layout.setmDrawableMask(half(false));
        assertEquals(0, layout.getMaskBitmap().getPixel(20, 25));
        assertNotEquals(0, layout.getMaskBitmap().getPixel(80, 25));
        // At 200 wide the opaque right half covers x from 100 to 199, so 180 hits and 80 misses.
        size(layout, 200, 50);
        assertEquals(200, layout.getMaskBitmap().getWidth());
        assertNotEquals(0, layout.getMaskBitmap().getPixel(180, 25));
        assertEquals(0, layout.getMaskBitmap().getPixel(80, 25));
    }

    /** A 20x10 mask opaque on its left (or right) half. */
    private static BitmapDrawable half(boolean left) {
        Bitmap mask = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        // drawColor fills only inside the clip, so the other half stays transparent.
        canvas.clipRect(left ? 0 : 10, 0, left ? 10 : 20, 10);
        canvas.drawColor(Color.WHITE);
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), mask);
    }

    private static void size(View view, int width, int height) {
        // The layout is measured at exactly the given size and then placed at the origin, as a
        // parent would do, so it takes that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
