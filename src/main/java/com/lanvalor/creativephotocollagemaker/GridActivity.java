/*
 * Shows a grid of 52 collage layout thumbnails in four sections with sticky headers, and turns a
 * tap into a photo count and frame index stored in AppConstants before opening
 * PhotoPickerActivity. setupGrid wraps GridAdapter in StickyHeaderGridAdapter, building the
 * sections from sectionOffsets and collageNames. The click handler maps each item id back onto
 * those same section bounds. onCreate builds the toolbar and grid, then prepares an interstitial
 * ad whose close callback also starts the picker, so the picker opens either at once or after the
 * ad is dismissed.
 */
package com.lanvalor.creativephotocollagemaker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalor.creativephotocollagemaker.astickyheader.StickyHeaderGridAdapter;
import com.lanvalor.creativephotocollagemaker.astickyheader.StickyHeaderGridAdapter.HeaderItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class GridActivity extends ImageCacheActivity {

    /**
     * Thumbnail resource ids in grid order. The click handler gives positions 0-21 photoCount 1,
     * 22-36 photoCount 2, 37-44 photoCount 3 and 45-51 photoCount 4, so reordering this array
     * changes what each tap selects.
     */
    private Integer[] collageImages = {R.mipmap.collage_one1, R.mipmap.collage_one2,
	    R.mipmap.collage_one3, R.mipmap.collage_one4, R.mipmap.collage_one5,
	    R.mipmap.collage_one6, R.mipmap.collage_one7, R.mipmap.collage_one8,
	    R.mipmap.collage_one9, R.mipmap.collage_one10,
	    R.mipmap.collage_one11, R.mipmap.collage_one12,
	    R.mipmap.collage_one13, R.mipmap.collage_one14,
	    R.mipmap.collage_one15, R.mipmap.collage_one16,
	    R.mipmap.collage_one17, R.mipmap.collage_one18,
	    R.mipmap.collage_one19, R.mipmap.collage_one20,
	    R.mipmap.collage_one21, R.mipmap.collage_one22,
	    R.mipmap.collage_two1, R.mipmap.collage_two2,
	    R.mipmap.collage_two3, R.mipmap.collage_two4,
	    R.mipmap.collage_two5, R.mipmap.collage_two6,
	    R.mipmap.collage_two7, R.mipmap.collage_two8,
	    R.mipmap.collage_two9, R.mipmap.collage_two10,
	    R.mipmap.collage_two11, R.mipmap.collage_two12,
	    R.mipmap.collage_two13, R.mipmap.collage_two14,
	    R.mipmap.collage_two15, R.mipmap.collage_three1,
	    R.mipmap.collage_three2, R.mipmap.collage_three3,
	    R.mipmap.collage_three4, R.mipmap.collage_three5,
	    R.mipmap.collage_three6, R.mipmap.collage_three7,
	    R.mipmap.collage_three8, R.mipmap.collage_four1,
	    R.mipmap.collage_four2, R.mipmap.collage_four3,
	    R.mipmap.collage_four4, R.mipmap.collage_four5,
	    R.mipmap.collage_four6, R.mipmap.collage_four7};

    /**
     * Header labels, one per section. setupGrid pairs index i with sectionOffsets[i], so both
     * arrays need the same length.
     */
    private String[] collageNames = {"1", "2", "3", "4"};

    /**
     * Position of the first thumbnail in each section. For example, section "3" starts at 37 and
     * section "4" at 45.
     */
    private Integer[] sectionOffsets = {0, 22, 37, 45};
    /**
     * Filled by setupGrid, then copied into an array for the sticky-header adapter.
     */
    private ArrayList<HeaderItem> headerItems = new ArrayList<HeaderItem>();


    private GridView gridView;

    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    public static class ViewHolder {

	// Caches looked-up child views in the parent's tag
	@SuppressWarnings("unchecked")
	public static <T extends View> T findCachedView(View convertView,
							int id) {
	    // The view's tag holds a SparseArray mapping child id to child view, and the first call on
	    // a view creates it. Other code must not put anything else in this tag, or the cast fails.
	    SparseArray<View> viewHolder;
	    viewHolder = (SparseArray<View>) convertView.getTag();
	    if (viewHolder == null) {
		viewHolder = new SparseArray<View>();
		convertView.setTag(viewHolder);
	    }
	    View childView = viewHolder.get(id);
	    // On a miss the child is looked up once and stored, so later calls on a recycled view skip
	    // findViewById.
	    if (childView == null) {
		childView = convertView.findViewById(id);
		viewHolder.put(id, childView);
	    }
	    return (T) childView;

	}
    }

    /**
     * Requests an interstitial only when none is loading or loaded, so repeated calls don't stack
     * requests. interstitialAd must already exist, because it is dereferenced without a null
     * check.
     */
    private void initCache() {
	if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
	    AdRequest adRequest = new AdRequest.Builder()
		    .build();
	    interstitialAd.loadAd(adRequest);
	}
    }

    /**
     * When an ad is ready, the picker is not started here. It starts from onAdClosed after the
     * user dismisses the ad. With no ad ready, the tap goes straight to the picker without
     * waiting.
     */
    private void showInterstitialThenStart() {
	if (interstitialAd != null && interstitialAd.isLoaded()) {

	    interstitialAd.show();
	} else {
	    startPhotoPicker();
	}
    }

    /**
     * finish() closes the grid once the picker is launched, so the grid is not left below it.
     */
    private void startPhotoPicker() {
	Intent i = new Intent(GridActivity.this, PhotoPickerActivity.class);
	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(i);
	finish();
    }

    private void setupGrid() {
	gridView = (GridView) findViewById(R.id.grid);
	GridAdapter adapter = new GridAdapter(this);
	// Builds one header per section from the paired offset and name arrays.
	for (int i = 0; i < sectionOffsets.length; i++) {
	    headerItems.add(new HeaderItem(sectionOffsets[i], collageNames[i]));
	}
	StickyHeaderGridAdapter wrapperAdapter = new StickyHeaderGridAdapter(this,
		adapter, R.layout.grid_item_header, R.id.header_layout,
		R.id.header);
	wrapperAdapter.setGridView(gridView);
	wrapperAdapter.setSections(headerItems.toArray(new HeaderItem[0]));
	gridView.setAdapter(wrapperAdapter);
	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View v,
				    int position, long id) {
		// Item ids are adapter positions (getItemId returns position), so section bounds here must
		// match sectionOffsets {0, 22, 37, 45} and the 52 entries of collageImages. Adding or
		// removing a thumbnail shifts every later range. frameIndex is the offset within the section,
		// e.g. id 40 gives photoCount 3, frameIndex 40 - 37 = 3.
		if (id >= 22 && id < 37) {
		    // For every id in 22-36, frameIndex works out to id minus 22. For example, id 30 gives
		    // 8.
		    AppConstants.photoCount = 2;
		    if ((int) id == 22) {
			AppConstants.frameIndex = 0;
		    } else if ((int) id == 23) {
			AppConstants.frameIndex = 1;
		    } else if ((int) id == 24) {
			AppConstants.frameIndex = 2;
		    } else if ((int) id == 25) {
			AppConstants.frameIndex = 3;
		    } else if ((int) id == 26) {
			AppConstants.frameIndex = 4;
		    } else if ((int) id == 27) {
			AppConstants.frameIndex = 5;
		    } else if ((int) id == 28) {
			AppConstants.frameIndex = 6;
		    } else if ((int) id == 29) {
			AppConstants.frameIndex = 7;
		    } else if ((int) id == 30) {
			AppConstants.frameIndex = 8;
		    } else if ((int) id == 31) {
			AppConstants.frameIndex = 9;
		    } else if ((int) id == 32) {
			AppConstants.frameIndex = 10;
		    } else if ((int) id == 33) {
			AppConstants.frameIndex = 11;
		    } else if ((int) id == 34) {
			AppConstants.frameIndex = 12;
		    } else if ((int) id == 35) {
			AppConstants.frameIndex = 13;
		    } else if ((int) id == 36) {
			AppConstants.frameIndex = 14;
		    }

		} else if (id >= 37 && id < 45) {
		    // Here frameIndex is id minus 37, so 37 gives 0 and 44 gives 7.
		    AppConstants.photoCount = 3;
		    if ((int) id == 37) {
			AppConstants.frameIndex = 0;
		    } else if ((int) id == 38) {
			AppConstants.frameIndex = 1;
		    } else if ((int) id == 39) {
			AppConstants.frameIndex = 2;
		    } else if ((int) id == 40) {
			AppConstants.frameIndex = 3;
		    } else if ((int) id == 41) {
			AppConstants.frameIndex = 4;
		    } else if ((int) id == 42) {
			AppConstants.frameIndex = 5;
		    } else if ((int) id == 43) {
			AppConstants.frameIndex = 6;
		    } else if ((int) id == 44) {
			AppConstants.frameIndex = 7;
		    }


		} else if (id >= 45 && id < 52) {
		    // Here frameIndex is id minus 45. For example, id 51 gives 6.
		    AppConstants.photoCount = 4;
		    if ((int) id == 45) {
			AppConstants.frameIndex = 0;
		    } else if ((int) id == 46) {
			AppConstants.frameIndex = 1;
		    } else if ((int) id == 47) {
			AppConstants.frameIndex = 2;
		    } else if ((int) id == 48) {
			AppConstants.frameIndex = 3;
		    } else if ((int) id == 49) {
			AppConstants.frameIndex = 4;
		    } else if ((int) id == 50) {
			AppConstants.frameIndex = 5;
		    } else if ((int) id == 51) {
			AppConstants.frameIndex = 6;
		    }
		} else if (id < 22) {
		    // The first section starts at 0, so the id is itself the frame index.
		    AppConstants.photoCount = 1;
		    AppConstants.frameIndex = (int) id;
		}
		// An id of 52 or more matches no branch and leaves AppConstants unchanged, but the picker
		// is still opened.
		showInterstitialThenStart();
	    }
	});

    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.gridactivity);
	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	TextView toolbartext = (TextView) toolbar.findViewById(R.id.toolbar_title);
	toolbartext.setTypeface(AppConstants.fontTypeface);
	toolbar.setTitle(R.string.app_name);
	setSupportActionBar(toolbar);
	ActionBar ab = getSupportActionBar();
	assert ab != null;
	ab.setDisplayHomeAsUpEnabled(true);
	ab.setDisplayShowTitleEnabled(false);

	// The grid is set up before the ad objects, so it does not depend on ad loading.
	setupGrid();
	interstitialAd = new InterstitialAd(this);
	interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));

	// Paired with showInterstitialThenStart: closing a shown ad is how the picker opens on that
	// path.
	interstitialAd.setAdListener(new AdListener() {
	    @Override
	    public void onAdClosed() {
		startPhotoPicker();
	    }
	});
	// The listener is attached before loading begins, so the close callback is in place by the
	// time the ad can be shown.
	initCache();
	// The banner loads on its own and does not affect the interstitial or the grid.
	bannerAd = (AdView) findViewById(R.id.banner_AdView);
	AdRequest adRequest = new AdRequest.Builder().build();
	bannerAd.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.main, menu);
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

	// The up arrow returns to StartActivity and finishes this screen. It returns true here, so the
	// call to super below is not reached.
	if (item.getItemId() == android.R.id.home) {
	    Intent homeIntent = new Intent(GridActivity.this, StartActivity.class);
	    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

	    startActivity(homeIntent);
	    finish();
	    return true;
	}
	if (item.getItemId() == R.id.shareapp) {
	    // The shared text is shareText with appStoreUrl appended directly after it.
	    String shareBody = AppConstants.shareText + AppConstants.appStoreUrl;
	    Intent sharingIntent = new Intent();
	    sharingIntent.setAction(Intent.ACTION_SEND);
	    sharingIntent.setType("text/plain");
	    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
	    startActivity(sharingIntent);

	}else if(item.getItemId() == R.id.moreapp) {
	    Intent intent = null;
	    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.developerUrl));
	    // If no installed app can open the URL, startActivity throws ActivityNotFoundException.
	    // That exception is caught and shown as a toast.
	    try {
		startActivity(intent);
	    } catch (android.content.ActivityNotFoundException anfe) {
		Toast.makeText(getApplicationContext(),
			" unable to find market app", Toast.LENGTH_LONG)
			.show();
	    }
	} else if (item.getItemId() == R.id.rateus) {
	    Intent intent = null;
	    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.appStoreUrl));
	    try {
		startActivity(intent);
	    } catch (android.content.ActivityNotFoundException anfe) {
		Toast.makeText(getApplicationContext(),
			" unable to find market app", Toast.LENGTH_LONG)
			.show();
	    }
	}
	// Share, more-apps and rate-us all fall through to here after starting their intent.
	return super.onOptionsItemSelected(item);
    }

    private class GridAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public GridAdapter(Context ctx) {
	    inflater = (LayoutInflater) ctx
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
	    // One grid cell per thumbnail, so the count follows collageImages.
	    return collageImages.length;
	}

	@Override
	public Object getItem(int position) {
	    // No item object is used. Callers rely on the item id instead.
	    return null;
	}

	@Override
	public long getItemId(int position) {
	    // The position doubles as the id that the click handler uses to choose the photo count and
	    // frame index.
	    return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
	    View v;
	    // A recycled view keeps its tag, so the ViewHolder cache from earlier calls is reused.
	    if (convertview == null) {// if it's not recycled, inflate it from
		// xml
		v = inflater.inflate(R.layout.grid_item, parent, false);
	    } else {
		v = convertview;
	    }
	    ImageView ivImage = (ImageView) ViewHolder.findCachedView(v, R.id.image);
	    // loadBitmap is inherited from ImageCacheActivity and is given the thumbnail for this
	    // position and its target view.
	    loadBitmap(collageImages[position], ivImage);
	    return v;
	}

    }
}
