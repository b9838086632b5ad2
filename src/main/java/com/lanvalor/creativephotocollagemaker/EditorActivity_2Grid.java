/*
 * Builds a two-photo collage on one square screen and saves it as a PNG. onCreate wires the views
 * through initViews, then startLoadingImages runs LoadImagesTask, which decodes both photos scaled
 * to the screen width and upright per EXIF, wraps each in a RotatableImageView and places them
 * through setFrameDrawables into two masked frames chosen by AppConstants.frameIndex. Picking
 * another frame sets that index and repeats the whole load. Borders, backgrounds and stickers
 * change the layout in place. The Done menu item starts SaveCollageTask, which writes mainFrame to
 * disk, records the path in AppConstants.savedCollagePath and then shows the interstitial ad or
 * opens PreviewActivity. Other state is shared through static AppConstants fields such as image
 * paths, sticker category and frame index.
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
import android.view.Gravity;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Extends the support AppCompatActivity so onCreate can install the Toolbar as the action bar
 * through setSupportActionBar.
 */
public class EditorActivity_2Grid extends android.support.v7.app.AppCompatActivity {

    /**
     * Set to this activity in onCreate. The tasks use it for toasts and for new views, and
     * showHintToast casts it to an Activity.
     */
    private Context context;
    private Resources resources;
    private Display display;

    /**
     * The square area that is captured into the saved PNG. onCreate sizes it to screenWidth on
     * both sides.
     */
    private FrameLayout mainFrame;
    /**
     * Its background carries the border chosen from borderList.
     */
    private FrameLayout photoFrame;
    /**
     * Its background carries the overlay bitmap taken from pipResIds for the current frame.
     */
    private FrameLayout overlayFrame;
    private FrameLayout frameContainer;
    /**
     * Holds collageView1. Its mask bitmap also decides which touches the first photo accepts in
     * RotatableImageView.onTouch.
     */
    private MaskFrameLayout maskFrame1;
    private MaskFrameLayout maskFrame2;
    /**
     * Shows the background gradient chosen from backgroundList.
     */
    private SquareImageView squareImageView;

    /**
     * Rebuilt on every LoadImagesTask run, so a new frame starts each photo again at scale 1, no
     * rotation and centred.
     */
    private View collageView1;
    private View collageView2;
    Animation scaleAnimation;
    private String imagePath1;
    private String imagePath2;

    /**
     * Written by setTargetDimensions and read straight after by decodeScaledBitmap. Both photos
     * share these fields, so the two loads must run one after the other.
     */
    private int targetWidth;
    private int targetHeight;
    /**
     * EXIF angle in degrees for the photo being loaded. loadScaledBitmap sets it before
     * decodeScaledBitmap applies it.
     */
    float bitmapRotation;
    /**
     * Last touch coordinates in view pixels, used to sample the mask bitmap in onTouch.
     */
    private int touchX;
    private int touchY;
    /**
     * View ids given to the two photo views. onTouch compares against them to pick which mask to
     * test.
     */
    private int frame1ViewId;
    private int frame2ViewId;
    /**
     * Longest side allowed for a loaded photo, and also the side length of the square mainFrame.
     */
    private int screenWidth;

    ImageButton frameButton;
    ImageButton textButton;
    ImageButton stickerButton;
    ImageButton borderButton;
    ImageButton backgroundButton;

    HorizontalListView frameList;
    HorizontalListView backgroundList;
    HorizontalListView borderList;
    HorizontalListView stickerCategoryList;
    HorizontalListView stickerList;

    /**
     * Static so addStickerBitmap can reach it without an activity reference. It points at the
     * layout found by the latest initViews.
     */
    static StickerLayout stickerLayout;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Masks for the first photo, one per frame layout. The same index in maskResIds2 and pipResIds
     * describes the same layout.
     */
    private int[] maskResIds1 = {
            R.mipmap.mask2grid_1_1,
            R.mipmap.mask2grid_2_1,
            R.mipmap.mask2grid_3_1,
            R.mipmap.mask2grid_4_1,
            R.mipmap.mask2grid_5_1,
            R.mipmap.mask2grid_6_1,
            R.mipmap.mask2grid_7_1,
            R.mipmap.mask2grid_8_1,
            R.mipmap.mask2grid_9_1,
            R.mipmap.mask2grid_10_1,
            R.mipmap.mask2grid_11_1,
            R.mipmap.mask2grid_12_1,
            R.mipmap.mask2grid_13_1,
            R.mipmap.mask2grid_14_1,
            R.mipmap.mask2grid_15_1
    };

    private int[] maskResIds2 = {
            R.mipmap.mask2grid_1_2,
            R.mipmap.mask2grid_2_2,
            R.mipmap.mask2grid_3_2,
            R.mipmap.mask2grid_4_2,
            R.mipmap.mask2grid_5_2,
            R.mipmap.mask2grid_6_2,
            R.mipmap.mask2grid_7_2,
            R.mipmap.mask2grid_8_2,
            R.mipmap.mask2grid_9_2,
            R.mipmap.mask2grid_10_2,
            R.mipmap.mask2grid_11_2,
            R.mipmap.mask2grid_12_2,
            R.mipmap.mask2grid_13_2,
            R.mipmap.mask2grid_14_2,
            R.mipmap.mask2grid_15_2
    };

    /**
     * Overlays per layout. Indexes 10 and 13 use the transparent image, so those layouts show no
     * overlay.
     */
    private int[] pipResIds = {
            R.mipmap.pip2grid_1_1,
            R.mipmap.pip2grid_2_1,
            R.mipmap.pip2grid_3_1,
            R.mipmap.pip2grid_4_1,
            R.mipmap.pip2grid_5_1,
            R.mipmap.pip2grid_6_1,
            R.mipmap.pip2grid_7_1,
            R.mipmap.pip2grid_8_1,
            R.mipmap.pip2grid_9_1,
            R.mipmap.pip2grid_10_1,
            R.mipmap.transparent,
            R.mipmap.pip2grid_12_1,
            R.mipmap.pip2grid_13_1,
            R.mipmap.transparent,
            R.mipmap.pip2grid_15_1
    };

    /**
     * saveLayoutAsPng moves the last capture here so it can recycle it once a newer capture
     * exists.
     */
    private Bitmap previousCapture = null;
    private Bitmap capture = null;
    /**
     * Decoded on the worker thread by LoadImagesTask. Null after a failed decode, which closes the
     * activity.
     */
    private Bitmap image1Bitmap = null;
    private Bitmap image2Bitmap = null;
    private Bitmap frameMask1 = null;
    private Bitmap frameMask2 = null;
    private Bitmap frameOverlay = null;
    /**
     * Remember the masks and overlay in use, so the next frame change can recycle the bitmaps it
     * replaces.
     */
    private Bitmap cachedFrameMask1 = null;
    private Bitmap cachedFrameMask2 = null;
    private Bitmap cachedFrameOverlay = null;
    private Bitmap backgroundBitmap = null;
    private Bitmap spareBitmap1 = null;
    private Bitmap spareBitmap2 = null;

    /**
     * Saves the visible collage as a PNG named with a random UUID under the app folder on external
     * storage, asks the media scanner to index it, then shows the ad or the preview, or a toast
     * when the file could not be written.
     */
    private class SaveCollageTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        /**
         * Set in saveCollage to the same path onPreExecute wrote to.
         */
        File savedFile;
        // The PNG is written by onPreExecute on the UI thread, because the layout's drawing cache
        // must not be built from the background thread.
        String randomFileName = UUID.randomUUID().toString() + ".png";
        /**
         * True when saveLayoutAsPng returned a bitmap, which it does only after compress
         * succeeded.
         */
        boolean written;

        /**
         * Runs on the UI thread through onPostExecute. It always closes the dialog, then either
         * reports the failed write or moves on to the ad or preview.
         */
        protected void onSaveFinished(String result) {
            progressDialog.dismiss();
            if (!written) {
                Toast.makeText(context, "Could not save the collage", Toast.LENGTH_SHORT).show();
                return;
            }
            showAdThenPreview();
        }

        /**
         * Runs on the worker thread, after the PNG already exists. It only asks the media scanner
         * to index the file and publishes its path. The empty listener means the scan result is
         * not used.
         */
        protected String saveCollage(String... params) {
            savedFile = new File(Environment.getExternalStorageDirectory() + "/" + AppConstants.appName + "/" + randomFileName);
            MediaScannerConnection.scanFile(context, new String[]{savedFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            // openPreview reads this path and passes it to PreviewActivity. The randomFileName
            // field keeps it equal to the path written in onPreExecute.
            AppConstants.savedCollagePath = Environment.getExternalStorageDirectory() + "/" + AppConstants.appName + "/" + randomFileName;
            return null;
        }

        @Override
        protected String doInBackground(String... params) {
            return saveCollage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveFinished(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EditorActivity_2Grid.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // The dialog is shown before the write so it is visible while the capture and write
            // run on the UI thread.
            written = saveLayoutAsPng(mainFrame,
                    Environment.getExternalStorageDirectory() + "/" + AppConstants.appName + "/" + randomFileName) != null;
        }
    }

    /**
     * Decodes both photos on a worker thread. It then builds the photo views, masks and overlay on
     * the UI thread for the frame at AppConstants.frameIndex. It runs at start and again on every
     * frame pick.
     */
    private class LoadImagesTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        /**
         * Reads imagePath1 and imagePath2 rather than params. Each call goes through the shared
         * targetWidth, targetHeight and bitmapRotation fields, so these calls stay sequential.
         */
        protected String loadImages(String... params) {
            image1Bitmap = loadScaledBitmap(imagePath1, screenWidth);
            image2Bitmap = loadScaledBitmap(imagePath2, screenWidth);
            return null;
        }

        /**
         * If either photo failed to decode, a toast is shown and the activity closes, so the rest
         * can assume both bitmaps exist.
         */
        protected void onImagesLoaded(String result) {
            progressDialog.dismiss();
            if (image1Bitmap == null || image2Bitmap == null) {
                Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            collageView1 = new RotatableImageView(context, image1Bitmap);
            collageView2 = new RotatableImageView(context, image2Bitmap);
            // View.generateViewId needs API 17. Older devices get fixed ids 1 and 2. Either way
            // the ids must differ so onTouch tests the right mask.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                frame1ViewId = View.generateViewId();
                collageView1.setId(frame1ViewId);
                frame2ViewId = View.generateViewId();
                collageView2.setId(frame2ViewId);
            } else {
                collageView1.setId(Integer.valueOf(1));
                frame1ViewId = 1;
                collageView2.setId(Integer.valueOf(2));
                frame2ViewId = 2;
            }
            // AppConstants.frameIndex picks the frame layout and indexes all three tables, so it must
            // stay below 15, the length of each table.
            frameMask1 = BitmapFactory.decodeResource(resources, maskResIds1[AppConstants.frameIndex]);
            frameMask2 = BitmapFactory.decodeResource(resources, maskResIds2[AppConstants.frameIndex]);
            frameOverlay = BitmapFactory.decodeResource(resources, pipResIds[AppConstants.frameIndex]);
            // Also swaps the new photo views into the mask frames, so it must run after
            // collageView1 and collageView2 are built.
            setFrameDrawables(new BitmapDrawable(resources, frameMask1),
                    new BitmapDrawable(resources, frameMask2),
                    new BitmapDrawable(resources, frameOverlay));
            // The old cached mask belongs to the previous frame and has just been replaced in
            // maskFrame1, so it can be recycled. On the first run the caches are null and nothing
            // is recycled.
            if (cachedFrameMask1 != null && !cachedFrameMask1.isRecycled()) {
                cachedFrameMask1.recycle();
                cachedFrameMask1 = null;
            }
            cachedFrameMask1 = frameMask1;
            if (cachedFrameMask2 != null && !cachedFrameMask2.isRecycled()) {
                cachedFrameMask2.recycle();
                cachedFrameMask2 = null;
            }
            cachedFrameMask2 = frameMask2;
            if (cachedFrameOverlay != null && !cachedFrameOverlay.isRecycled()) {
                cachedFrameOverlay.recycle();
                cachedFrameOverlay = null;
            }
            cachedFrameOverlay = frameOverlay;
            showHintToast(context);
        }

        @Override
        protected String doInBackground(String... params) {
            return loadImages(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onImagesLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EditorActivity_2Grid.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle of 90, 180 or 270 degrees. Any other
     * value, including mirrored orientations, gives 0. A file ExifInterface cannot read also gives
     * 0.
     */
    private float getExifRotation(String path) {
        float rotation = 0.0f;
        float angle = 0.0f;
        try {
            int exifOrientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90.0f;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180.0f;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270.0f;
            }
            return angle;
        } catch (IOException exception) {
            exception.printStackTrace();
            return rotation;
        }
    }

    /**
     * Static entry point for adding a bitmap sticker to the current editor's sticker layout. It
     * needs initViews to have run first.
     */
    static void addStickerBitmap(Bitmap bitmap) {
        stickerLayout.addBitmapSticker(bitmap);
    }

    /**
     * Draws one photo around a movable centre, with a scale and a rotation changed by touch. One
     * finger pans, two fingers pinch and twist.
     */
    public class RotatableImageView extends View implements View.OnTouchListener {
        public MultiTouchTracker touchTracker;
        private final Bitmap bitmap;
        private final int bitmapHeight;
        private final int bitmapWidth;
        private float rotationAngle;
        private float scale;
        /**
         * Point in view pixels where the photo's centre is drawn. Panning adds to it.
         */
        private TouchPoint center;
        /**
         * Lets onDraw set the centre once, on the first draw, when the view size is known. Later
         * draws keep the user's panning.
         */
        private boolean centered;
        Paint paint;
        private Matrix matrix = new Matrix();
        private TouchPoint pointer1 = null;
        private TouchPoint pointer1Start = null;
        private TouchPoint pointer2 = null;
        private TouchPoint pointer2Start = null;

        public RotatableImageView(Context context, Bitmap bitmap) {
            super(context);
            touchTracker = new MultiTouchTracker(2);
            center = new TouchPoint();
            scale = 1.0f;
            rotationAngle = 0.0f;
            centered = false;
            this.bitmap = bitmap;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            setOnTouchListener(this);
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        /**
         * rotationAngle is kept in radians, and the Matrix rotation needs degrees.
         */
        private float toDegrees(float radians) {
            return (float) (radians * 180.0 / Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!centered) {
                center.set(getWidth() / 2, getHeight() / 2);
                centered = true;
            }
            // Order matters. The first translate puts the bitmap centre at the origin, so rotation
            // and scale happen about that centre, and the last translate moves it to center. For
            // example, a 400x300 bitmap with scale 1 and centre (360,360) has its top-left drawn
            // at (160,210).
            matrix.reset();
            matrix.postTranslate(((float) (-bitmapWidth)) / 2.0f, ((float) (-bitmapHeight)) / 2.0f);
            matrix.postRotate(toDegrees(rotationAngle));
            matrix.postScale(scale, scale);
            matrix.postTranslate(center.getX(), center.getY());
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Touches outside the view or on a transparent part of the mask are not handled
            if (view.getId() == frame2ViewId) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                // Coordinates at 0 or beyond the view edge are rejected before getPixel, so the
                // sampled point stays inside the view's area.
                if (touchX <= 0 || touchY <= 0 || touchX >= view.getWidth()) {
                    return false;
                }
                if (touchY >= view.getHeight()) {
                    return false;
                }
                // getPixel returns 0 only for a fully transparent black pixel. Returning false
                // leaves the event unconsumed, so it can reach the view underneath.
                if (maskFrame2.getMaskBitmap().getPixel(touchX, touchY) == 0) {
                    return false;
                }
            }
            if (view.getId() == frame1ViewId) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                if (touchX <= 0 || touchY <= 0 || touchX >= view.getWidth()) {
                    return false;
                }
                if (touchY >= view.getHeight()) {
                    return false;
                }
                if (maskFrame1.getMaskBitmap().getPixel(touchX, touchY) == 0) {
                    return false;
                }
            }
            // Cleared on every event, so a change in pointer count never reuses stale points.
            pointer1Start = null;
            pointer2Start = null;
            pointer1 = null;
            pointer2 = null;
            try {
                touchTracker.update(event);
                if (touchTracker.getPointerCount() == 1) {
                    pointer1Start = touchTracker.getStartPoint(0);
                    pointer1 = touchTracker.getCurrentPoint(0);
                    // A single pointer moves the centre by the delta the tracker reports for it,
                    // and onDraw then draws the photo at the new centre.
                    center.add(touchTracker.getMoveDelta(0));
                } else if (touchTracker.getPointerCount() == 2) {
                    // Two fingers: pinch to scale and twist to rotate
                    pointer1Start = touchTracker.getStartPoint(0);
                    pointer1 = touchTracker.getCurrentPoint(0);
                    pointer2Start = touchTracker.getStartPoint(1);
                    pointer2 = touchTracker.getCurrentPoint(1);
                    TouchPoint current = touchTracker.getVector(0, 1);
                    TouchPoint start = touchTracker.getStartVector(0, 1);
                    float currentLength = current.getLength();
                    float startLength = start.getLength();
                    // Skips scaling when both fingers started at the same point, which would
                    // divide by zero.
                    if (startLength != 0.0f) {
                        // For example, a start length of 100 and a current length of 120 multiply
                        // the scale by 1.2.
                        scale *= currentLength / startLength;
                    }
                    // The angle comes from TouchPoint.angleBetween and is subtracted in radians;
                    // onDraw converts it to degrees.
                    rotationAngle -= TouchPoint.angleBetween(current, start);
                }
                invalidate();
                return true;
            } catch (Throwable e) {
                return true;
            }
        }
    }

    /**
     * Reads only the file header and fits its aspect ratio inside a square of maxDimension, with
     * the longer side at full length. A 4000x3000 file with 1080 gives 1080x810. A 3000x4000 file
     * gives 810x1080, and a square file takes the else branch and gives 1080x1080. The header size
     * is the stored one, before any EXIF rotation.
     */
    private void setTargetDimensions(String path, int maxDimension) {
        float width;
        float height;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, decodeOptions);
        float ratio = ((float) decodeOptions.outWidth) / ((float) decodeOptions.outHeight);
        if (ratio > 1.0f) {
            width = (float) maxDimension;
            height = width / ratio;
        } else {
            height = (float) maxDimension;
            width = ratio * height;
        }
        targetWidth = (int) width;
        targetHeight = (int) height;
    }

    /**
     * Avoids a second request while one is in flight or an ad is already waiting.
     */
    private void loadInterstitialAd() {
        if (interstitialAd.isLoading() || interstitialAd.isLoaded()) {
            return;
        }
        interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Both branches end in openPreview, because the ad listener set in onCreate calls it from
     * onAdClosed.
     */
    private void showAdThenPreview() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openPreview();
        }
    }

    /**
     * sourceType and the two extras tell PreviewActivity what it is showing. finish removes this
     * editor, so Back from the preview does not return to it.
     */
    private void openPreview() {
        AppConstants.sourceType = 1;
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("videourl", AppConstants.savedCollagePath);
        intent.putExtra("isfrommain", true);
        startActivity(intent);
        finish();
    }

    /**
     * Captures the layout through its drawing cache and writes it as a PNG at full quality. Returns
     * null when the file could not be written.
     */
    public Bitmap saveLayoutAsPng(FrameLayout frameLayout, String str) {
        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache();
        previousCapture = capture;
        capture = frameLayout.getDrawingCache();
        try {
            // Creates the app folder on external storage if it does not exist, since
            // FileOutputStream does not create parent folders.
            new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.appName + File.separator).mkdirs();
            // The stream is closed by try-with-resources on every path, including a failed
            // compress.
            try (OutputStream fileOutputStream = new FileOutputStream(str)) {
                if (!capture.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    return null;
                }
                fileOutputStream.flush();
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and on failure, so the drawing cache is never left built between
            // saves.
            frameLayout.destroyDrawingCache();
        }
        // Recycles the earlier capture only when it differs from the new one and is still alive,
        // so only the latest capture is kept.
        if (!(previousCapture == null || previousCapture == capture)) {
            if (!previousCapture.isRecycled()) {
                previousCapture.recycle();
                previousCapture = null;
            }
        }
        System.gc();
        return capture;
    }

    /**
     * Order matters. The EXIF angle and target size go into fields that decodeScaledBitmap reads,
     * so both are set before the decode.
     */
    public Bitmap loadScaledBitmap(String str, int maxDimension) {
        bitmapRotation = getExifRotation(str);
        setTargetDimensions(str, maxDimension);
        return decodeScaledBitmap(str, targetWidth, targetHeight);
    }

    /**
     * Decodes in two passes. The first reads only the size. The second decodes at a power-of-two
     * sample size, and a matrix then fixes the exact size and rotation. It returns null when the
     * file cannot be read or decoded.
     */
    public Bitmap decodeScaledBitmap(String str, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(str)) {
                BitmapFactory.decodeStream(in, null, opts);
            }
            int oldWidth = opts.outWidth;
            int oldHeight = opts.outHeight;
            int inSampleSize = 1;
            // Halves while half the width still exceeds the target; only width is checked. For
            // 4000 wide with reqWidth 1080, one halving gives 2000 and sample size 2, and stops
            // because 1000 is not above 1080.
            while (oldWidth / 2 > reqWidth) {
                oldWidth /= 2;
                oldHeight /= 2;
                inSampleSize *= 2;
            }
            // The remaining exact scale. In the example, 1080 over 2000 gives 0.54 on each axis
            // for a 2000x1500 decode, which yields 1080x810.
            float matScaleX = ((float) reqWidth) / ((float) oldWidth);
            float matScaleY = ((float) reqHeight) / ((float) oldHeight);
            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inSampleSize = inSampleSize;
            // Turns off density scaling, so the sample size and matrix are the only changes to
            // size.
            opts.inScaled = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap;
            // A new stream is opened because the first pass has already read the previous one.
            try (FileInputStream in = new FileInputStream(str)) {
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            }
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postScale(matScaleX, matScaleY);
                // The rotation is applied after scaling, so a 90-degree photo fitted to 1080x810
                // comes out 810x1080.
                matrix.postRotate(bitmapRotation);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                return newBitmap;
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Casts the context to Activity, so callers must pass an activity; LoadImagesTask passes this
     * one.
     */
    public void showHintToast(Context context) {
        Activity activity = (Activity) context;
        View inflatedView = activity.getLayoutInflater().inflate(R.layout.designtoast, (ViewGroup) activity.findViewById(R.id.toastcustom));
        ((TextView) inflatedView.findViewById(R.id.texttoast)).setText("Use fingers to adjust image");
        Toast toast = new Toast(context);
        toast.setView(inflatedView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Sets both masks and the overlay, then replaces each mask frame's children. Without
     * removeAllViews, a frame change would stack the new photo view over the old one.
     */
    void setFrameDrawables(Drawable drawable1, Drawable drawable2, Drawable drawable3) {
        maskFrame1.setmDrawableMask(drawable1);
        maskFrame2.setmDrawableMask(drawable2);
        overlayFrame.setBackgroundDrawable(drawable3);
        maskFrame1.removeAllViews();
        maskFrame1.addView(collageView1);
        maskFrame2.removeAllViews();
        maskFrame2.addView(collageView2);
    }

    /**
     * Looks up and wires the sticker, border, background and frame lists, then inflates the
     * two-grid layout into frameContainer. It must run before startLoadingImages, because the load
     * writes into maskFrame1, maskFrame2 and overlayFrame.
     */
    void initViews() {
        stickerLayout = (StickerLayout) findViewById(R.id.sticker_layout);
        stickerLayout.setZoomRes(R.mipmap.ic_resize);
        stickerLayout.setRemoveRes(R.mipmap.ic_remove);
        stickerLayout.setRotateRes(R.mipmap.ic_rotate);
        frameButton = (ImageButton) findViewById(R.id.btnFrame);
        textButton = (ImageButton) findViewById(R.id.BtnTxt);
        stickerButton = (ImageButton) findViewById(R.id.BtnSticker);
        borderButton = (ImageButton) findViewById(R.id.BtnBorder);
        backgroundButton = (ImageButton) findViewById(R.id.BtnSave);
        stickerList = (HorizontalListView) findViewById(R.id.StickerHorizontal);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The stored category picks the sticker table and the click position indexes
                    // it. A position past the end is caught, and a category above 6 adds nothing.
                    if (AppConstants.category == 0) {
                        stickerLayout.addResourceSticker(AppConstants.birthdayStickers[position]);
                    } else if (AppConstants.category == 1) {
                        stickerLayout.addResourceSticker(AppConstants.candyStickers[position]);
                    } else if (AppConstants.category == 2) {
                        stickerLayout.addResourceSticker(AppConstants.comicStickers[position]);
                    } else if (AppConstants.category == 3) {
                        stickerLayout.addResourceSticker(AppConstants.emotionStickers[position]);
                    } else if (AppConstants.category == 4) {
                        stickerLayout.addResourceSticker(AppConstants.loveBirdStickers[position]);
                    } else if (AppConstants.category == 5) {
                        stickerLayout.addResourceSticker(AppConstants.loveStickers[position]);
                    } else if (AppConstants.category == 6) {
                        stickerLayout.addResourceSticker(AppConstants.monsterStickers[position]);
                    }
                } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
                }
            }
        });
        stickerCategoryList = (HorizontalListView) findViewById(R.id.StickerCategoryHorizontal);
        stickerCategoryList.setAdapter(new CategoryPreviewAdapter(this));
        stickerCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    stickerList.setVisibility(View.VISIBLE);
                    borderList.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);
                    backgroundList.setVisibility(View.GONE);
                    stickerCategoryList.setVisibility(View.GONE);
                    // Stored globally so stickerList's click handler knows which table to index.
                    // Every branch installs a new CategoryItemAdapter built only from this
                    // activity.
                    AppConstants.category = position;
                    if (AppConstants.category == 0) {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_2Grid.this));
                        return;
                    }
                    if (AppConstants.category == 1) {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_2Grid.this));
                    } else if (AppConstants.category == 2) {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_2Grid.this));
                    } else if (AppConstants.category == 3) {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_2Grid.this));
                    } else if (AppConstants.category == 4) {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_2Grid.this));
                    } else if (AppConstants.category == 5) {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_2Grid.this));
                    } else if (AppConstants.category == 6) {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_2Grid.this));
                    }
                } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
                }
            }
        });
        borderList = (HorizontalListView) findViewById(R.id.BodarHorizontal);
        borderList.setAdapter(new HorizontalBorderAdapter(this));
        borderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The position indexes AppConstants.borders. A position past the end is caught
                    // and leaves the border unchanged.
                    photoFrame.setBackgroundDrawable(getResources().getDrawable(AppConstants.borders[position]));
                } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
                }
            }
        });
        backgroundList = (HorizontalListView) findViewById(R.id.BackgroundHorizontal);
        backgroundList.setAdapter(new ImageAdapter(this));
        backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Decodes the chosen gradient at full resource size each time an item is
                    // picked.
                    backgroundBitmap = BitmapFactory.decodeResource(getResources(), AppConstants.gradientBig[position]);
                    squareImageView.setImageBitmap(backgroundBitmap);
                } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
                }
            }
        });
        frameList = (HorizontalListView) findViewById(R.id.Oneframehorizontal);
        frameList.setAdapter(new FrameAdapter(this));
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // A frame change reloads both photos from disk, which rebuilds the photo views
                    // and resets their adjustments.
                    AppConstants.frameIndex = position;
                    startLoadingImages();
                } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
                }
            }
        });
        frameContainer = (FrameLayout) findViewById(R.id.Inflatelayout);
        mainFrame = (FrameLayout) findViewById(R.id.mainframelayout);
        squareImageView = (SquareImageView) findViewById(R.id.squareImageview);
        // Inflated with mainFrame as parent so its root gets FrameLayout parameters, but it is
        // added to frameContainer instead.
        View inflatedCollageView = getLayoutInflater().inflate(R.layout.frameinflate_for2grid, mainFrame, false);
        frameContainer.addView(inflatedCollageView);
        photoFrame = (FrameLayout) inflatedCollageView.findViewById(R.id.FrameImageview);
        maskFrame1 = (MaskFrameLayout) inflatedCollageView.findViewById(R.id.two_maskedframelayout1);
        maskFrame2 = (MaskFrameLayout) inflatedCollageView.findViewById(R.id.two_maskedframelayout2);
        overlayFrame = (FrameLayout) inflatedCollageView.findViewById(R.id.two_framelayout3);
    }

    /**
     * The parameter is not read; LoadImagesTask takes the paths from imagePath1 and imagePath2.
     */
    public void startLoadingImages() {
        new LoadImagesTask().execute(new String[]{AppConstants.firstImagePath});
    }

    /**
     * Returns to the photo picker. CLEAR_TOP removes the activities above an existing picker in
     * the task.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The order is required. Views are bound by initViews before mainFrame is sized and before the
     * first load, and the ad is requested last so it can be ready by save time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creativecollageeditoractivity);
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setTitle(R.string.app_name);
        ((TextView) toolBar.findViewById(R.id.toolbar_title)).setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.fontFileName));
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle((CharSequence) null);
        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        context = this;
        resources = this.context.getResources();
        imagePath1 = AppConstants.firstImagePath;
        imagePath2 = AppConstants.secondImagePath;

        display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        initViews();
        // Makes mainFrame a screenWidth square, so the saved PNG is square too.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainFrame.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth;
        mainFrame.setLayoutParams(params);
        // Only the first path is checked. Without it nothing can load, so the activity closes.
        if (imagePath1 != null) {
            startLoadingImages();
        } else {
            Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
            finish();
        }
        float bitmapWidth = (float) BitmapFactory.decodeResource(getResources(), R.drawable.birthday13).getWidth();
        LinearLayout.LayoutParams layoutParamStic = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamStic.width = (int) (((double) bitmapWidth) * 0.8d);
        layoutParamStic.height = (int) (((double) bitmapWidth) * 0.8d);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        // Each toolbar button shows one panel and hides the other four, so at most one list is
        // visible.
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borderList.setVisibility(View.GONE);
                frameList.setVisibility(View.VISIBLE);
                backgroundList.setVisibility(View.GONE);
                stickerCategoryList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });
        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borderList.setVisibility(View.VISIBLE);
                frameList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                stickerCategoryList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borderList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                stickerCategoryList.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records that the two-grid editor opened TextActivity.
                AppConstants.currentEditorGrid = 2;
                startActivity(new Intent(getApplicationContext(), TextActivity.class));
                borderList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                stickerCategoryList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borderList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.VISIBLE);
                stickerCategoryList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });
        // Closing the ad opens the preview, so the save flow continues after the ad.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                openPreview();
            }
        });
        loadInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_picker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.Done) {
            // Called before the save task captures mainFrame.
            stickerLayout.getPreview();
            // The path passed here is not read by the task; it saves mainFrame under a new random
            // name.
            new SaveCollageTask().execute(new String[]{AppConstants.firstImagePath});
        }
        // Other items, including Done, fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }
}
