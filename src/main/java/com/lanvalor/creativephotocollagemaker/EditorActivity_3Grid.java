/*
 * Builds a three-photo collage editor. It decodes three picked images off the UI thread, scaling
 * each to the screen width and turning it by its EXIF orientation, and places each one in its own
 * masked frame as a view the user can drag, pinch and rotate. The mask and overlay bitmaps are
 * chosen by the shared AppConstants.frameIndex, and side lists swap borders, backgrounds and
 * stickers into the same square layout. Choosing Done renders the main frame to a PNG on the UI
 * thread, then a background step schedules a media scan and publishes the path. An interstitial ad
 * is shown first if one is loaded, and the preview screen opens after it. State passes between
 * screens through AppConstants static fields and the static stickerLayout.
 */
package com.lanvalor.creativephotocollagemaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalor.creativephotocollagemaker.sticker.StickerLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class EditorActivity_3Grid extends android.support.v7.app.AppCompatActivity {
    /**
     * Static so that addStickerBitmap can reach it without an instance. It is assigned in
     * initViews, so any call that uses it before onCreate has run would dereference null.
     */
    static StickerLayout stickerLayout;
    private Context context;
    private Resources resources;
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;
    /**
     * Display width in pixels. It is used both as the side of the square main frame and as the
     * preferred decode size for each photo.
     */
    private int screenWidth;
    private FrameLayout mainFrame;
    private FrameLayout frame4;
    private MaskFrameLayout maskFrame1;
    private MaskFrameLayout maskFrame2;
    private MaskFrameLayout maskFrame3;
    private View photoView1;
    private View photoView2;
    private View photoView3;
    /**
     * Index i of maskIds1, maskIds2, maskIds3 and pipIds together describes collage layout i. The
     * four arrays must keep the same length and the same order, or one layout would mix pieces of
     * another.
     */
    private int[] maskIds1 = new int[]{
            R.mipmap.mask3grid_1_1,
            R.mipmap.mask3grid_2_1,
            R.mipmap.mask3grid_3_1,
            R.mipmap.mask3grid_4_1,
            R.mipmap.mask3grid_5_1,
            R.mipmap.mask3grid_6_1,
            R.mipmap.mask3grid_7_1,
            R.mipmap.mask3grid_8_1
    };
    private int[] maskIds2 = new int[]{
            R.mipmap.mask3grid_1_2,
            R.mipmap.mask3grid_2_2,
            R.mipmap.mask3grid_3_2,
            R.mipmap.mask3grid_4_2,
            R.mipmap.mask3grid_5_2,
            R.mipmap.mask3grid_6_2,
            R.mipmap.mask3grid_7_2,
            R.mipmap.mask3grid_8_2
    };
    private int[] maskIds3 = new int[]{
            R.mipmap.mask3grid_1_3,
            R.mipmap.mask3grid_2_3,
            R.mipmap.mask3grid_3_3,
            R.mipmap.mask3grid_4_3,
            R.mipmap.mask3grid_5_3,
            R.mipmap.mask3grid_6_3,
            R.mipmap.mask3grid_7_3,
            R.mipmap.mask3grid_8_3
    };
    /**
     * Overlay for each layout, installed as the background drawable of frame4 rather than as a
     * mask.
     */
    private int[] pipIds = new int[]{
            R.mipmap.pip3grid_1_1,
            R.mipmap.pip3grid_2_1,
            R.mipmap.pip3grid_3_1,
            R.mipmap.pip3grid_4_1,
            R.mipmap.pip3grid_5_1,
            R.mipmap.pip3grid_6_1,
            R.mipmap.pip3grid_7_1,
            R.mipmap.pip3grid_8_1
    };
    /**
     * The last bitmap returned by saveLayoutAsPng and the one before it. Keeping both lets the
     * older one be recycled after a new render.
     */
    private Bitmap previousBitmap = null;
    private Bitmap currentBitmap = null;
    private Bitmap sourceBitmap1 = null;
    private Bitmap sourceBitmap2 = null;
    private Bitmap sourceBitmap3 = null;
    private Bitmap frameBitmap1 = null;
    private Bitmap frameBitmap2 = null;
    private Bitmap frameBitmap3 = null;
    private Bitmap frameBitmap4 = null;
    /**
     * Mask and overlay bitmaps of the currently installed layout. They are kept so they can be
     * recycled when the next layout is loaded.
     */
    private Bitmap oldBitmap1 = null;
    private Bitmap oldBitmap2 = null;
    private Bitmap oldBitmap3 = null;
    private Bitmap oldBitmap4 = null;
    /**
     * Ids of the three photo views. onTouch compares the touched view's id with these to choose
     * which mask to hit-test against.
     */
    private int viewId1;
    private int viewId2;
    private int viewId3;
    /**
     * Written by the touch handler for views 1 and 3. View 2 uses local variables with the same
     * names.
     */
    private int touchX;
    private int touchY;
    Animation scaleAnimation;
    ImageButton btnSticker, btnText, btnFrame, btnBorder, btnBackground;
    HorizontalListView borderList, backgroundList, frameList, stickerCategoryList, stickerList;
    private Display display;
    private FrameLayout inflateLayout;
    private SquareImageView squareImage;
    private FrameLayout imageFrame;
    private Bitmap backgroundBitmap = null;
    /**
     * Output of computeScaledSize, read straight afterwards by loadScaledBitmap. Because these are
     * shared fields, two loads must not interleave between those two calls.
     */
    private int scaledWidth;
    private int scaledHeight;
    private Bitmap spareBitmap1 = null;
    private Bitmap spareBitmap2 = null;
    /**
     * EXIF rotation of the image currently being decoded. loadScaledBitmap sets it and
     * decodeScaledBitmap reads it, so it carries state from one call to the other.
     */
    float rotation;

    /**
     * Maps the EXIF orientation tag to the degrees the decoded image must be turned. Any other tag
     * value, including mirrored orientations, gives 0.
     */
    private float readExifRotation(String filePath)
    {
        try
        {
            ExifInterface exif = new ExifInterface(filePath);
            // We only recognize a subset of orientation tag values.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL))
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;

                default:
                    return 0;

            }
        }
        catch (IOException e)
        {
            // An unreadable file yields 0, so the image is still decoded, just without rotation.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Lets other code add a ready-made bitmap as a sticker without holding this activity. It
     * relies on initViews having already set stickerLayout.
     */
    static void addStickerBitmap(Bitmap bitmap) {
        stickerLayout.addBitmapSticker(bitmap);
    }

    /**
     * Reads only the image bounds, then fits the longer side to preferredSize while keeping the
     * aspect ratio. For example, 4000x3000 at 1080 gives aspect 1.333, so 1080x810. A portrait
     * 3000x4000 gives 810x1080. A square image takes the else branch and gives 1080x1080.
     */
    private void computeScaledSize(String filePath, int preferredSize)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        float aspect = (float) options.outWidth / (float) options.outHeight;
        // We assume here that we're not rotated by 90-degrees, so the image
        // width is its pixel width.
        float width, height;
        if (aspect > 1)
        {
            width = preferredSize;
            height = width / aspect;
        }
        else
        {
            height = preferredSize;
            width = height * aspect;
        }
        scaledWidth = (int) width;
        scaledHeight = (int) height;
    }

    /**
     * A request is only started when none is loading and none is loaded, so repeated calls never
     * stack up ad requests.
     */
    private void requestInterstitialAd() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * With a loaded ad, the preview is opened later by the ad listener's onAdClosed. Without one,
     * it opens here at once, so each save opens the preview through exactly one of these two
     * paths.
     */
    private void showAdThenPreview() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openPreview();
        }
    }

    /**
     * Created in onCreate. requestInterstitialAd dereferences it without a check, so it must only
     * be called after that creation.
     */
    private InterstitialAd interstitialAd;
    /**
     * The saved collage path travels in AppConstants.savedCollagePath and is passed under the "videourl"
     * key; SaveCollageTask must set it before this runs.
     */
    private void openPreview() {
        AppConstants.sourceType=1;
        Intent intent=new Intent(this,PreviewActivity.class);
        intent.putExtra("videourl",AppConstants.savedCollagePath);
        intent.putExtra("isfrommain",true);
        startActivity(intent);
        // Finishing removes this editor from the back stack, so leaving the preview does not
        // return here.
        finish();
    }

    /**
     * Draws one bitmap through a matrix built from translation, scale and angle. It listens to its
     * own touches, turning one-finger moves into drags and two-finger moves into pinch and rotate.
     */
    public class PhotoTouchView extends View implements View.OnTouchListener {
        private final Bitmap bitmap;
        private final int bitmapWidth;
        private final int bitmapHeight;
        /**
         * onTouch reads at most two pointers from this tracker.
         */
        public MultiTouchTracker pointerTracker = new MultiTouchTracker(2);
        private Matrix matrix = new Matrix();
        private TouchPoint translation = new TouchPoint();
        private float scale = 1.f;
        private float angle = 0.f;
        /**
         * The view's size is not known until layout, so the bitmap is centred on the first draw
         * rather than in the constructor.
         */
        private boolean centered = false;
        Paint paint;

        private TouchPoint startPoint1 = null;
        private TouchPoint startPoint2 = null;
        private TouchPoint currentPoint1 = null;
        private TouchPoint currentPoint2 = null;

        public PhotoTouchView(Context context,
                              Bitmap bitmap)
        {
            super(context);
            this.bitmap = bitmap;
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
            this.setOnTouchListener(this);

            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        /**
         * The gesture angle is kept in radians, but Matrix.postRotate takes degrees. For example,
         * PI/2 becomes 90.
         */
        private float toDegrees(float radians)
        {
            radians = (float) (radians * 180.0 / Math.PI);
            return radians;
        }

        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            // Start with the bitmap centered in the view.
            if (!centered)
            {
                translation.set(getWidth() / 2, getHeight() / 2);
                this.centered = true;
            }
            // The matrix moves the bitmap centre to the origin, then rotates and scales about it,
            // then moves it to the translation point. That is why gestures turn and zoom around
            // the image centre. For example, an 800x600 bitmap at scale 1 with translation 540,540
            // ends with its top-left corner at 140,240.
            matrix.reset();
            matrix.postTranslate(-bitmapWidth / 2f, -bitmapHeight / 2f);
            matrix.postRotate(toDegrees(angle));
            matrix.postScale(scale, scale);
            matrix.postTranslate(translation.getX(), translation.getY());

            canvas.drawBitmap(bitmap, matrix, paint);
        }

        /**
         * The hit test uses the mask that belongs to the touched view, looked up by id. The bounds
         * checks keep getPixel inside the view's width and height, and they also reject a
         * coordinate of exactly 0.
         */
        public boolean onTouch(View v, MotionEvent event) {
            // Touches outside the view or on a transparent mask pixel are not handled.
            if (v.getId() == viewId3) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                if (touchX > 0 && touchY > 0) {
                    if (touchX < v.getWidth()) {
                        if (touchY < v.getHeight()) {
                            int pixel = maskFrame3.getMaskBitmap().getPixel(touchX, touchY);
                            // Only a pixel value of exactly 0, which is fully transparent, counts
                            // as outside the shape.
                            if (pixel==0) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            }
            if (v.getId() == viewId2) {
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                if (touchX > 0 && touchY > 0) {
                    if (touchX < v.getWidth()) {
                        if (touchY < v.getHeight()) {
                            int pixel = maskFrame2.getMaskBitmap().getPixel(touchX, touchY);
                            if (pixel==0) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            }
            if (v.getId() == viewId1) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                if (touchX > 0 && touchY > 0) {
                    if (touchX < v.getWidth()) {
                        if (touchY < v.getHeight()) {
                            int pixel = maskFrame1.getMaskBitmap().getPixel(touchX, touchY);
                            if (pixel==0) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            }

            // Cleared on every event, so points from an earlier gesture are never reused.
            startPoint1 = null;
            startPoint2 = null;
            currentPoint1 = null;
            currentPoint2 = null;
            try
            {
                // With one pointer, the move delta is added to the translation. With two, scale is
                // multiplied by the ratio of the current finger distance to the start distance,
                // and angle is reduced by the angle between the two vectors. For example, a
                // distance of 300 against a start of 200 multiplies scale by 1.5.
                pointerTracker.update(event);
                if (pointerTracker.getPointerCount() == 1)
                {
                    startPoint1 = pointerTracker.getStartPoint(0);
                    currentPoint1 = pointerTracker.getCurrentPoint(0);
                    translation.add(pointerTracker.getMoveDelta(0));
                }
                else if (pointerTracker.getPointerCount() == 2)
                {
                    startPoint1 = pointerTracker.getStartPoint(0);
                    currentPoint1 = pointerTracker.getCurrentPoint(0);
                    startPoint2 = pointerTracker.getStartPoint(1);
                    currentPoint2 = pointerTracker.getCurrentPoint(1);

                    TouchPoint v1 = pointerTracker.getVector(0, 1);
                    TouchPoint v2 = pointerTracker.getStartVector(0, 1);
                    float l1 = v1.getLength();
                    float l2 = v2.getLength();
                    // A zero start distance would divide by zero and make the scale infinite or
                    // NaN, so the scale is left unchanged in that case.
                    if (l2 != 0f)
                        scale *= l1 / l2;
                    angle -= TouchPoint.angleBetween(v1, v2);
                }
                // Triggers onDraw, which rebuilds the matrix from the updated fields.
                invalidate();
            }
            catch (Throwable e)
            {
            }
            // Any error inside the tracker update is swallowed, and that one event is dropped.
            // Returning true once the mask test has passed keeps the rest of the gesture coming to
            // this view.
            return true;
        }
    }
    /**
     * Decodes the three photos on a worker thread, then builds the photo views and the masks on
     * the UI thread. The paths are read from fields, not from the task's argument.
     */
    private class LoadImagesTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        protected String loadImagesInBackground(String... sources){
            // The three loads run one after another because they share the rotation and
            // scaled-size fields.
            sourceBitmap1 = loadScaledBitmap(imagePath1, screenWidth);
            sourceBitmap2 = loadScaledBitmap(imagePath2, screenWidth);
            sourceBitmap3 = loadScaledBitmap(imagePath3, screenWidth);

            return null;
        }

        protected void onLoadFinished(String status) {
            progressDialog.dismiss();
            // If any photo failed to decode, the editor closes with a message, since every layout
            // needs all three photos.
            if (sourceBitmap1 == null || sourceBitmap2 == null||sourceBitmap3==null)
            {
                Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                photoView1 = new PhotoTouchView(context, sourceBitmap1);
                photoView2 = new PhotoTouchView(context, sourceBitmap2);
                photoView3 = new PhotoTouchView(context, sourceBitmap3);
                // View.generateViewId exists only from API 17. Older devices get fixed ids 1 to 3,
                // which are enough because onTouch only needs the three ids to differ.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    viewId1 = View.generateViewId();
                    photoView1.setId(viewId1);
                    viewId2 = View.generateViewId();
                    photoView2.setId(viewId2);
                    viewId3=View.generateViewId();
                    photoView3.setId(viewId3);
                } else {
                    photoView1.setId(1);
                    viewId1 = 1;
                    photoView2.setId(2);
                    viewId2 = 2;
                    photoView3.setId(3);
                    viewId3 = 3;
                }
                // AppConstants.frameIndex indexes all four resource arrays, so it must stay within 0
                // to 7, the length of each array.
                frameBitmap1 = BitmapFactory.decodeResource(resources, maskIds1[AppConstants.frameIndex]);
                frameBitmap2 = BitmapFactory.decodeResource(resources, maskIds2[AppConstants.frameIndex]);
                frameBitmap3 = BitmapFactory.decodeResource(resources, maskIds3[AppConstants.frameIndex]);
                frameBitmap4 = BitmapFactory.decodeResource(resources, pipIds[AppConstants.frameIndex]);

                setMaskDrawables(
                        new BitmapDrawable(resources, frameBitmap1),
                        new BitmapDrawable(resources, frameBitmap2),
                        new BitmapDrawable(resources, frameBitmap3),
                        new BitmapDrawable(resources, frameBitmap4)
                );
                // The previous layout's bitmaps are recycled only after setMaskDrawables has
                // replaced them. On the first load these fields are null, so nothing is recycled.
                if (oldBitmap1 != null && !oldBitmap1.isRecycled()) {
                    oldBitmap1.recycle();
                    oldBitmap1 = null;
                }
                oldBitmap1 = frameBitmap1;
                if (oldBitmap2 != null && !oldBitmap2.isRecycled()) {
                    oldBitmap2.recycle();
                    oldBitmap2 = null;
                }
                oldBitmap2 = frameBitmap2;
                if (oldBitmap3 != null && !oldBitmap3.isRecycled()) {
                    oldBitmap3.recycle();
                    oldBitmap3 = null;
                }
                oldBitmap3= frameBitmap3;
                if (oldBitmap4 != null && !oldBitmap4.isRecycled()) {
                    oldBitmap4.recycle();
                    oldBitmap4 = null;
                }
                oldBitmap4 = frameBitmap4;
                showHintToast(context);
            }
        }

        /**
         * Runs on the worker thread, so it must not touch views.
         */
        @Override
        protected String doInBackground(String... strings) {
            return loadImagesInBackground(strings);
        }

        /**
         * Runs on the UI thread, which is why the views are built here and not in the background.
         */
        @Override
        protected void onPostExecute(String s) {
            onLoadFinished(s);
        }

        /**
         * The dialog cannot be cancelled, which blocks the user while the bitmaps are being
         * replaced.
         */
        @Override
        protected void onPreExecute() {
            progressDialog=new ProgressDialog(EditorActivity_3Grid.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }


    /**
     * Renders the layout through its drawing cache and writes it as a lossless PNG. The app folder
     * is created first so that the output stream can be opened. Returns null when the file could
     * not be written.
     */
    public Bitmap saveLayoutAsPng(FrameLayout layout, String filename) {
        // The drawing cache renders the view tree as it appears on screen, including stickers and
        // borders.
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        // The previous render is kept so it can be recycled after the new one is written.
        previousBitmap = currentBitmap;
        currentBitmap = layout.getDrawingCache();
        try {
            // This builds the same folder that SaveCollageTask uses in the filename. A folder that
            // already exists is fine.
            new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.appName + File.separator).mkdirs();
            try (FileOutputStream fos = new FileOutputStream(filename)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output. A
                // false return means nothing usable was written.
                if (!currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    return null;
                }
                fos.flush();
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including both early returns.
            layout.destroyDrawingCache();
        }

        // The previous render is recycled only if it is a different object from the current one,
        // so the bitmap being returned is never recycled here.
        if (previousBitmap != null && previousBitmap != currentBitmap) {
            if (!previousBitmap.isRecycled()) {
                previousBitmap.recycle();
                previousBitmap = null;
            }
        }
        System.gc();
        return currentBitmap;
    }

    /**
     * rotation must be set before decodeScaledBitmap reads it. The size is computed from the
     * unrotated dimensions, and then the matrix turns the result. For example, a 4000x3000 file
     * with EXIF 90 at 1080 becomes 1080x810, then 810x1080.
     */
    public Bitmap loadScaledBitmap(String filePath, int preferredSize)
    {
        // rotation-safe...
        rotation = readExifRotation(filePath);
        computeScaledSize(filePath, preferredSize);
        return decodeScaledBitmap(filePath, scaledWidth, scaledHeight);
    }

    /**
     * Decodes in two passes. The first reads the bounds, then a power-of-two sample size is found
     * while half the width still exceeds the target. The second decodes at that sample size, and a
     * matrix applies the exact scale and rotation. For example, 4000x3000 to 1080x810 stops at
     * sample 2 (2000x1500), then scales by 0.54 on both axes.
     */
    public Bitmap decodeScaledBitmap(String filePath, int width, int height)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A separate stream is opened for each pass because the first decode consumes its
            // stream.
            try (FileInputStream in = new FileInputStream(filePath)) {
                BitmapFactory.decodeStream(in, null, options);
            }

            int targetWidth = options.outWidth;
            int targetHeight = options.outHeight;
            int sample = 1;
            // Only the width is compared, so the height follows the same halving.
            while (targetWidth / 2 > width)
            {
                targetWidth /= 2;
                targetHeight /= 2;
                sample *= 2;
            }
            float scaleX = (float) width / (float) targetWidth;
            float scaleY = (float) height / (float) targetHeight;

            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = sample;
            // Turning off density scaling keeps the decoded size equal to the file size divided by
            // the sample size, which the scale factors above depend on.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap sampledSrcBitmap;
            try (FileInputStream in = new FileInputStream(filePath)) {
                sampledSrcBitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (sampledSrcBitmap != null)
            {
                Matrix m = new Matrix();
                m.postScale(scaleX, scaleY);
                m.postRotate(rotation);
                // Filtering is enabled to smooth the result when it is scaled down and rotated.
                Bitmap scaledBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0,
                        sampledSrcBitmap.getWidth(),
                        sampledSrcBitmap.getHeight(),
                        m, true);

                return scaledBitmap;
            }
            return null;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /**
     * The context is cast to Activity to get its inflater and a parent view, so only an Activity
     * may be passed.
     */
    public void showHintToast(Context context) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.designtoast,
                (ViewGroup) ((Activity) context).findViewById(R.id.toastcustom));
        TextView text = (TextView) layout.findViewById(R.id.texttoast);
        text.setText("Use fingers to adjust image");
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Installs the three masks and the overlay, then replaces the children of each mask frame so
     * that each holds only the current photo view. The photo views must already be built before
     * this is called.
     */
    void setMaskDrawables(
            Drawable mask1,
            Drawable mask2,
            Drawable mask3,
            Drawable pip
    ) {
        maskFrame1.setmDrawableMask(mask1);
        maskFrame2.setmDrawableMask(mask2);
        maskFrame3.setmDrawableMask(mask3);
        frame4.setBackgroundDrawable(pip);
        maskFrame1.removeAllViews();
        maskFrame1.addView(photoView1);
        maskFrame2.removeAllViews();
        maskFrame2.addView(photoView2);
        maskFrame3.removeAllViews();
        maskFrame3.addView(photoView3);
    }

    /**
     * Finds the views and wires the list handlers. onCreate calls it before sizing mainFrame and
     * before any loading, because both use the fields set here.
     */
    void initViews() {
        stickerLayout = (StickerLayout) findViewById(R.id.sticker_layout);
        stickerLayout.setZoomRes(R.mipmap.ic_resize);
        stickerLayout.setRemoveRes(R.mipmap.ic_remove);
        stickerLayout.setRotateRes(R.mipmap.ic_rotate);

        btnFrame = (ImageButton) findViewById(R.id.btnFrame);
        btnText = (ImageButton) findViewById(R.id.BtnTxt);
        btnSticker = (ImageButton) findViewById(R.id.BtnSticker);
        btnBorder = (ImageButton) findViewById(R.id.BtnBorder);
        btnBackground = (ImageButton) findViewById(R.id.BtnSave);
        stickerList = (HorizontalListView) findViewById(R.id.StickerHorizontal);
        stickerList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position,
                                            long arg3) {
                        try {
                            // AppConstants.category, set by the category list, chooses the sticker
                            // array. A position outside that array is caught and ignored, so the
                            // click does nothing.
                            if (AppConstants.category == 0)
                                stickerLayout.addResourceSticker(AppConstants.birthdayStickers[position]);
                            else if (AppConstants.category == 1)
                                stickerLayout.addResourceSticker(AppConstants.candyStickers[position]);
                            else if (AppConstants.category == 2)
                                stickerLayout.addResourceSticker(AppConstants.comicStickers[position]);
                            else if (AppConstants.category == 3)
                                stickerLayout.addResourceSticker(AppConstants.emotionStickers[position]);
                            else if (AppConstants.category == 4)
                                stickerLayout.addResourceSticker(AppConstants.loveBirdStickers[position]);
                            else if (AppConstants.category == 5)
                                stickerLayout.addResourceSticker(AppConstants.loveStickers[position]);
                            else if (AppConstants.category == 6)
                                stickerLayout.addResourceSticker(AppConstants.monsterStickers[position]);
                        } catch (NullPointerException e) {
                        } catch (NumberFormatException e) {
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }

                });

        stickerCategoryList = (HorizontalListView) findViewById(R.id.StickerCategoryHorizontal);
        stickerCategoryList.setAdapter(new CategoryPreviewAdapter(
                this));
        stickerCategoryList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                            long arg3) {
                        // Shows the sticker list and hides the other lists, then stores the
                        // category globally for the item handler above. Every branch installs a
                        // new CategoryItemAdapter, and a position above 6 leaves the current
                        // adapter in place.
                        try {
                            stickerList.setVisibility(View.VISIBLE);
                            borderList.setVisibility(View.GONE);
                            frameList.setVisibility(View.GONE);
                            backgroundList.setVisibility(View.GONE);
                            stickerCategoryList.setVisibility(View.GONE);
                            AppConstants.category = position;
                            if (AppConstants.category == 0)
                                stickerList.setAdapter(new CategoryItemAdapter(
                                        EditorActivity_3Grid.this));
                            else if (AppConstants.category == 1)
                                stickerList.setAdapter(new CategoryItemAdapter(
                                        EditorActivity_3Grid.this));
                            else if (AppConstants.category == 2)
                                stickerList.setAdapter(new CategoryItemAdapter(
                                        EditorActivity_3Grid.this));
                            else if (AppConstants.category == 3)
                                stickerList.setAdapter(new CategoryItemAdapter(
                                        EditorActivity_3Grid.this));
                            else if (AppConstants.category == 4)
                                stickerList.setAdapter(new CategoryItemAdapter(
                                        EditorActivity_3Grid.this));
                            else if (AppConstants.category == 5)
                                stickerList.setAdapter(new CategoryItemAdapter(
                                        EditorActivity_3Grid.this));
                            else if (AppConstants.category == 6)
                                stickerList.setAdapter(new CategoryItemAdapter(
                                        EditorActivity_3Grid.this));
                        } catch (NullPointerException e) {
                        } catch (NumberFormatException e) {
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                });

        borderList = (HorizontalListView) findViewById(R.id.BodarHorizontal);
        borderList.setAdapter(new HorizontalBorderAdapter(this));
        borderList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int pos,
                                            long id) {
                        try {
                            // The border drawable becomes the background of the frame that holds
                            // the collage.
                            imageFrame.setBackgroundDrawable(getResources()
                                    .getDrawable(AppConstants.borders[pos]));
                        } catch (NullPointerException e) {
                        } catch (NumberFormatException e) {
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                });

        backgroundList = (HorizontalListView) findViewById(R.id.BackgroundHorizontal);
        backgroundList.setAdapter(new ImageAdapter(this));
        backgroundList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int pos,
                                            long id) {
                        try {
                            // The background is decoded at full resource size and shown in the
                            // square image behind the collage.
                            backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                                    AppConstants.gradientBig[pos]);
                            squareImage.setImageBitmap(backgroundBitmap);
                        } catch (NullPointerException e) {
                        } catch (NumberFormatException e) {
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                });

        frameList = (HorizontalListView) findViewById(R.id.Oneframehorizontal);
        frameList.setAdapter(new CollageThreeAdapter(this));
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                try {
                    // Changing the frame reruns the whole load. All three photos are decoded again
                    // and new photo views are created, so any drag, zoom or rotation is reset.
                    AppConstants.frameIndex = pos;
                    startLoading();
                } catch (NullPointerException e) {
                } catch (NumberFormatException e) {
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });

        inflateLayout = (FrameLayout) findViewById(R.id.Inflatelayout);
        mainFrame = (FrameLayout) findViewById(R.id.mainframelayout);
        squareImage = (SquareImageView) findViewById(R.id.squareImageview);
        LayoutInflater inflater1 = getLayoutInflater();
        // mainFrame is passed only to supply layout parameters. The view is then attached to
        // inflateLayout.
        View viewToLoad1 = inflater1.inflate(R.layout.frameinflate_for3grid, mainFrame, false);
        inflateLayout.addView(viewToLoad1);
        imageFrame = (FrameLayout) viewToLoad1.findViewById(R.id.FrameImageview);
        maskFrame1 = (MaskFrameLayout) viewToLoad1.findViewById(R.id.three_maskedframelayout1);
        maskFrame2 = (MaskFrameLayout) viewToLoad1.findViewById(R.id.three_maskedframelayout2);
        maskFrame3=(MaskFrameLayout) viewToLoad1.findViewById(R.id.three_maskedframelayout3);
        frame4 = (FrameLayout) viewToLoad1.findViewById(R.id.three_framelayout4);
    }

    /**
     * A new task is created on each call because an AsyncTask instance can only execute once.
     */
    public void startLoading(){
        new LoadImagesTask().execute(AppConstants.firstImagePath);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        return;
    }

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creativecollageeditoractivity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView myTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Typeface mytitfont = Typeface.createFromAsset(getAssets(),AppConstants.fontFileName);
        myTitle.setTypeface(mytitfont);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle((CharSequence) null);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

        context = EditorActivity_3Grid.this;
        resources = context.getResources();
        imagePath1 = AppConstants.firstImagePath;
        imagePath2 = AppConstants.secondImagePath;
        imagePath3=AppConstants.thirdImagePath;
        display = getWindowManager().getDefaultDisplay();
        // Deprecated width call, which is why onCreate suppresses deprecation warnings. The value
        // is in pixels.
        screenWidth = display.getWidth();

        initViews();

        // Makes the collage area a screenWidth square. This assumes mainFrame's parent is a
        // RelativeLayout, because of the cast.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainFrame.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth;
        mainFrame.setLayoutParams(params);

        // Only the first path is checked here. A failed decode of any photo is handled later in
        // LoadImagesTask.
        if (imagePath1 != null) {
            startLoading();
        } else {
            Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
            finish();
        }

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.birthday13);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params3.width = (int) (bitmap.getWidth() * .8);
        params3.height = (int) (bitmap.getWidth() * .8);

        scaleAnimation.setRepeatCount(Animation.INFINITE);
        // Each tool button shows its own list and hides all the others, so only one picker is
        // visible at a time.
        btnFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                borderList.setVisibility(View.GONE);
                frameList.setVisibility(View.VISIBLE);
                backgroundList.setVisibility(View.GONE);
                stickerCategoryList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });
        btnBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                borderList.setVisibility(View.VISIBLE);
                frameList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                stickerCategoryList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });

        btnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                borderList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                stickerCategoryList.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
            }
        });

        btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This editor is named globally before starting TextActivity, so that screen
                // can send the text sticker back here.
                AppConstants.currentEditorGrid=3;
                startActivity(new Intent(getApplicationContext(), TextActivity.class));
                borderList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                stickerCategoryList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });

        btnBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                borderList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.VISIBLE);
                stickerCategoryList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });

        // The first ad request is made at startup, so an ad may already be loaded by the time a
        // save finishes. Closing the ad opens the preview.
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openPreview();
            }
        });
        requestInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_picker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.Done){
            stickerLayout.getPreview();
            // The task ignores its argument. The drawing and writing happen in its onPreExecute.
            new SaveCollageTask().execute(AppConstants.firstImagePath);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Writes the PNG, schedules a media scan, publishes the saved path, and then moves on to the
     * ad or the preview.
     */
    private class SaveCollageTask extends AsyncTask<String, Void, String> {

        File savedFile;
        ProgressDialog progressDialog;
        // A random UUID name keeps saves from overwriting one another. The same path is rebuilt
        // for the write, the media scan and the preview, so the three expressions must stay
        // identical. The PNG is written by onPreExecute on the UI thread, because the layout's
        // drawing cache must not be built from the background thread.
        String fileName = UUID.randomUUID().toString() + ".png";
        /**
         * Result of the write done in onPreExecute, read later in onSaveFinished.
         */
        boolean written;
        protected String saveCollage(String... sources){
            savedFile = new File(Environment.getExternalStorageDirectory() + "/"+AppConstants.appName+"/" + fileName);
            // Asks the media scanner to index the new file. The scan runs asynchronously, and its
            // completion callback does nothing.
            MediaScannerConnection.scanFile(context, new String[]{savedFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            // Set before onPostExecute runs, so openPreview reads the new path. It is set even
            // when the write failed, but onSaveFinished stops before the preview in that case.
            AppConstants.savedCollagePath=Environment.getExternalStorageDirectory() + "/"+AppConstants.appName+"/" + fileName;
            return null;
        }

        protected void onSaveFinished(String status) {
            progressDialog.dismiss();
            // A failed write leaves the user in the editor with a message, and no preview opens.
            if (!written) {
                Toast.makeText(context, "Could not save the collage", Toast.LENGTH_SHORT).show();
                return;
            }
            showAdThenPreview();
        }

        @Override
        protected String doInBackground(String... strings) {
            return saveCollage(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            onSaveFinished(s);
        }

        @Override
        protected void onPreExecute() {
            progressDialog=new ProgressDialog(EditorActivity_3Grid.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // Runs on the UI thread after the dialog is shown. The dialog is a separate window, so
            // it does not appear in mainFrame's rendering.
            written = saveLayoutAsPng(mainFrame,( Environment.getExternalStorageDirectory() + "/"+AppConstants.appName+"/" + fileName)) != null;
        }
    }
}
