/*
 * Base activity that loads drawable resources into ImageViews on background threads and keeps the
 * decoded bitmaps in an in-memory LRU cache keyed by resource id. loadBitmap serves a cache hit at
 * once; on a miss it puts a placeholder AsyncDrawable on the view that points back to a new
 * BitmapWorkerTask, and that link lets a later request for the same view keep or cancel the
 * pending decode. The task fills the cache off the main thread and sets its bitmap only if the
 * view still points to it. The cache is built in onCreate, so loadBitmap cannot run before then,
 * and it is emptied in onDestroy.
 */
package com.lanvalor.creativephotocollagemaker;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageCacheActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
    /**
     * Placeholder shown while a decode runs.
     */
    private Bitmap emptyBitmap;
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Written under pauseLock through setPaused; threads waiting on pauseLock are woken when it
     * turns false.
     */
    protected boolean paused = false;
    private final Object pauseLock = new Object();

    class BitmapWorkerTask extends AsyncTask {
        /**
         * Stays 0 until doInBackground starts, and cancelPotentialWork compares against this
         * value.
         */
        private int resId = 0;
        /**
         * Held weakly so a pending decode does not keep a discarded view alive; if the view is
         * collected, the result is silently dropped.
         */
        private final WeakReference<ImageView> imageViewReference;

        public BitmapWorkerTask(ImageView imageView) {
            this.imageViewReference = new WeakReference<>(imageView);
        }

        /**
         * Runs on the worker thread: decodes the resource at full size and stores it under the
         * id's decimal string, so the cache is filled even if the task is cancelled afterwards.
         */
        protected Bitmap decodeBitmap(Integer... params) {
            this.resId = params[0];
            Bitmap bitmap = BitmapFactory.decodeResource(ImageCacheActivity.this.getResources(), this.resId);
            ImageCacheActivity.this.addBitmapToCache(String.valueOf(params[0]), bitmap);
            return bitmap;
        }

        protected void onBitmapDecoded(Bitmap bitmap) {
            // A cancelled task discards its result so it cannot overwrite a view that has moved on
            // to another image.
            if (isCancelled()) {
                bitmap = null;
            }
            if (this.imageViewReference != null && bitmap != null) {
                ImageView imageView = this.imageViewReference.get();
                // The identity check keeps a stale result out of a recycled view: if the view now
                // holds a newer task's AsyncDrawable, or a plain bitmap from the cache, the lookup
                // returns another task or null and nothing is set.
                if (this == ImageCacheActivity.getBitmapWorkerTask(imageView) && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // loadBitmap passes an Integer array to execute, so this cast holds for tasks started
            // there.
            return decodeBitmap((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onBitmapDecoded((Bitmap) result);
        }
    }

    /**
     * Placeholder drawable carrying a weak link to the task decoding the view's real image, so the
     * view itself records which request is pending.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            this.taskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getTask() {
            return this.taskReference.get();
        }
    }

    /**
     * Returns null for a null view, for any drawable that is not an AsyncDrawable, or when the
     * task has already been collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        BitmapWorkerTask bitmapWorkerTask = null;
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                bitmapWorkerTask = ((AsyncDrawable) drawable).getTask();
            }
        }
        return bitmapWorkerTask;
    }

    /**
     * Returns true when the caller should start a new decode. Example: a view waiting on resource
     * 7 that is asked for 7 again returns false and keeps its task; asked for 9, the task for 7 is
     * cancelled with interruption and true is returned. Before that task's doInBackground begins
     * its resId is still 0, so even a repeat request for 7 cancels it and starts over.
     */
    public static boolean cancelPotentialWork(int resId, ImageView imageView) {
        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask == null) {
            return true;
        }
        if (bitmapWorkerTask.resId == resId) {
            return false;
        }
        bitmapWorkerTask.cancel(true);
        return true;
    }

    private void initCache() {
        this.emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty_photo);
        // cache gets half of the available heap, measured in kilobytes
        this.bitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024) / 2) {
            @SuppressLint({"NewApi" })
            protected int bitmapSizeInKb(String str, Bitmap bitmap) {
                // Size in KB to match the cache's unit: a 1000x500 ARGB_8888 bitmap is 2,000,000
                // bytes, or 1953 KB; below API 12 the same figure comes from row bytes times
                // height. Integer division makes a bitmap under 1 KB count as 0.
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getByteCount() : bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
            }

            @Override
            @SuppressLint({"NewApi" })
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSizeInKb(key, value);
            }
        };
    }

    /**
     * Returns null on a miss; a hit also marks the entry as most recently used.
     */
    public Bitmap getBitmapFromCache(String str) {
        return this.bitmapCache.get(str);
    }

    /**
     * Main-thread entry point; the key is the id's decimal string, the same form decodeBitmap
     * stores. When cancelPotentialWork returns false, a decode for this id is already bound to the
     * view, so nothing new starts.
     */
    public void loadBitmap(int resId, ImageView imageView) {
        Bitmap bitmap = getBitmapFromCache(String.valueOf(resId));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (cancelPotentialWork(resId, imageView)) {
            BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(imageView);
            // The placeholder is set before execute so the finished task can find itself on the
            // view.
            imageView.setImageDrawable(new AsyncDrawable(getResources(), this.emptyBitmap, bitmapWorkerTask));
            bitmapWorkerTask.execute(new Integer[]{Integer.valueOf(resId)});
        }
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // Puts only on a miss, so an entry already present keeps its bitmap instead of being
        // replaced by a second decode of the same id.
        if (getBitmapFromCache(key) == null) {
            this.bitmapCache.put(key, bitmap);
        }
    }

    /**
     * Changes the flag under pauseLock; clearing it wakes every thread waiting on that lock.
     */
    public void setPaused(boolean isPaused) {
        synchronized (this.pauseLock) {
            this.paused = isPaused;
            if (!this.paused) {
                this.pauseLock.notifyAll();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every cached bitmap so they can be collected along with the activity.
        this.bitmapCache.evictAll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button closes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        setPaused(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPaused(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than a fling clears the flag: SCROLL_STATE_IDLE and
        // SCROLL_STATE_TOUCH_SCROLL both reach setPaused(false).
        boolean pause = false;
        // On API 11 and up, a fling leaves the pause state unchanged.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // Before API 11, a fling sets the flag.
                pause = true;
            } else {
                return;
            }
        }
        setPaused(pause);
    }
}
