/*
 * Edits a one-photo collage. The picked image is decoded off the UI thread, scaled to the screen
 * width and turned by its EXIF rotation, then placed in a touch-driven view inside a masked frame
 * taken from two parallel resource arrays. One finger moves the photo and two fingers pinch and
 * rotate it. Horizontal lists swap frames, borders, backgrounds and stickers, and each toolbar
 * button shows one list and hides the rest. Done writes the square layout to a PNG, asks the media
 * scanner to index it, then shows an interstitial ad if one is loaded and opens the preview when
 * the ad closes, or at once otherwise; state shared with other screens lives in AppConstants
 * static fields.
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

import com.lanvalor.creativephotocollagemaker.R.mipmap;
import com.lanvalor.creativephotocollagemaker.sticker.StickerLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class EditorActivity_1Grid extends android.support.v7.app.AppCompatActivity {

    /**
     * Decodes the photo on a worker thread, then builds the editor view and applies the current
     * frame on the UI thread. Each frame pick starts a new task, so the photo is decoded again
     * from imagePath every time.
     */
    private class LoadImageTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        private LoadImageTask() {
        }

        /**
         * The params are not read: the decode uses the activity's imagePath and screenWidth, and
         * the result goes into photoBitmap rather than the return value, which is always null.
         */
        protected String decodeEditorBitmap(String... strings) {
            photoBitmap = decodeScaledBitmap(imagePath, screenWidth);
            return null;
        }

        /**
         * Runs on the UI thread. A null photoBitmap means the decode failed, which ends in the
         * toast and finish() below.
         */
        protected void onLoadFinished(String result) {
            progressDialog.dismiss();
            if (photoBitmap != null) {
                // A fresh view is made on every load, so pan, zoom and rotation go back to their
                // defaults when a new frame is picked.
                editorView = new ImageTouchView(activityContext, photoBitmap);
                // viewId is what onTouch compares against to decide whether to hit-test the mask.
                // View.generateViewId exists from API 17, and older devices get the fixed id 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    viewId = View.generateViewId();
                    editorView.setId(viewId);
                } else {
                    editorView.setId(Integer.valueOf(1));
                    viewId = 1;
                }
                // AppConstants.frameIndex indexes both resource arrays, so it must stay in the range
                // 0 to 21. The last frame entry is the transparent resource.
                maskBitmap = BitmapFactory.decodeResource(resources, maskResources[AppConstants.frameIndex]);
                frameBitmap = BitmapFactory.decodeResource(resources, creativeResources[AppConstants.frameIndex]);
                setFrameDrawables(new BitmapDrawable(resources, maskBitmap), new BitmapDrawable(resources, frameBitmap));
                // The bitmaps from the previous load are recycled only after setFrameDrawables has
                // replaced them on screen. For example, on the first load previousMaskBitmap is
                // null and is skipped; on the second, mask 2 is shown, mask 1 is recycled, and
                // previousMaskBitmap becomes mask 2.
                if (previousMaskBitmap != null && !previousMaskBitmap.isRecycled()) {
                    previousMaskBitmap.recycle();
                    previousMaskBitmap = null;
                }
                previousMaskBitmap = maskBitmap;
                if (previousFrameBitmap != null && !previousFrameBitmap.isRecycled()) {
                    previousFrameBitmap.recycle();
                    previousFrameBitmap = null;
                }
                previousFrameBitmap = frameBitmap;
                showUsageToast(activityContext);
                return;
            }
            Toast.makeText(activityContext, "Image format not supported", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        protected String doInBackground(String... params) {
            return decodeEditorBitmap(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EditorActivity_1Grid.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }

    /**
     * Runs in three steps: onPreExecute writes the PNG on the UI thread, doInBackground asks for a
     * media scan and records the path, and onPostExecute reports the outcome and moves on. Each
     * save makes a new task, so each save gets a new file name.
     */
    private class SaveCollageTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        /**
         * Set by saveCollage to the same path that onPreExecute wrote.
         */
        File savedFile;
        // A random UUID name keeps each save from overwriting an earlier one. The PNG is written by
        // onPreExecute on the UI thread, because the layout's drawing cache must not be built from
        // the background thread.
        String fileName = UUID.randomUUID().toString() + ".png";
        /**
         * True when saveLayoutToFile returned a bitmap, meaning the PNG was written.
         */
        boolean written;

        private SaveCollageTask() {
        }

        /**
         * Builds the same path as onPreExecute. This runs whether or not the write succeeded. The
         * stored AppConstants.savedCollagePath is what openPreview passes on, and the scan
         * callback does nothing.
         */
        protected String saveCollage(String... params) {
            savedFile = new File(Environment.getExternalStorageDirectory() + "/" + AppConstants.appName + "/" + fileName);
            MediaScannerConnection.scanFile(activityContext, new String[]{savedFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            AppConstants.savedCollagePath = Environment.getExternalStorageDirectory() + "/" + AppConstants.appName + "/" + fileName;
            return null;
        }

        /**
         * On failure the editor stays open, so the user can press Done again.
         */
        protected void onSaveFinished(String result) {
            progressDialog.dismiss();
            // Runs on the UI thread after the media scan has been asked for.
            if (!written) {
                Toast.makeText(activityContext, "Could not save the collage", Toast.LENGTH_SHORT).show();
                return;
            }
            showAdThenPreview();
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
            progressDialog = new ProgressDialog(EditorActivity_1Grid.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // The capture and the file write happen here, synchronously, before doInBackground
            // starts. The result only records success, and the bitmap itself is kept in
            // compositeBitmap by saveLayoutToFile.
            written = saveLayoutToFile(mainFrameLayout, Environment.getExternalStorageDirectory() + "/" + AppConstants.appName + "/" + fileName) != null;
        }
    }

    /**
     * Draws the photo through a matrix rebuilt on every draw from pivot, scale and rotation, and
     * updates those three fields from touch events through the tracker. The tracker is built with
     * 2, and only pointer counts of 1 and 2 change the transform.
     */
    public class ImageTouchView extends View implements View.OnTouchListener {
        public MultiTouchTracker pointerTracker = new MultiTouchTracker(2);
        private final Bitmap sourceBitmap;
        private final int bitmapWidth;
        private final int bitmapHeight;
        private boolean initialized = false;
        private Matrix transformMatrix = new Matrix();
        /**
         * Where the bitmap's centre sits in view coordinates. It is set to the view centre on the
         * first draw and moved by one-finger drags.
         */
        private TouchPoint pivot = new TouchPoint();
        /**
         * A multiplier on the decoded size, changed by pinching. rotation is kept in radians and
         * turned into degrees only when drawing.
         */
        private float scale = 1.0f;
        private float rotation = 0.0f;
        /**
         * These four are cleared at each event and refilled from the tracker for the current
         * pointer count.
         */
        private TouchPoint firstPoint = null;
        private TouchPoint secondPoint = null;
        private TouchPoint firstStartPoint = null;
        private TouchPoint secondStartPoint = null;
        Paint paint;

        public ImageTouchView(Context context, Bitmap bitmap) {
            super(context);
            sourceBitmap = bitmap;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            setOnTouchListener(this);
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        /**
         * For example, PI/2 radians gives 90 degrees.
         */
        private float radiansToDegrees(float radians) {
            return (float) ((((double) radians) * 180.0d) / Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The pivot is set here, not in the constructor, because the view has no size until it
            // has been laid out. The first draw sees the real width and height.
            if (!initialized) {
                pivot.set(getWidth() / 2, getHeight() / 2);
                initialized = true;
            }
            transformMatrix.reset();
            transformMatrix.postTranslate(((float) (-bitmapWidth)) / 2.0f, ((float) (-bitmapHeight)) / 2.0f);
            transformMatrix.postRotate(radiansToDegrees(rotation));
            transformMatrix.postScale(scale, scale);
            transformMatrix.postTranslate(pivot.getX(), pivot.getY());
            canvas.drawBitmap(sourceBitmap, transformMatrix, paint);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The mask test applies only to the photo view. A pixel value of 0 is fully
            // transparent, and returning false leaves the touch unconsumed so it does not move the
            // photo.
            if (view.getId() == viewId) {
                touchX = (int) motionEvent.getX();
                touchY = (int) motionEvent.getY();
                // Ignore touches outside the view or on transparent parts of the mask
                if (touchX <= 0 || touchY <= 0 || touchX >= view.getWidth() || touchY >= view.getHeight() || maskFrame.getMaskBitmap().getPixel(touchX, touchY) == 0) {
                    return false;
                }
            }
            // Cleared first so a point from an earlier event is not left behind when the pointer
            // count is neither 1 nor 2.
            firstPoint = null;
            secondPoint = null;
            firstStartPoint = null;
            secondStartPoint = null;
            try {
                pointerTracker.update(motionEvent);
                if (pointerTracker.getPointerCount() == 1) {
                    firstPoint = pointerTracker.getCurrentPoint(0);
                    firstStartPoint = pointerTracker.getStartPoint(0);
                    // One finger pans: the pivot is shifted by the tracker's move delta for
                    // pointer 0.
                    pivot.add(pointerTracker.getMoveDelta(0));
                } else if (pointerTracker.getPointerCount() == 2) {
                    firstPoint = pointerTracker.getCurrentPoint(0);
                    firstStartPoint = pointerTracker.getStartPoint(0);
                    secondPoint = pointerTracker.getCurrentPoint(1);
                    secondStartPoint = pointerTracker.getStartPoint(1);
                    // Two fingers scale by the ratio of the current finger distance to the start
                    // distance. For example, a start length of 100 and a current length of 150
                    // multiply scale by 1.5. The zero check keeps a start length of 0 from giving
                    // an infinite scale, and the rotation is reduced by the angle between the two
                    // vectors.
                    TouchPoint currentVector = pointerTracker.getVector(0, 1);
                    TouchPoint startVector = pointerTracker.getStartVector(0, 1);
                    float currentLength = currentVector.getLength();
                    float startLength = startVector.getLength();
                    if (startLength != 0.0f) {
                        scale *= currentLength / startLength;
                    }
                    rotation -= TouchPoint.angleBetween(currentVector, startVector);
                }
                // Schedules onDraw, which rebuilds the matrix from the new values.
                invalidate();
            } catch (Throwable th) {
            }
            return true;
        }
    }

    Animation scaleAnimation;
    /**
     * Static so that the static addSticker can reach it without an activity instance. It holds the
     * view found by the most recent initViews call.
     */
    static StickerLayout stickerLayout;
    private FrameLayout backgroundLayer;
    HorizontalListView backgroundList;
    HorizontalListView borderList;
    ImageButton borderButton;
    private Context activityContext;
    ImageButton frameButton;
    private FrameLayout bottomFrame;
    /**
     * compositeBitmap is the latest drawing-cache capture, and previousCompositeBitmap is the one
     * before it, recycled during the next save.
     */
    private Bitmap previousCompositeBitmap;
    private Bitmap compositeBitmap;
    private Display display;
    private FrameLayout frameContainer;
    private String imagePath;
    private Bitmap spareBitmapA;
    private Bitmap previousMaskBitmap;
    private Bitmap maskBitmap;
    private Bitmap photoBitmap;
    private FrameLayout mainFrameLayout;
    private MaskFrameLayout maskFrame;
    private Bitmap frameBitmap;
    HorizontalListView frameList;
    ImageButton backgroundButton;
    /**
     * Used both as the target size for decoding and as the side of the square mainFrameLayout.
     */
    private int screenWidth;
    private Bitmap previousFrameBitmap;
    private SquareImageView squareImageView;
    private Resources resources;
    private int[] maskResources = new int[]{mipmap.mask1grid_1, mipmap.mask1grid_2, mipmap.mask1grid_3, mipmap.mask1grid_4, mipmap.mask1grid_5, mipmap.mask1grid_6, mipmap.mask1grid_7, mipmap.mask1grid_8, mipmap.mask1grid_9, mipmap.mask1grid_10, mipmap.mask1grid_11, mipmap.mask1grid_12, mipmap.mask1grid_13, mipmap.mask1grid_14, mipmap.mask1grid_15, mipmap.mask1grid_16, mipmap.mask1grid_17, mipmap.mask1grid_18, mipmap.mask1grid_19, mipmap.mask1grid_20, mipmap.mask1grid_21, mipmap.mask1grid_22};
    private Bitmap spareBitmapB;
    private Bitmap backgroundBitmap;
    HorizontalListView stickerCategoryList;
    HorizontalListView stickerList;
    ImageButton stickerButton;
    ImageButton textButton;
    private int[] creativeResources = new int[]{mipmap.creative1grid_1, mipmap.creative1grid_2, mipmap.creative1grid_3, mipmap.creative1grid_4, mipmap.creative1grid_5, mipmap.creative1grid_6, mipmap.creative1grid_7, mipmap.creative1grid_8, mipmap.creative1grid_9, mipmap.creative1grid_10, mipmap.creative1grid_11, mipmap.creative1grid_12, mipmap.creative1grid_13, mipmap.creative1grid_14, mipmap.creative1grid_15, mipmap.creative1grid_16, mipmap.creative1grid_17, mipmap.creative1grid_18, mipmap.creative1grid_19, mipmap.creative1grid_20, mipmap.creative1grid_21, mipmap.transparent};
    private int imageWidth;
    private int imageHeight;
    private int touchX;
    private int touchY;
    /**
     * Written by decodeScaledBitmap and read by decodeSampledBitmap, so it must be set before the
     * sampled decode runs.
     */
    float rotationDegrees;
    private int viewId;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private View editorView;

    /**
     * Turns the EXIF orientation tag into clockwise degrees: 90, 180 or 270. Any other value gives
     * 0, including the flipped orientations and a missing tag, which defaults to NORMAL, and so
     * does an unreadable file. The starting value of f is overwritten on every path that returns
     * it.
     */
    private float getExifRotation(String path) {
        float f = 90.0f;
        try {
            int attributeInt = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (attributeInt == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90.0f;
            }
            if (attributeInt == ExifInterface.ORIENTATION_ROTATE_180) {
                f = 180.0f;
            } else {
                if (attributeInt != ExifInterface.ORIENTATION_ROTATE_270) {
                    return 0.0f;
                }
                f = 270.0f;
            }
            return f;
        } catch (IOException e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * Needs initViews to have run first, otherwise stickerLayout is still null.
     */
    static void addSticker(Bitmap bitmap) {
        stickerLayout.addBitmapSticker(bitmap);
    }

    // Fits the image's longer side to the given size, keeping its aspect ratio
    private void computeScaledSize(String path, int size) {
        // The bounds-only decode reads the size without allocating pixels. A 4000x3000 photo with
        // size 1080 has ratio 1.333, giving 1080x810. A 3000x4000 photo gives 810x1080, and a
        // square photo takes the else branch and becomes 1080x1080. These sizes come before
        // rotation, so a 90-degree EXIF turn swaps them afterwards.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float ratio = ((float) options.outWidth) / ((float) options.outHeight);
        float width;
        float height;
        if (ratio > 1.0f) {
            width = (float) size;
            height = width / ratio;
        } else {
            height = (float) size;
            width = ratio * height;
        }
        imageWidth = (int) width;
        imageHeight = (int) height;
    }

    /**
     * Asks for an ad only when none is loading or loaded, so repeated calls do not stack requests.
     * It is called once, at the end of onCreate.
     */
    private void loadAd() {
        if (!(interstitialAd.isLoading() || interstitialAd.isLoaded())) {
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void showAdThenPreview() {
        // With no ad object, or when no ad is loaded, the preview opens at once. Otherwise the ad
        // listener's onAdClosed opens it later.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            openPreview();
        } else {
            interstitialAd.show();
        }
    }

    /**
     * Passes the saved PNG path under the "videourl" key and sets AppConstants.sourceType to 1
     * before starting the preview. finish() takes the editor off the back stack.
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
     * Draws the layout into its drawing cache and writes that bitmap as a PNG. PNG is lossless, so
     * the quality of 100 has no effect. It must run on the UI thread. The result of mkdirs is
     * ignored, so a missing folder only shows up when the stream fails to open.
     */
    public Bitmap saveLayoutToFile(FrameLayout frameLayout, String filePath) {
        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache();
        previousCompositeBitmap = compositeBitmap;
        compositeBitmap = frameLayout.getDrawingCache();
        try {
            new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.appName + File.separator).mkdirs();
            try (OutputStream fileOutputStream = new FileOutputStream(filePath)) {
                if (!compositeBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    return null;
                }
                fileOutputStream.flush();
            }
        } catch (Exception e) {
            // Returns null when the file could not be written.
            return null;
        } finally {
            frameLayout.destroyDrawingCache();
        }
        // The capture before this one is recycled, unless the cache handed back the same object.
        // On the first save previousCompositeBitmap is null and nothing is recycled.
        if (!(previousCompositeBitmap == null || previousCompositeBitmap == compositeBitmap)) {
            if (!previousCompositeBitmap.isRecycled()) {
                previousCompositeBitmap.recycle();
                previousCompositeBitmap = null;
            }
        }
        System.gc();
        return compositeBitmap;
    }

    /**
     * The order matters: rotationDegrees must be set and imageWidth and imageHeight computed
     * before decodeSampledBitmap reads them. It returns null if the file cannot be opened or
     * decoded.
     */
    public Bitmap decodeScaledBitmap(String path, int size) {
        rotationDegrees = getExifRotation(path);
        computeScaledSize(path, size);
        return decodeSampledBitmap(path, imageWidth, imageHeight);
    }

    /**
     * Decodes in two passes. The first pass reads only the size. The loop then picks a
     * power-of-two sample size by width alone, halving while half the width is still above the
     * target. For a 4000x3000 source and a 1080 target, one halving gives 2000x1500 with sample
     * size 2, and 1000 is not above 1080, so the loop stops. That gives scaleX 1080/2000 = 0.54
     * and scaleY 810/1500 = 0.54.
     */
    public Bitmap decodeSampledBitmap(String path, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampledWidth = options.outWidth;
            int sampledHeight = options.outHeight;
            int sampleSize = 1;
            while (sampledWidth / 2 > width) {
                sampledWidth /= 2;
                sampledHeight /= 2;
                sampleSize *= 2;
            }
            float scaleX = ((float) width) / sampledWidth;
            float scaleY = ((float) height) / sampledHeight;
            // inScaled false stops density scaling from changing the size, and ARGB_8888 keeps the
            // alpha channel and full colour.
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = sampleSize;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap;
            try (FileInputStream in = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // The matrix scales to the exact target size first and then applies the EXIF rotation,
            // so a 90-degree photo comes out with width and height swapped. Filtering smooths the
            // resize.
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);
                matrix.postRotate(rotationDegrees);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * The context is cast to Activity to reach the layout inflater, so an application context
     * would fail here.
     */
    public void showUsageToast(Context context) {
        View toastView = ((Activity) context).getLayoutInflater().inflate(R.layout.designtoast, (ViewGroup) ((Activity) context).findViewById(R.id.toastcustom));
        ((TextView) toastView.findViewById(R.id.texttoast)).setText("Use fingers to adjust image");
        Toast toast = new Toast(context);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The mask drawable sets which part of maskFrame shows the photo, and the frame drawable
     * becomes the background of bottomFrame. removeAllViews runs first because each load makes a
     * new editor view, and only the current one should stay inside the mask.
     */
    void setFrameDrawables(Drawable maskDrawable, Drawable frameDrawable) {
        maskFrame.setmDrawableMask(maskDrawable);
        bottomFrame.setBackgroundDrawable(frameDrawable);
        maskFrame.removeAllViews();
        maskFrame.addView(editorView);
    }

    /**
     * Must run before any image load, since the load task draws into maskFrame and bottomFrame,
     * which are found at the end of this method. The frame layout is inflated here and added to
     * frameContainer.
     */
    void initViews() {
        stickerLayout = (StickerLayout) findViewById(R.id.sticker_layout);
        stickerLayout.setZoomRes(mipmap.ic_resize);
        stickerLayout.setRemoveRes(mipmap.ic_remove);
        stickerLayout.setRotateRes(mipmap.ic_rotate);
        frameButton = (ImageButton) findViewById(R.id.btnFrame);
        textButton = (ImageButton) findViewById(R.id.BtnTxt);
        stickerButton = (ImageButton) findViewById(R.id.BtnSticker);
        borderButton = (ImageButton) findViewById(R.id.BtnBorder);
        backgroundButton = (ImageButton) findViewById(R.id.BtnSave);
        stickerList = (HorizontalListView) findViewById(R.id.StickerHorizontal);
        // Adds a sticker from the array chosen by AppConstants.category, which the category list
        // sets. Categories 0 to 6 each have an array, and any other value adds nothing. A position
        // outside the array throws IndexOutOfBoundsException, which is swallowed.
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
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
                    } else if (AppConstants.category != 6) {
                    } else {
                        stickerLayout.addResourceSticker(AppConstants.monsterStickers[position]);
                    }
                } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
                }
            }
        });
        stickerCategoryList = (HorizontalListView) findViewById(R.id.StickerCategoryHorizontal);
        stickerCategoryList.setAdapter(new CategoryPreviewAdapter(this));
        // Hides the category list and the other lists, shows the sticker list, and stores the
        // picked category. The category is stored before the adapter is built, so the sticker
        // click handler later reads the new value. Every branch builds the same adapter type.
        stickerCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    stickerList.setVisibility(View.VISIBLE);
                    borderList.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);
                    backgroundList.setVisibility(View.GONE);
                    stickerCategoryList.setVisibility(View.GONE);
                    AppConstants.category = position;
                    if (AppConstants.category == 0) {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_1Grid.this));
                    } else if (AppConstants.category == 1) {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_1Grid.this));
                    } else if (AppConstants.category == 2) {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_1Grid.this));
                    } else if (AppConstants.category == 3) {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_1Grid.this));
                    } else if (AppConstants.category == 4) {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_1Grid.this));
                    } else if (AppConstants.category == 5) {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_1Grid.this));
                    } else if (AppConstants.category != 6) {
                    } else {
                        stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_1Grid.this));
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
                    // The border replaces the background of backgroundLayer, the FrameImageview
                    // inside the inflated frame layout.
                    backgroundLayer.setBackgroundDrawable(getResources().getDrawable(AppConstants.borders[position]));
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
                    // Each tap decodes the full resource again and shows it in squareImageView.
                    backgroundBitmap = BitmapFactory.decodeResource(getResources(), AppConstants.gradientBig[position]);
                    squareImageView.setImageBitmap(backgroundBitmap);
                } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
                }
            }
        });
        frameList = (HorizontalListView) findViewById(R.id.Oneframehorizontal);
        frameList.setAdapter(new CollageOneAdapter(this));
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The index must be stored before the load starts, because onLoadFinished
                    // reads AppConstants.frameIndex to pick the mask and the frame.
                    AppConstants.frameIndex = position;
                    startImageLoad();
                } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
                }
            }
        });
        frameContainer = (FrameLayout) findViewById(R.id.Inflatelayout);
        mainFrameLayout = (FrameLayout) findViewById(R.id.mainframelayout);
        squareImageView = (SquareImageView) findViewById(R.id.squareImageview);
        // mainFrameLayout is passed only so the inflated root gets matching layout params.
        // attachToRoot is false, and the view is added to frameContainer instead.
        View inflate = getLayoutInflater().inflate(R.layout.frameinflate_for1grid, mainFrameLayout, false);
        frameContainer.addView(inflate);
        backgroundLayer = (FrameLayout) inflate.findViewById(R.id.FrameImageview);
        maskFrame = (MaskFrameLayout) inflate.findViewById(R.id.one_maskedframelayout1);
        bottomFrame = (FrameLayout) inflate.findViewById(R.id.one_framelayout2);
    }

    public void startImageLoad() {
        // The argument goes unread by the task, which decodes imagePath. Both come from
        // AppConstants.firstImagePath.
        new LoadImageTask().execute(new String[]{AppConstants.firstImagePath});
    }

    @Override
    public void onBackPressed() {
        // Goes back to the photo picker. FLAG_ACTIVITY_CLEAR_TOP removes the activities above it
        // if it is already in the task.
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.creativecollageeditoractivity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.fontFileName));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle((CharSequence) null);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        activityContext = this;
        // activityContext, resources and screenWidth must be set before initViews and
        // startImageLoad, because the load task and the adapters use them.
        resources = activityContext.getResources();
        imagePath = AppConstants.firstImagePath;
        display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        initViews();
        // Makes the collage area a square of screenWidth by screenWidth, which is the area
        // captured when saving.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        mainFrameLayout.setLayoutParams(layoutParams);
        // With no image path the activity shows a toast but stays open, with an empty mask.
        if (imagePath != null) {
            startImageLoad();
        } else {
            Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
        }
        Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.birthday13);
        ViewGroup.LayoutParams stickerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stickerParams.width = (int) (((double) stickerBitmap.getWidth()) * 0.8d);
        stickerParams.height = (int) (((double) stickerBitmap.getWidth()) * 0.8d);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        // Each toolbar button shows exactly one of the horizontal lists and hides the other four.
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                borderList.setVisibility(View.GONE);
                frameList.setVisibility(View.VISIBLE);
                backgroundList.setVisibility(View.GONE);
                stickerCategoryList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });
        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                borderList.setVisibility(View.VISIBLE);
                frameList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                stickerCategoryList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                borderList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                stickerCategoryList.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppConstants.currentEditorGrid is set to 1 before TextActivity starts.
                AppConstants.currentEditorGrid = 1;
                startActivity(new Intent(getApplicationContext(), TextActivity.class));
                borderList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                stickerCategoryList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });
        // Although it is bound to R.id.BtnSave, this button opens the background list. Saving is
        // done through the Done menu item.
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                borderList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.VISIBLE);
                stickerCategoryList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });
        // The ad listener completes the save flow: when an ad shown by showAdThenPreview is
        // closed, onAdClosed opens the preview.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                openPreview();
            }
        });
        loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_picker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (menuItem.getItemId() == R.id.Done) {
            // stickerLayout.getPreview() is called before the save task, whose onPreExecute
            // captures mainFrameLayout. The method then falls through to the superclass call.
            stickerLayout.getPreview();
            new SaveCollageTask().execute(new String[]{AppConstants.firstImagePath});
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
