/*
 * Lists video items as thumbnail rows and opens PreviewActivity for the tapped item, showing an
 * interstitial ad first when one has loaded. A tap records the position, sets
 * AppConstants.sourceType to 2, and either shows the ad or opens the preview directly; closing the
 * ad triggers a listener that opens the same preview, so both routes end in openPreview reading
 * selectedPosition. Thumbnails load through Glide into rows reused with a ViewHolder.
 */
package com.lanvalor.creativephotocollagemaker;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Rows are read from this list; items holds a second, separate list of the same entries filled
     * at construction.
     */
    ArrayList<VideoItem> filteredItems = new ArrayList<VideoItem>();
    private InterstitialAd interstitialAd;
    ImageLoader imageLoader;
    private LayoutInflater inflater = null;
    ArrayList<VideoItem> items = new ArrayList<>();
    /**
     * Set on each tap and read later by openPreview, which may run only after the ad closes; a
     * newer tap before then changes which item opens.
     */
    int selectedPosition;

    private class ViewHolder {
        ImageView thumbnail;
    }

    public VideoListAdapter(Context ctx, ArrayList<VideoItem> items1, ImageLoader imageLoader) {
        this.context = ctx;
        this.imageLoader = imageLoader;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.filteredItems.addAll(items1);
        this.items.addAll(items1);
        this.interstitialAd = new InterstitialAd(this.context);
        this.interstitialAd.setAdUnitId(this.context.getString(R.string.InterstitialAd));
        // Closing the ad continues to the preview the tap asked for.
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                VideoListAdapter.this.openPreview();
            }
        });
        // Loading starts at construction so an ad may be ready by the first tap.
        loadInterstitialAd();
    }


    private void loadInterstitialAd() {
        // Skips a request while one is in flight or an ad is already waiting, so repeated calls do
        // not stack loads.
        if (!this.interstitialAd.isLoading() && !this.interstitialAd.isLoaded()) {
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showInterstitialOrOpen() {
        // Opens the preview at once when no ad is ready, so a tap never waits on ad loading.
        if (this.interstitialAd == null || !this.interstitialAd.isLoaded()) {
            openPreview();
        } else {
            this.interstitialAd.show();
        }
    }

    private void openPreview() {
        Intent intent = new Intent(this.context, PreviewActivity.class);
        // Sends the item's imagePath under the key videourl, plus isfrommain as true;
        // selectedPosition must be a valid index into filteredItems, or get throws.
        intent.putExtra("videourl", this.filteredItems.get(this.selectedPosition).imagePath);
        intent.putExtra("isfrommain", true);
        this.context.startActivity(intent);
    }

    @Override
    public int getCount() {
        return this.filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its ImageView lookup cached only when none is recycled; a
        // recycled row reuses its tagged ViewHolder.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.row_video, null);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.image_preview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loads the thumbnail by its string form, caches the source data on disk, shows ic_error
        // on failure and crossfades over 50 ms. Both listener callbacks return false, which lets
        // Glide carry on with its default success and error handling.
        Glide.with(convertView.getContext()).load(this.filteredItems.get(position).thumbnail.toString()).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.ic_error).crossFade(50).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(holder.thumbnail);
        // The click listener is replaced on every bind, so a recycled row opens the item at its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoListAdapter.this.selectedPosition = position;
                AppConstants.sourceType = 2;
                VideoListAdapter.this.showInterstitialOrOpen();
            }
        });
        return convertView;
    }
}
