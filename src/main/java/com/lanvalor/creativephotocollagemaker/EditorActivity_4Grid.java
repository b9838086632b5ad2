/*
 * Runs a four-photo collage editor. onCreate copies four image paths from the shared AppConstants,
 * makes the collage frame a square as wide as the screen, wires the tool panels and starts
 * LoadImagesTask. That task decodes the photos off the UI thread, scaled to screen width and
 * turned upright by their EXIF tags, then wraps each in a TouchImageView and installs it behind
 * one of four masks chosen by AppConstants.frameIndex. Panels change the layout, border,
 * background and stickers, and the Done menu item runs SaveCollageTask, which snapshots the frame
 * to a PNG, records its path and opens the preview, after an interstitial ad when one is ready.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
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
import java.io.OutputStream;
import java.util.UUID;

public class EditorActivity_4Grid extends AppCompatActivity {
    /**
     * Static so that the static addStickerBitmap and the sticker list listener can reach it
     * through the class name. initViews assigns it, so a call to addStickerBitmap before onCreate
     * has run meets null.
     */
    static StickerLayout stickerLayout;
    private Context context;
    private Resources resources;
    /**
     * The four path fields are copied from AppConstants in onCreate. Only the first is checked for
     * null there; the others go straight to loadScaledBitmap.
     */
    private String firstImagePath;
    private String secondImagePath;
    private String thirdImagePath;
    private String fourthImagePath;
    private Display display;
    /**
     * Screen width in pixels from Display.getWidth. It is both the side of the square
     * mainFrameLayout and the longest side each photo is scaled to in loadSources.
     */
    private int screenWidth;
    /**
     * Each maskView field is set by LoadImagesTask to a new TouchImageView for one photo, and
     * setMaskDrawables places it inside the matching maskFrame.
     */
    private View maskView1;
    private View maskView2;
    private View maskView3;
    private View maskView4;
    /**
     * Ids given to maskView1 to maskView4 in onLoadDone; onTouch compares the touched view's id
     * against them to choose which mask bitmap to test.
     */
    private int viewId1;
    private int viewId2;
    private int viewId3;
    private int viewId4;
    /**
     * Output of computeScaledSize, read straight after by loadScaledBitmap. Because these are
     * shared fields, two loads must not overlap; loadSources runs its four loads one after another
     * on one thread.
     */
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Last touch position written by TouchImageView.onTouch for cells 1, 3 and 4, in the touched
     * view's coordinates.
     */
    private int touchX;
    private int touchY;
    private InterstitialAd interstitialAd;
    /**
     * The four mask arrays and pipResIds are parallel: AppConstants.frameIndex picks the same
     * layout from each, and every array has seven entries, so the index must lie from 0 to 6.
     */
    private int[] maskResIds1 = new int[]{R.mipmap.mask4grid_1_1, R.mipmap.mask4grid_2_1,
            R.mipmap.mask4grid_3_1, R.mipmap.mask4grid_4_1, R.mipmap.mask4grid_5_1, R.mipmap.mask4grid_6_1,
            R.mipmap.mask4grid_7_1};
    private int[] maskResIds2 = new int[]{R.mipmap.mask4grid_1_2, R.mipmap.mask4grid_2_2,
            R.mipmap.mask4grid_3_2, R.mipmap.mask4grid_4_2, R.mipmap.mask4grid_5_2, R.mipmap.mask4grid_6_2,
            R.mipmap.mask4grid_7_2};
    private int[] maskResIds3 = new int[]{R.mipmap.mask4grid_1_3, R.mipmap.mask4grid_2_3,
            R.mipmap.mask4grid_3_3, R.mipmap.mask4grid_4_3, R.mipmap.mask4grid_5_3, R.mipmap.mask4grid_6_3,
            R.mipmap.mask4grid_7_3};
    private int[] maskResIds4 = new int[]{R.mipmap.mask4grid_1_4, R.mipmap.mask4grid_2_4,
            R.mipmap.mask4grid_3_4, R.mipmap.mask4grid_4_4, R.mipmap.mask4grid_5_4, R.mipmap.mask4grid_6_4,
            R.mipmap.mask4grid_7_4};
    private int[] pipResIds = new int[]{R.mipmap.pip4grid_1_1, R.mipmap.pip4grid_2_1,
            R.mipmap.pip4grid_3_1, R.mipmap.pip4grid_4_1, R.mipmap.pip4grid_5_1, R.mipmap.pip4grid_6_1,
            R.mipmap.pip4grid_7_1};
    /**
     * Loaded in onCreate from R.anim.scale and set to repeat without end.
     */
    Animation scaleAnimation;
    /**
     * EXIF rotation in degrees, written by loadScaledBitmap before decodeScaledBitmap reads it, so
     * a direct call to decodeScaledBitmap uses the rotation of the last image loaded.
     */
    float imageRotation;
    /**
     * saveLayoutAsPng keeps the newest drawing-cache bitmap in cacheBitmap and moves the older one
     * here, so it can be recycled after a later save succeeds.
     */
    private Bitmap previousCacheBitmap = null;
    private Bitmap cacheBitmap = null;
    private Bitmap sourceBitmap1 = null;
    private Bitmap sourceBitmap2 = null;
    private Bitmap sourceBitmap3 = null;
    private Bitmap sourceBitmap4 = null;
    private Bitmap maskBitmap1 = null;
    private Bitmap maskBitmap2 = null;
    private Bitmap maskBitmap3 = null;
    private Bitmap maskBitmap4 = null;
    private Bitmap pipBitmap = null;
    /**
     * Hold the mask and pip bitmaps of the layout now shown; the next onLoadDone recycles them
     * only after the new drawables are installed.
     */
    private Bitmap prevMaskBitmap1 = null;
    private Bitmap prevMaskBitmap2 = null;
    private Bitmap prevMaskBitmap3 = null;
    private Bitmap prevMaskBitmap4 = null;
    private Bitmap prevPipBitmap = null;
    private Bitmap backgroundBitmap = null;
    private Bitmap stickerBitmap = null;
    private Bitmap frameBitmap = null;
    private FrameLayout inflateLayout;
    private SquareImageView squareImageView;
    private MaskFrameLayout maskFrame1;
    private MaskFrameLayout maskFrame2;
    private MaskFrameLayout maskFrame3;
    private MaskFrameLayout maskFrame4;
    private FrameLayout pipFrame;
    private FrameLayout frameImageView;
    private FrameLayout mainFrameLayout;
    ImageButton frameButton;
    ImageButton textButton;
    ImageButton stickerButton;
    ImageButton borderButton;
    ImageButton backgroundButton;
    HorizontalListView oneFrameList;
    HorizontalListView backgroundList;
    HorizontalListView stickerList;
    HorizontalListView borderList;
    HorizontalListView categoryList;

    /**
     * Maps the EXIF orientation tag to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180
     * and ROTATE_270 gives 270. Any other value, including a missing tag or a mirrored
     * orientation, gives 0, and a read failure prints the stack trace and also gives 0.
     */
    private float readExifRotation(String imagePath) {
        float rotation = 0.0F;

        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90.0F;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180.0F;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270.0F;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * Adds a picked bitmap as a sticker on the shared layout; it needs initViews to have run
     * first.
     */
    static void addStickerBitmap(Bitmap selectedBitmap) {
        stickerLayout.addBitmapSticker(selectedBitmap);
    }

    /**
     * Reads only the image bounds and fits the longer side into maxDimension, keeping the aspect
     * ratio. Example with maxDimension 1080: 4000x3000 gives ratio 1.333, width 1080 and height
     * 810; 3000x4000 gives height 1080 and width 810; a square image takes the else branch and
     * gets 1080x1080. The bounds are those of the unrotated file, and rotation is applied later in
     * decodeScaledBitmap.
     */
    private void computeScaledSize(String imagePath, int maxDimension) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opt);
        // If the file cannot be decoded, BitmapFactory reports both sides as -1, so the ratio is
        // 1.0 and both results equal maxDimension.
        float aspectRatio = (float) opt.outWidth / (float) opt.outHeight;
        float scaledFloatWidth;
        float scaledFloatHeight;
        if (aspectRatio > 1.0F) {
            scaledFloatWidth = (float) maxDimension;
            scaledFloatHeight = scaledFloatWidth / aspectRatio;
        } else {
            scaledFloatHeight = (float) maxDimension;
            scaledFloatWidth = scaledFloatHeight * aspectRatio;
        }

        this.scaledWidth = (int) scaledFloatWidth;
        this.scaledHeight = (int) scaledFloatHeight;
    }

    /**
     * Requests a new ad only when none is loading or already loaded, so repeated calls do not
     * stack requests; onCreate calls it once at the end.
     */
    private void loadInterstitialAd() {
        if (!this.interstitialAd.isLoading() && !this.interstitialAd.isLoaded()) {
            AdRequest adRequest = (new AdRequest.Builder()).build();
            this.interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * When an ad is ready it is shown, and the AdListener set in onCreate calls openPreview from
     * onAdClosed; otherwise the preview opens at once. Either way the editor reaches openPreview
     * only after a save has succeeded.
     */
    private void showAdThenPreview() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            this.openPreview();
        }

    }

    /**
     * The preview reads the saved file path from AppConstants.savedCollagePath, which SaveCollageTask
     * sets before this runs.
     */
    private void openPreview() {
        // Sets the shared source type before starting the preview. finish() removes this editor,
        // so leaving the preview does not return to it.
        AppConstants.sourceType = 1;
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("videourl", AppConstants.savedCollagePath);
        intent.putExtra("isfrommain", true);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Captures the view's drawing cache and writes it as a PNG; the quality 100 has no effect,
     * since PNG is lossless. It returns the captured bitmap, or null when compression fails or any
     * exception occurs. The caller must pass a path inside the appName folder created here, as
     * SaveCollageTask does, and must call it on the UI thread.
     */
    public Bitmap saveLayoutAsPng(FrameLayout view, String outputFilePath) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The old cache is saved before being overwritten so it can be recycled once the new
        // snapshot is on disk; on an early return it stays in previousCacheBitmap.
        this.previousCacheBitmap = this.cacheBitmap;
        this.cacheBitmap = view.getDrawingCache();

        try {
            (new File(Environment.getExternalStorageDirectory() + File.separator +
                    AppConstants.appName + File.separator)).mkdirs();
            try (OutputStream stream = new FileOutputStream(outputFilePath)) {
                if (!this.cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                    return null;
                }
                stream.flush();
            }
        } catch (Exception e) {
            // Returns null when the file could not be written.
            return null;
        } finally {
            // The drawing cache is destroyed even when saving fails.
            view.destroyDrawingCache();
        }

        // Recycles only a distinct, not yet recycled older bitmap, so the bitmap about to be
        // returned is never recycled here.
        if (this.previousCacheBitmap != null && this.previousCacheBitmap != this.cacheBitmap && !this.previousCacheBitmap.isRecycled()) {
            this.previousCacheBitmap.recycle();
            this.previousCacheBitmap = null;
        }

        // Asks the runtime to reclaim the memory of the recycled bitmap; the runtime may ignore
        // the request.
        System.gc();
        return this.cacheBitmap;
    }

    /**
     * Order matters: the EXIF rotation and the target size are stored in fields first, and
     * decodeScaledBitmap then reads both.
     */
    public Bitmap loadScaledBitmap(String imagePath, int maxDimension) {
        this.imageRotation = this.readExifRotation(imagePath);
        this.computeScaledSize(imagePath, maxDimension);
        return this.decodeScaledBitmap(imagePath, this.scaledWidth, this.scaledHeight);
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with a
     * power-of-two sample size that is then scaled to the exact target and rotated. Example for a
     * 4000x3000 file and a 1080x810 target: 2000 is over 1080, so the sample size becomes 2; 1000
     * is not, so the loop stops. The decode is about 2000x1500, scaled by 0.54 on both axes to
     * 1080x810, and becomes 810x1080 after a 90 degree rotation. It returns null on an unreadable
     * file or an IOException.
     */
    public Bitmap decodeScaledBitmap(String imagePath, int newWidth, int newHeight) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            int sampleSize = 1;
            opt.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(imagePath)) {
                BitmapFactory.decodeStream(in, null, opt);
            }
            int originWidth = opt.outWidth;
            int originHeight = opt.outHeight;
            // Only the width decides the sample size; the height is halved alongside it so that
            // scaleY is computed from a matching estimate.
            while (originWidth / 2 > newWidth) {
                originWidth /= 2;
                originHeight /= 2;
                sampleSize *= 2;
            }

            float scaleX = (float) newWidth / (float) originWidth;
            float scaleY = (float) newHeight / (float) originHeight;
            // Turns off density scaling and dithering and asks for 32-bit ARGB, so the scale
            // factors apply to the true sampled pixels.
            opt.inJustDecodeBounds = false;
            opt.inDither = false;
            opt.inSampleSize = sampleSize;
            opt.inScaled = false;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap;
            try (FileInputStream in = new FileInputStream(imagePath)) {
                bitmap = BitmapFactory.decodeStream(in, null, opt);
            }
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);
                matrix.postRotate(this.imageRotation);
                // Scaling and rotation are applied in one filtered copy; the matrix scales first,
                // so the target sizes refer to the unrotated image.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                return bitmap;
            }
        } catch (IOException e) {
        }

        return null;
    }

    /**
     * Shows a centred short toast built from the designtoast layout. The context must be an
     * Activity, because it is cast to one for its inflater and for the toast root.
     */
    public void showTouchHint(Context context) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.designtoast,
                (ViewGroup) ((Activity) context).findViewById(R.id.toastcustom));
        ((TextView) layout.findViewById(R.id.texttoast)).setText("Use fingers to adjust image");
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Installs the four masks and the pip drawable, then empties each mask frame and adds its
     * current TouchImageView, so a layout change replaces the old photo views instead of stacking
     * them. The mask views must already exist; onLoadDone calls this only after building them.
     */
    void setMaskDrawables(Drawable mask1, Drawable mask2, Drawable mask3, Drawable mask4, Drawable pip) {
        this.maskFrame1.setmDrawableMask(mask1);
        this.maskFrame2.setmDrawableMask(mask2);
        this.maskFrame3.setmDrawableMask(mask3);
        this.maskFrame4.setmDrawableMask(mask4);
        this.pipFrame.setBackgroundDrawable(pip);
        this.maskFrame1.removeAllViews();
        this.maskFrame1.addView(this.maskView1);
        this.maskFrame2.removeAllViews();
        this.maskFrame2.addView(this.maskView2);
        this.maskFrame3.removeAllViews();
        this.maskFrame3.addView(this.maskView3);
        this.maskFrame4.removeAllViews();
        this.maskFrame4.addView(this.maskView4);
    }

    /**
     * Called once from onCreate, after setContentView and before startLoadingImages, which needs
     * the mask frames found here. It binds the tool buttons and panels, wires each panel's item
     * taps, and inflates the four-cell layout into inflateLayout.
     */
    void initViews() {
        stickerLayout = (StickerLayout) this.findViewById(R.id.sticker_layout);
        stickerLayout.setZoomRes(R.mipmap.ic_resize);
        stickerLayout.setRemoveRes(R.mipmap.ic_remove);
        stickerLayout.setRotateRes(R.mipmap.ic_rotate);
        this.frameButton = (ImageButton) this.findViewById(R.id.btnFrame);
        this.textButton = (ImageButton) this.findViewById(R.id.BtnTxt);
        this.stickerButton = (ImageButton) this.findViewById(R.id.BtnSticker);
        this.borderButton = (ImageButton) this.findViewById(R.id.BtnBorder);
        // The view with id BtnSave is used as the background button; onCreate's listener for it
        // shows the background panel.
        this.backgroundButton = (ImageButton) this.findViewById(R.id.BtnSave);
        this.stickerList = (HorizontalListView) this.findViewById(R.id.StickerHorizontal);
        // AppConstants.category, stored by the category panel, chooses which sticker array the
        // tapped position indexes. A null, an index out of range or a category outside 0 to 6
        // leaves the layout unchanged, because the exceptions are caught and ignored.
        this.stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (AppConstants.category == 0) {
                        EditorActivity_4Grid.stickerLayout.addResourceSticker(AppConstants.birthdayStickers[position]);
                    } else if (AppConstants.category == 1) {
                        EditorActivity_4Grid.stickerLayout.addResourceSticker(AppConstants.candyStickers[position]);
                    } else if (AppConstants.category == 2) {
                        EditorActivity_4Grid.stickerLayout.addResourceSticker(AppConstants.comicStickers[position]);
                    } else if (AppConstants.category == 3) {
                        EditorActivity_4Grid.stickerLayout.addResourceSticker(AppConstants.emotionStickers[position]);
                    } else if (AppConstants.category == 4) {
                        EditorActivity_4Grid.stickerLayout.addResourceSticker(AppConstants.loveBirdStickers[position]);
                    } else if (AppConstants.category == 5) {
                        EditorActivity_4Grid.stickerLayout.addResourceSticker(AppConstants.loveStickers[position]);
                    } else if (AppConstants.category == 6) {
                        EditorActivity_4Grid.stickerLayout.addResourceSticker(AppConstants.monsterStickers[position]);
                    }
                } catch (NullPointerException e) {
                } catch (NumberFormatException e) {
                } catch (IndexOutOfBoundsException e) {
                }

            }
        });
        // Tapping a category shows the sticker panel, hides the other four panels and stores the
        // category before a new CategoryItemAdapter is built. Every branch sets the same adapter
        // type, and a position outside 0 to 6 leaves the previous adapter in place.
        this.categoryList = (HorizontalListView) this.findViewById(R.id.StickerCategoryHorizontal);
        this.categoryList.setAdapter(new CategoryPreviewAdapter(this));
        this.categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    EditorActivity_4Grid.this.stickerList.setVisibility(View.VISIBLE);
                    EditorActivity_4Grid.this.borderList.setVisibility(View.GONE);
                    EditorActivity_4Grid.this.oneFrameList.setVisibility(View.GONE);
                    EditorActivity_4Grid.this.backgroundList.setVisibility(View.GONE);
                    EditorActivity_4Grid.this.categoryList.setVisibility(View.GONE);
                    AppConstants.category = position;
                    if (AppConstants.category == 0) {
                        EditorActivity_4Grid.this.stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_4Grid.this));
                    } else if (AppConstants.category == 1) {
                        EditorActivity_4Grid.this.stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_4Grid.this));
                    } else if (AppConstants.category == 2) {
                        EditorActivity_4Grid.this.stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_4Grid.this));
                    } else if (AppConstants.category == 3) {
                        EditorActivity_4Grid.this.stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_4Grid.this));
                    } else if (AppConstants.category == 4) {
                        EditorActivity_4Grid.this.stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_4Grid.this));
                    } else if (AppConstants.category == 5) {
                        EditorActivity_4Grid.this.stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_4Grid.this));
                    } else if (AppConstants.category == 6) {
                        EditorActivity_4Grid.this.stickerList.setAdapter(new CategoryItemAdapter(EditorActivity_4Grid.this));
                    }
                } catch (NullPointerException e) {
                } catch (NumberFormatException e) {
                } catch (IndexOutOfBoundsException e) {
                }

            }
        });
        // A tapped border becomes the background of frameImageView, which initViews finds further
        // down; taps can only arrive after initViews has returned.
        this.borderList = (HorizontalListView) this.findViewById(R.id.BodarHorizontal);
        this.borderList.setAdapter(new HorizontalBorderAdapter(this));
        this.borderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    EditorActivity_4Grid.this.frameImageView.setBackgroundDrawable(EditorActivity_4Grid.this.getResources()
                            .getDrawable(AppConstants.borders[position]));
                } catch (NullPointerException e) {
                } catch (NumberFormatException e) {
                } catch (IndexOutOfBoundsException e) {
                }

            }
        });
        // A tapped background decodes the full gradient resource for that position and replaces
        // the image of squareImageView; the earlier backgroundBitmap is only dereferenced.
        this.backgroundList = (HorizontalListView) this.findViewById(R.id.BackgroundHorizontal);
        this.backgroundList.setAdapter(new ImageAdapter(this));
        this.backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    EditorActivity_4Grid.this.backgroundBitmap = BitmapFactory
                            .decodeResource(EditorActivity_4Grid.this.getResources(), AppConstants.gradientBig[position]);
                    EditorActivity_4Grid.this.squareImageView.setImageBitmap(EditorActivity_4Grid.this.backgroundBitmap);
                } catch (NullPointerException e) {
                } catch (NumberFormatException e) {
                } catch (IndexOutOfBoundsException e) {
                }

            }
        });
        // Tapping a layout stores its index and reloads all four photos, which also resets any
        // pan, zoom or rotation made in the cells.
        this.oneFrameList = (HorizontalListView) this.findViewById(R.id.Oneframehorizontal);
        this.oneFrameList.setAdapter(new FourFrameAdapter(this));
        this.oneFrameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // AppConstants.frameIndex picks the layout index into the maskResIds and pipResIds
                    // arrays, which hold 7 entries. All images are decoded again for the new
                    // layout.
                    AppConstants.frameIndex = position;
                    EditorActivity_4Grid.this.startLoadingImages();
                } catch (NullPointerException e) {
                } catch (NumberFormatException e) {
                } catch (IndexOutOfBoundsException e) {
                }

            }
        });
        // The four-cell layout is inflated with mainFrameLayout only to resolve its layout params,
        // since attachToRoot is false, and is then added to inflateLayout. The border frame, the
        // four mask frames and the pip frame are looked up inside that inflated view.
        this.inflateLayout = (FrameLayout) this.findViewById(R.id.Inflatelayout);
        this.mainFrameLayout = (FrameLayout) this.findViewById(R.id.mainframelayout);
        this.squareImageView = (SquareImageView) this.findViewById(R.id.squareImageview);
        View view = this.getLayoutInflater()
                .inflate(R.layout.frameinflate_for4grid, this.mainFrameLayout, false);
        this.inflateLayout.addView(view);
        this.frameImageView = (FrameLayout) view.findViewById(R.id.FrameImageview);
        this.maskFrame1 = (MaskFrameLayout) view.findViewById(R.id.four_maskedframelayout1);
        this.maskFrame2 = (MaskFrameLayout) view.findViewById(R.id.four_maskedframelayout2);
        this.maskFrame3 = (MaskFrameLayout) view.findViewById(R.id.four_maskedframelayout3);
        this.maskFrame4 = (MaskFrameLayout) view.findViewById(R.id.four_maskedframelayout4);
        this.pipFrame = (FrameLayout) view.findViewById(R.id.four_framelayout5);
    }

    /**
     * A new task is built on each call, because an AsyncTask instance can run only once. The path
     * passed in is not read: loadSources takes all four paths from the instance fields.
     */
    public void startLoadingImages() {
        (new EditorActivity_4Grid.LoadImagesTask()).execute(new String[]{AppConstants.firstImagePath});
    }

    /**
     * Returns to the photo picker; FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
     * picker instance, and this editor then finishes.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Sets up the toolbar, copies the paths and the screen width, runs initViews, makes the frame
     * square and starts the first load, then wires the buttons and the ad. The load's
     * onPostExecute is delivered on the UI thread, so it cannot run before onCreate returns and
     * the listeners are in place.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.creativecollageeditoractivity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(R.string.app_name);
        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), AppConstants.fontFileName);
        toolbarTitle.setTypeface(tf);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle((CharSequence) null);
        ActionBar actionBar = this.getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.scaleAnimation = AnimationUtils
                .loadAnimation(this.getApplicationContext(), R.anim.scale);
        this.context = this;
        this.resources = this.context.getResources();
        this.firstImagePath = AppConstants.firstImagePath;
        this.secondImagePath = AppConstants.secondImagePath;
        this.thirdImagePath = AppConstants.thirdImagePath;
        this.fourthImagePath = AppConstants.fourthImagePath;
        this.display = this.getWindowManager().getDefaultDisplay();
        this.screenWidth = this.display.getWidth();
        this.initViews();
        // Makes the collage area screenWidth by screenWidth; the cast assumes mainFrameLayout sits
        // inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mainFrameLayout.getLayoutParams();
        params.width = this.screenWidth;
        params.height = this.screenWidth;
        this.mainFrameLayout.setLayoutParams(params);
        // Without a first path the editor shows an error and finishes, but the rest of onCreate
        // still runs; with one, LoadImagesTask starts.
        if (this.firstImagePath != null) {
            this.startLoadingImages();
        } else {
            // Duration 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(this.getApplicationContext(), "Image format not supported", 0)
                    .show();
            this.finish();
        }

        // Decodes birthday13 only to size params1; both sides use 0.8 of the bitmap width, so a
        // 200 pixel wide bitmap gives 160x160.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.birthday13);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.width = (int) ((double) bitmap.getWidth() * 0.8D);
        params1.height = (int) ((double) bitmap.getWidth() * 0.8D);
        this.scaleAnimation.setRepeatCount(Animation.INFINITE);
        // Each tool button shows its own panel and hides the other four, so at most one panel is
        // visible at a time; the text button hides all five.
        this.frameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditorActivity_4Grid.this.borderList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.oneFrameList.setVisibility(View.VISIBLE);
                EditorActivity_4Grid.this.backgroundList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.categoryList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.stickerList.setVisibility(View.GONE);
            }
        });
        this.borderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditorActivity_4Grid.this.borderList.setVisibility(View.VISIBLE);
                EditorActivity_4Grid.this.oneFrameList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.backgroundList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.categoryList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.stickerList.setVisibility(View.GONE);
            }
        });
        this.stickerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditorActivity_4Grid.this.borderList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.oneFrameList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.backgroundList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.categoryList.setVisibility(View.VISIBLE);
                EditorActivity_4Grid.this.stickerList.setVisibility(View.GONE);
            }
        });
        // Sets the shared grid count to 4 before opening TextActivity, then hides every panel.
        this.textButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppConstants.currentEditorGrid = 4;
                EditorActivity_4Grid.this.startActivity(new Intent(EditorActivity_4Grid.this
                        .getApplicationContext(), TextActivity.class));
                EditorActivity_4Grid.this.borderList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.oneFrameList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.backgroundList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.categoryList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.stickerList.setVisibility(View.GONE);
            }
        });
        this.backgroundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditorActivity_4Grid.this.borderList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.oneFrameList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.backgroundList.setVisibility(View.VISIBLE);
                EditorActivity_4Grid.this.categoryList.setVisibility(View.GONE);
                EditorActivity_4Grid.this.stickerList.setVisibility(View.GONE);
            }
        });
        // The listener's onAdClosed is how showAdThenPreview reaches the preview after an ad; the
        // ad is requested once here.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.getString(R.string.InterstitialAd));
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                EditorActivity_4Grid.this.openPreview();
            }
        });
        this.loadInterstitialAd();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_picker, menu);
        return true;
    }

    /**
     * Home acts as back. Done calls getPreview on the sticker layout and starts SaveCollageTask,
     * then falls through to the superclass like any other item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            if (item.getItemId() == R.id.Done) {
                // Runs before the task is built, so whatever it changes on the sticker layout is
                // in place when onPreExecute takes the snapshot.
                stickerLayout.getPreview();
                (new EditorActivity_4Grid.SaveCollageTask())
                        .execute(new String[]{AppConstants.firstImagePath});
            }

            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Order of a run: onPreExecute on the UI thread shows a dialog and writes the PNG;
     * doInBackground asks the media scanner to index it and records the path; onPostExecute
     * dismisses the dialog and opens the preview only if the write succeeded.
     */
    private class SaveCollageTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        File savedFile;
        // A random UUID file name keeps each save from overwriting an earlier collage. The PNG is
        // written by onPreExecute on the UI thread, because the layout's drawing cache must not be
        // built from the background thread.
        String path = UUID.randomUUID().toString();
        String completePath = path + ".png";
        boolean written;

        /**
         * Builds the same external-storage path that onPreExecute wrote to and asks the media
         * scanner to index it so the image appears in media listings; the scan callback does
         * nothing. The path is recorded in AppConstants.savedCollagePath even if the write failed,
         * but onSaveDone stops before the preview in that case.
         */
        protected String saveCollage(String... imagePaths) {
            this.savedFile = new File(
                    Environment.getExternalStorageDirectory() + "/" + AppConstants.appName +
                            "/" + completePath);
            MediaScannerConnection
                    .scanFile(EditorActivity_4Grid.this.context, new String[]{this.savedFile.toString()},
                            (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
            AppConstants.savedCollagePath = Environment.getExternalStorageDirectory() +
                    "/" + AppConstants.appName + "/" + completePath;
            return null;
        }

        /**
         * Dismisses the dialog first so it never outlives the task. A failed write only shows a
         * toast and keeps the user in the editor.
         */
        protected void onSaveDone(String result) {
            this.progressDialog.dismiss();
            if (!this.written) {
                Toast.makeText(EditorActivity_4Grid.this.context, "Could not save the collage", Toast.LENGTH_SHORT).show();
                return;
            }
            EditorActivity_4Grid.this.showAdThenPreview();
        }

        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(EditorActivity_4Grid.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.show();
            // True when saveLayoutAsPng returned a bitmap, meaning the PNG was compressed and
            // flushed to the file.
            this.written = EditorActivity_4Grid.this.saveLayoutAsPng(EditorActivity_4Grid.this.mainFrameLayout,
                    Environment.getExternalStorageDirectory() + "/" + AppConstants.appName +
                            "/" + completePath) != null;
        }

        /**
         * Runs on a worker thread and hands the result of saveCollage, always null, to
         * onPostExecute.
         */
        protected String doInBackground(String... strings) {
            return this.saveCollage(strings);
        }

        protected void onPostExecute(String result) {
            this.onSaveDone(result);
        }
    }

    /**
     * Draws one photo centred on midPoint with its own scale and rotation, and acts as its own
     * touch listener: one finger pans, two fingers zoom and rotate. Touches on a transparent mask
     * pixel are declined so they can reach the other cells.
     */
    public class TouchImageView extends View implements View.OnTouchListener {
        /**
         * Built with a count of 2; onTouch reads only pointer indices 0 and 1.
         */
        public MultiTouchTracker touchTracker = new MultiTouchTracker(2);
        private final Bitmap sourceBitmap;
        private final int imageWidth;
        private final int imageHeight;
        Paint paint;
        private Matrix matrix = new Matrix();
        private TouchPoint midPoint = new TouchPoint();
        /**
         * scale multiplies the bitmap size; rotation is kept in radians and converted by toDegrees
         * when drawn.
         */
        private float scale = 1.0F;
        private float rotation = 0.0F;
        /**
         * The first draw centres midPoint in the view; later draws keep the panned position.
         */
        private boolean hasCentered = false;
        private TouchPoint finger1Point = null;
        private TouchPoint finger2Point = null;
        private TouchPoint finger1Start = null;
        private TouchPoint finger2Start = null;

        public TouchImageView(Context context, Bitmap bitmap) {
            super(context);
            this.sourceBitmap = bitmap;
            this.imageWidth = bitmap.getWidth();
            this.imageHeight = bitmap.getHeight();
            this.setOnTouchListener(this);
            this.paint = new Paint();
            this.paint.setFilterBitmap(true);
            this.paint.setAntiAlias(true);
            this.paint.setDither(true);
        }

        /**
         * Converts radians to degrees, for example pi/2 to 90.
         */
        private float toDegrees(float amount) {
            return (float) (amount * 180.0D / Math.PI);
        }

        /**
         * The matrix moves the bitmap centre to the origin, rotates and scales about it, then
         * moves it to midPoint. Example: a 1080x810 photo in a 540x540 cell at scale 1 draws
         * centred at 270,270 and spills past every edge, to be cut by the mask.
         */
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!this.hasCentered) {
                this.midPoint.set(this.getWidth() / 2, this.getHeight() / 2);
                this.hasCentered = true;
            }

            this.matrix.reset();
            this.matrix.postTranslate((float) (-this.imageWidth) / 2.0F, (float) (-this.imageHeight) / 2.0F);
            this.matrix.postRotate(this.toDegrees(this.rotation));
            this.matrix.postScale(this.scale, this.scale);
            this.matrix.postTranslate(this.midPoint.getX(), this.midPoint.getY());
            canvas.drawBitmap(this.sourceBitmap, this.matrix, this.paint);
        }

        public boolean onTouch(View v, MotionEvent event) {
            // Touches on transparent parts of a cell's mask are passed on to the other cells.
            if (v.getId() == EditorActivity_4Grid.this.viewId4) {
                EditorActivity_4Grid.this.touchX = (int) event.getX();
                EditorActivity_4Grid.this.touchY = (int) event.getY();
                if (EditorActivity_4Grid.this.touchX <= 0 || EditorActivity_4Grid.this.touchY <= 0 ||
                        EditorActivity_4Grid.this.touchX >= v.getWidth() || EditorActivity_4Grid.this.touchY >=
                        v.getHeight() || EditorActivity_4Grid.this.maskFrame4.getMaskBitmap()
                        .getPixel(EditorActivity_4Grid.this.touchX, EditorActivity_4Grid.this.touchY) == 0) {
                    return false;
                }
            }

            if (v.getId() == EditorActivity_4Grid.this.viewId3) {
                EditorActivity_4Grid.this.touchX = (int) event.getX();
                EditorActivity_4Grid.this.touchY = (int) event.getY();
                if (EditorActivity_4Grid.this.touchX <= 0 || EditorActivity_4Grid.this.touchY <= 0 ||
                        EditorActivity_4Grid.this.touchX >= v.getWidth() || EditorActivity_4Grid.this.touchY >=
                        v.getHeight() || EditorActivity_4Grid.this.maskFrame3.getMaskBitmap()
                        .getPixel(EditorActivity_4Grid.this.touchX, EditorActivity_4Grid.this.touchY) == 0) {
                    return false;
                }
            }

            // Cell 2 uses local coordinates instead of touchX and touchY; the check itself matches
            // the other cells.
            if (v.getId() == EditorActivity_4Grid.this.viewId2) {
                int maskX = (int) event.getX();
                int maskY = (int) event.getY();
                if (maskX <= 0 || maskY <= 0 || maskX >= v.getWidth() || maskY >= v.getHeight() ||
                        EditorActivity_4Grid.this.maskFrame2.getMaskBitmap().getPixel(maskX, maskY) ==
                                0) {
                    return false;
                }
            }

            if (v.getId() == EditorActivity_4Grid.this.viewId1) {
                EditorActivity_4Grid.this.touchX = (int) event.getX();
                EditorActivity_4Grid.this.touchY = (int) event.getY();
                if (EditorActivity_4Grid.this.touchX <= 0 || EditorActivity_4Grid.this.touchY <= 0 ||
                        EditorActivity_4Grid.this.touchX >= v.getWidth() || EditorActivity_4Grid.this.touchY >=
                        v.getHeight() || EditorActivity_4Grid.this.maskFrame1.getMaskBitmap()
                        .getPixel(EditorActivity_4Grid.this.touchX, EditorActivity_4Grid.this.touchY) == 0) {
                    return false;
                }
            }

            // Cleared on every event so they reflect only the pointers of the current event.
            this.finger1Point = null;
            this.finger2Point = null;
            this.finger1Start = null;
            this.finger2Start = null;

            try {
                // With one pointer, the move delta from the tracker pans midPoint. With two, scale
                // is multiplied by the ratio of the current and start distances between them, for
                // example 150 over 100 gives times 1.5, and a zero start distance skips the step
                // to avoid dividing by zero. rotation is lowered by the angle between the two
                // vectors.
                this.touchTracker.update(event);
                if (this.touchTracker.getPointerCount() == 1) {
                    this.finger1Point = this.touchTracker.getCurrentPoint(0);
                    this.finger1Start = this.touchTracker.getStartPoint(0);
                    this.midPoint.add(this.touchTracker.getMoveDelta(0));
                } else if (this.touchTracker.getPointerCount() == 2) {
                    this.finger1Point = this.touchTracker.getCurrentPoint(0);
                    this.finger1Start = this.touchTracker.getStartPoint(0);
                    this.finger2Point = this.touchTracker.getCurrentPoint(1);
                    this.finger2Start = this.touchTracker.getStartPoint(1);
                    TouchPoint v1 = this.touchTracker.getVector(0, 1);
                    TouchPoint v2 = this.touchTracker.getStartVector(0, 1);
                    float v1Length = v1.getLength();
                    float v2Length = v2.getLength();
                    if (v2Length != 0.0F) {
                        this.scale *= v1Length / v2Length;
                    }

                    this.rotation -= TouchPoint.angleBetween(v1, v2);
                }

                // Requests a redraw so onDraw rebuilds the matrix from the new midPoint, scale and
                // rotation; any error from the tracker is caught and the event still counts as
                // handled.
                this.invalidate();
            } catch (Throwable e) {
            }

            // Returning true consumes the down event, so the later move and up events of the
            // gesture come to this view.
            return true;
        }
    }

    /**
     * Reloads everything for the current AppConstants.frameIndex: all four photos are decoded
     * again, new touch views are built, and the masks are swapped in with the previous ones
     * recycled.
     */
    private class LoadImagesTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        /**
         * Runs off the UI thread; the four loads go in sequence because they share scaledWidth,
         * scaledHeight and imageRotation. Any null result is handled in onLoadDone.
         */
        protected String loadSources(String... imagePaths) {
            EditorActivity_4Grid.this.sourceBitmap1 = EditorActivity_4Grid.this.loadScaledBitmap(
                    EditorActivity_4Grid.this.firstImagePath, EditorActivity_4Grid.this.screenWidth);
            EditorActivity_4Grid.this.sourceBitmap2 = EditorActivity_4Grid.this.loadScaledBitmap(
                    EditorActivity_4Grid.this.secondImagePath, EditorActivity_4Grid.this.screenWidth);
            EditorActivity_4Grid.this.sourceBitmap3 = EditorActivity_4Grid.this.loadScaledBitmap(
                    EditorActivity_4Grid.this.thirdImagePath, EditorActivity_4Grid.this.screenWidth);
            EditorActivity_4Grid.this.sourceBitmap4 = EditorActivity_4Grid.this.loadScaledBitmap(
                    EditorActivity_4Grid.this.fourthImagePath, EditorActivity_4Grid.this.screenWidth);
            return null;
        }

        protected void onLoadDone(String result) {
            this.progressDialog.dismiss();
            // All four photos must decode; if any fails, the editor shows an error and finishes.
            if (EditorActivity_4Grid.this.sourceBitmap1 != null && EditorActivity_4Grid.this.sourceBitmap2 != null
                    && EditorActivity_4Grid.this.sourceBitmap3 != null &&
                    EditorActivity_4Grid.this.sourceBitmap4 != null) {
                EditorActivity_4Grid.this.maskView1 = EditorActivity_4Grid.this.new TouchImageView(EditorActivity_4Grid.this.context, EditorActivity_4Grid.this.sourceBitmap1);
                EditorActivity_4Grid.this.maskView2 = EditorActivity_4Grid.this.new TouchImageView(EditorActivity_4Grid.this.context, EditorActivity_4Grid.this.sourceBitmap2);
                EditorActivity_4Grid.this.maskView3 = EditorActivity_4Grid.this.new TouchImageView(EditorActivity_4Grid.this.context, EditorActivity_4Grid.this.sourceBitmap3);
                EditorActivity_4Grid.this.maskView4 = EditorActivity_4Grid.this.new TouchImageView(EditorActivity_4Grid.this.context, EditorActivity_4Grid.this.sourceBitmap4);
                // View.generateViewId exists from API 17 onward; older systems get the fixed ids 1
                // to 4, which onTouch then matches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    EditorActivity_4Grid.this.viewId1 = View.generateViewId();
                    EditorActivity_4Grid.this.maskView1.setId(EditorActivity_4Grid.this.viewId1);
                    EditorActivity_4Grid.this.viewId2 = View.generateViewId();
                    EditorActivity_4Grid.this.maskView2.setId(EditorActivity_4Grid.this.viewId2);
                    EditorActivity_4Grid.this.viewId3 = View.generateViewId();
                    EditorActivity_4Grid.this.maskView3.setId(EditorActivity_4Grid.this.viewId3);
                    EditorActivity_4Grid.this.viewId4 = View.generateViewId();
                    EditorActivity_4Grid.this.maskView4.setId(EditorActivity_4Grid.this.viewId4);
                } else {
                    EditorActivity_4Grid.this.maskView1.setId(Integer.valueOf(1));
                    EditorActivity_4Grid.this.viewId1 = 1;
                    EditorActivity_4Grid.this.maskView2.setId(Integer.valueOf(2));
                    EditorActivity_4Grid.this.viewId2 = 2;
                    EditorActivity_4Grid.this.maskView3.setId(Integer.valueOf(3));
                    EditorActivity_4Grid.this.viewId3 = 3;
                    EditorActivity_4Grid.this.maskView4.setId(Integer.valueOf(4));
                    EditorActivity_4Grid.this.viewId4 = 4;
                }

                // AppConstants.frameIndex must be within 0 to 6, the length of each mask array, or
                // this throws outside any catch.
                EditorActivity_4Grid.this.maskBitmap1 = BitmapFactory
                        .decodeResource(EditorActivity_4Grid.this.resources,
                                EditorActivity_4Grid.this.maskResIds1[AppConstants.frameIndex]);
                EditorActivity_4Grid.this.maskBitmap2 = BitmapFactory
                        .decodeResource(EditorActivity_4Grid.this.resources,
                                EditorActivity_4Grid.this.maskResIds2[AppConstants.frameIndex]);
                EditorActivity_4Grid.this.maskBitmap3 = BitmapFactory
                        .decodeResource(EditorActivity_4Grid.this.resources,
                                EditorActivity_4Grid.this.maskResIds3[AppConstants.frameIndex]);
                EditorActivity_4Grid.this.maskBitmap4 = BitmapFactory
                        .decodeResource(EditorActivity_4Grid.this.resources,
                                EditorActivity_4Grid.this.maskResIds4[AppConstants.frameIndex]);
                EditorActivity_4Grid.this.pipBitmap = BitmapFactory
                        .decodeResource(EditorActivity_4Grid.this.resources,
                                EditorActivity_4Grid.this.pipResIds[AppConstants.frameIndex]);
                // Wrapping with resources lets each BitmapDrawable use the display density for its
                // intrinsic size.
                Drawable maskDrawable1 = new BitmapDrawable(EditorActivity_4Grid.this.resources,
                        EditorActivity_4Grid.this.maskBitmap1);
                Drawable maskDrawable2 = new BitmapDrawable(EditorActivity_4Grid.this.resources,
                        EditorActivity_4Grid.this.maskBitmap2);
                Drawable maskDrawable3 = new BitmapDrawable(EditorActivity_4Grid.this.resources,
                        EditorActivity_4Grid.this.maskBitmap3);
                Drawable maskDrawable4 = new BitmapDrawable(EditorActivity_4Grid.this.resources,
                        EditorActivity_4Grid.this.maskBitmap4);
                Drawable pipDrawable = new BitmapDrawable(EditorActivity_4Grid.this.resources,
                        EditorActivity_4Grid.this.pipBitmap);
                // The new drawables are installed before the old masks are recycled, so the frames
                // stop referring to the old bitmaps before recycle is called.
                EditorActivity_4Grid.this.setMaskDrawables(maskDrawable1, maskDrawable2, maskDrawable3,
                        maskDrawable4, pipDrawable);
                // Each prev field holds the bitmap from the last load: it is recycled if still
                // live and then takes the new bitmap. On the first load all prev fields are null
                // and nothing is recycled.
                if (EditorActivity_4Grid.this.prevMaskBitmap1 != null
                        && !EditorActivity_4Grid.this.prevMaskBitmap1.isRecycled()) {
                    EditorActivity_4Grid.this.prevMaskBitmap1.recycle();
                    EditorActivity_4Grid.this.prevMaskBitmap1 = null;
                }

                EditorActivity_4Grid.this.prevMaskBitmap1 = EditorActivity_4Grid.this.maskBitmap1;
                if (EditorActivity_4Grid.this.prevMaskBitmap2 != null
                        && !EditorActivity_4Grid.this.prevMaskBitmap2.isRecycled()) {
                    EditorActivity_4Grid.this.prevMaskBitmap2.recycle();
                    EditorActivity_4Grid.this.prevMaskBitmap2 = null;
                }

                EditorActivity_4Grid.this.prevMaskBitmap2 = EditorActivity_4Grid.this.maskBitmap2;
                if (EditorActivity_4Grid.this.prevMaskBitmap3 != null
                        && !EditorActivity_4Grid.this.prevMaskBitmap3.isRecycled()) {
                    EditorActivity_4Grid.this.prevMaskBitmap3.recycle();
                    EditorActivity_4Grid.this.prevMaskBitmap3 = null;
                }

                EditorActivity_4Grid.this.prevMaskBitmap3 = EditorActivity_4Grid.this.maskBitmap3;
                if (EditorActivity_4Grid.this.prevMaskBitmap4 != null
                        && !EditorActivity_4Grid.this.prevMaskBitmap4.isRecycled()) {
                    EditorActivity_4Grid.this.prevMaskBitmap4.recycle();
                    EditorActivity_4Grid.this.prevMaskBitmap4 = null;
                }

                EditorActivity_4Grid.this.prevMaskBitmap4 = EditorActivity_4Grid.this.maskBitmap4;
                if (EditorActivity_4Grid.this.prevPipBitmap != null
                        && !EditorActivity_4Grid.this.prevPipBitmap.isRecycled()) {
                    EditorActivity_4Grid.this.prevPipBitmap.recycle();
                    EditorActivity_4Grid.this.prevPipBitmap = null;
                }

                EditorActivity_4Grid.this.prevPipBitmap = EditorActivity_4Grid.this.pipBitmap;
                // The touch hint appears after each successful load, including reloads caused by a
                // layout change.
                EditorActivity_4Grid.this.showTouchHint(EditorActivity_4Grid.this.context);
            } else {
                Toast.makeText(EditorActivity_4Grid.this.context, "Image format not supported", Toast.LENGTH_SHORT).show();
                EditorActivity_4Grid.this.finish();
            }

        }

        /**
         * Delegates to loadSources on the worker thread; its null result is only passed on to
         * onPostExecute.
         */
        protected String doInBackground(String... strings) {
            return this.loadSources(strings);
        }

        protected void onPostExecute(String result) {
            this.onLoadDone(result);
        }

        /**
         * The dialog cannot be cancelled, so the user cannot use the editor until onLoadDone
         * dismisses it.
         */
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(EditorActivity_4Grid.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.show();
        }
    }
}
