package com.lanvalor.creativephotocollagemaker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer over the collage that draws stickers. The selected sticker shows its outline and three
 * handles: remove (top-left), rotate (top-right) and zoom (bottom-right). Touches that miss every
 * sticker and handle are not consumed, so they reach the photos below.
 */
public class StickerLayout extends FrameLayout {
    /**
     * REMOVED is not NONE, so the rest of that gesture is consumed but moves nothing.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ROTATE = 3, REMOVED = 4;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap zoomIcon, removeIcon, rotateIcon;
    private Sticker selected;
    private int mode;
    private float lastX, lastY, startScale, startDistance, startAngle, startTouchAngle;

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        // 2 dp, converted to pixels.
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setZoomRes(int resId) {
        // Until set, that handle is neither drawn nor hit-tested.
        zoomIcon = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setRemoveRes(int resId) {
        removeIcon = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setRotateRes(int resId) {
        rotateIcon = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void addResourceSticker(int resId) {
        addBitmapSticker(BitmapFactory.decodeResource(getResources(), resId));
    }

    /** Adds the sticker in the middle, selected; before the first layout it is centred in onSizeChanged. */
    public void addBitmapSticker(Bitmap bitmap) {
        Sticker sticker = new Sticker(bitmap);
        if (getWidth() > 0) {
            // Before the first layout the size is 0; onSizeChanged places the sticker then.
            place(sticker, getWidth(), getHeight());
        }
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    /** Deselects every sticker, so a drawing cache taken next shows no outline or handles. */
    public void getPreview() {
        selected = null;
        invalidate();
    }

    /** Centres the sticker and shrinks it, if needed, to half the layout's shorter side. */
    private void place(Sticker sticker, int width, int height) {
        sticker.x = width / 2f;
        sticker.y = height / 2f;
        // Never enlarged. Example: an 800x600 layout and a 500x400 bitmap give 300 / 500, a scale
        // of 0.6.
        sticker.scale = Math.min(1f, Math.min(width, height) / 2f
                / Math.max(sticker.bitmap.getWidth(), sticker.bitmap.getHeight()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0) {
            // Only stickers added before the first layout exist now; they still need a position.
            for (Sticker sticker : stickers) {
                place(sticker, w, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            // List order is paint order: later stickers on top, matching the top-down search in
            // touchDown.
            canvas.drawBitmap(sticker.bitmap, sticker.matrix(), bitmapPaint);
        }
        if (selected != null) {
            float[] c = selected.corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo wraps the last corner back to the first, closing the outline.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], outlinePaint);
            }
            // This corner order must match the hit tests in touchDown.
            drawIcon(canvas, removeIcon, c[0], c[1]);
            drawIcon(canvas, rotateIcon, c[2], c[3]);
            drawIcon(canvas, zoomIcon, c[4], c[5]);
        }
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first pointer is followed.
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mode = touchDown(x, y);
        } else if (action == MotionEvent.ACTION_MOVE && selected != null) {
            if (mode == DRAG) {
                // lastX and lastY come from the previous event, so the sticker moves by the step
                // since then.
                selected.x += x - lastX;
                selected.y += y - lastY;
            } else if (mode == ZOOM) {
                // Scale follows distance from the centre relative to touch-down, floored at 0.1.
                // Example: grabbed 100 px out at scale 1 and now 150 px out gives 1.5.
                selected.scale = Math.max(0.1f, startScale * distanceTo(x, y) / startDistance);
            } else if (mode == ROTATE) {
                // Degrees, as postRotate uses; the handle's turn about the centre is added to the
                // start angle, with no wrapping.
                selected.angle = startAngle + angleTo(x, y) - startTouchAngle;
            }
        }
        lastX = x;
        lastY = y;
        invalidate();
        // Not consuming a down that missed every sticker lets the views below take the gesture.
        return mode != NONE;
    }

    /** Works out what a down at (x, y) grabs: a handle of the selected sticker, a sticker, or nothing. */
    private int touchDown(float x, float y) {
        // Handles are tested before any sticker body and in this order, so an overlapping handle
        // wins.
        if (selected != null) {
            float[] c = selected.corners();
            if (hits(removeIcon, c[0], c[1], x, y)) {
                stickers.remove(selected);
                selected = null;
                return REMOVED;
            }
            if (hits(rotateIcon, c[2], c[3], x, y)) {
                startAngle = selected.angle;
                startTouchAngle = angleTo(x, y);
                return ROTATE;
            }
            if (hits(zoomIcon, c[4], c[5], x, y)) {
                startScale = selected.scale;
                // Floored at 1 so a grab at the centre never divides by zero.
                startDistance = Math.max(1f, distanceTo(x, y));
                return ZOOM;
            }
        }
        // Topmost first, the reverse of draw order.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                selected = stickers.get(i);
                return DRAG;
            }
        }
        // A tap on empty space deselects and lets the gesture pass through.
        selected = null;
        return NONE;
    }

    private static boolean hits(Bitmap icon, float iconX, float iconY, float x, float y) {
        // The hit box is the icon's unrotated rectangle centred on the corner.
        return icon != null && Math.abs(x - iconX) <= icon.getWidth() / 2f
                && Math.abs(y - iconY) <= icon.getHeight() / 2f;
    }

    private float distanceTo(float x, float y) {
        return (float) Math.hypot(x - selected.x, y - selected.y);
    }

    private float angleTo(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - selected.y, x - selected.x));
    }

    /** A bitmap with its centre at (x, y), scaled by scale and turned by angle degrees. */
    private static class Sticker {
        final Bitmap bitmap;
        float x, y, scale = 1f, angle;

        Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        Matrix matrix() {
            Matrix matrix = new Matrix();
            // Centre to origin, scale, rotate, then move, so scaling and turning happen about the
            // sticker's centre.
            matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postScale(scale, scale);
            matrix.postRotate(angle);
            matrix.postTranslate(x, y);
            return matrix;
        }

        /** The corners on screen: top-left, top-right, bottom-right, bottom-left as x, y pairs. */
        float[] corners() {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            float[] c = {0, 0, w, 0, w, h, 0, h};
            matrix().mapPoints(c);
            return c;
        }

        /** Maps the point back into the bitmap, so rotation and scale are accounted for. */
        boolean contains(float px, float py) {
            Matrix inverse = new Matrix();
            float[] p = {px, py};
            if (!matrix().invert(inverse)) {
                // A matrix that can't be inverted contains no point.
                return false;
            }
            inverse.mapPoints(p);
            // Bounds are inclusive on all sides.
            return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
        }
    }
}
