package com.lanvalor.creativephotocollagemaker;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a.a.d.d.b.b;
import com.a.a.e_2;
import com.a.a.h.d;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * List of video thumbnails; tapping a row may show an interstitial ad first, then opens
 * PreviewActivity for that row.
 */
public class VideoListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Positions refer to filteredItems; items keeps its own copy of the full list.
     */
    ArrayList<VideoItem> filteredItems = new ArrayList<VideoItem>();
    private com.google.android.gms.ads.h interstitialAd;
    com.d.a.b.c_2 imageLoader;
    private LayoutInflater inflater = null;
    ArrayList<VideoItem> items = new ArrayList<>();
    int selectedPosition;

    private class ViewHolder {
        ImageView thumbnail;
    }

    public VideoListAdapter(Context ctx, ArrayList<VideoItem> items1, com.d.a.b.c_2 imageLoader) {
        this.context = ctx;
        this.imageLoader = imageLoader;
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.filteredItems.addAll(items1);
        this.items.addAll(items1);
        // The ad listener callback opens the preview, so a shown ad leads to the preview once it
        // is dismissed.
        this.interstitialAd = new com.google.android.gms.ads.h(this.context);
        this.interstitialAd.a(this.context.getString(R.string.InterstitialAd));
        this.interstitialAd.a(new com.google.android.gms.ads.b_2() {
            @Override
            public void a() {
                VideoListAdapter.this.openPreview();
            }
        });
        loadInterstitialAd();
    }


    private void loadInterstitialAd() {
        // A new request is made only when no load is already in progress and no ad is ready.
        if (!this.interstitialAd.b() && !this.interstitialAd.a()) {
            this.interstitialAd.a(new com.google.android.gms.ads.d_2.a().a());
        }
    }

    private void showInterstitialOrOpen() {
        // Opens directly when no ad is ready. Otherwise it shows the ad, and the listener opens
        // the preview afterwards.
        if (this.interstitialAd == null || !this.interstitialAd.a()) {
            openPreview();
        } else {
            this.interstitialAd.c();
        }
    }

    /**
     * Uses selectedPosition, so the click handler must set it before this runs.
     */
    private void openPreview() {
        Intent intent = new Intent(this.context, PreviewActivity.class);
        intent.putExtra("videourl", this.filteredItems.get(this.selectedPosition).videoUrl);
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
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.row_video, null);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.image_preview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Thumbnail loaded with a cached source, an error placeholder and a 50 ms fade. The
        // listener returns false, so default handling still runs on both success and failure.
        e_2.b(convertView.getContext()).a(this.filteredItems.get(position).thumbnail.toString()).a(com.a.a.d.b.b_2.SOURCE).c(R.drawable.ic_error).a(50).a(new d<String, b>() {
            @Override
            public boolean a(b resource, String model, com.a.a.h.b.j<b> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean a(Exception e, String model, com.a.a.h.b.j<b> target, boolean isFirstResource) {
                if (e instanceof IOException) {
                } else {
                    boolean z = e instanceof UnknownHostException;
                }
                return false;
            }
        }).a(holder.thumbnail);
        // A new listener is attached on each bind, so a recycled row captures its current
        // position.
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
