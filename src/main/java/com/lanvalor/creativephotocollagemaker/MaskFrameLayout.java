package com.lanvalor.creativephotocollagemaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children show only where its mask drawable, stretched over the layout, is
 * opaque.
 */
public class MaskFrameLayout extends FrameLayout {
    private final Paint maskPaint = new Paint();
    private Drawable mDrawableMask;
    private Bitmap maskBitmap;

    public MaskFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps what is already drawn only where the source is opaque, scaled by its alpha,
        // and adds none of the source's colour.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setmDrawableMask(Drawable drawable) {
        mDrawableMask = drawable;
        // Dropping the cache makes the next draw render the new mask; a null drawable turns
        // masking off.
        maskBitmap = null;
        invalidate();
    }

    /**
     * The mask drawn at the layout's size, so a child's touch point can be looked up in it
     * (pixel 0 = outside the cell). Null while there is no mask or no size yet.
     */
    public Bitmap getMaskBitmap() {
        if (maskBitmap == null && mDrawableMask != null && getWidth() > 0 && getHeight() > 0) {
            // ARGB_8888 keeps the mask's alpha at 4 bytes a pixel, e.g. 4 MB for a 1000x1000
            // layout.
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mDrawableMask.setBounds(0, 0, getWidth(), getHeight());
            mDrawableMask.draw(new Canvas(maskBitmap));
        }
        return maskBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask is rebuilt at the new size on the next draw or lookup.
        maskBitmap = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Bitmap mask = getMaskBitmap();
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // The children are drawn into a layer, then DST_IN keeps them only where the mask is opaque.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        // Restoring composites the masked layer; without the layer, DST_IN would also cut away
        // whatever is drawn behind this layout.
        canvas.restoreToCount(saveCount);
    }
}
