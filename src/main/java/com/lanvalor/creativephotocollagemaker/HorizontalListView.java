package com.lanvalor.creativephotocollagemaker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal, scrollable strip of all the adapter's views, left to right. It holds a
 * HorizontalScrollView around a LinearLayout; a tap on a cell fires the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private final HorizontalScrollView scrollView;
    private final LinearLayout row;
    private ListAdapter adapter;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.addView(row);
        // AdapterView refuses addView, so the scroll view is attached with addViewInLayout, which
        // also requests no layout.
        addViewInLayout(scrollView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /** Replaces the cells with the new adapter's views and scrolls back to the start. */
    @Override
    public void setAdapter(ListAdapter listAdapter) {
        adapter = listAdapter;
        row.removeAllViews();
        scrollView.scrollTo(0, 0);
        // listAdapter must not be null, since getCount is called on it straight away. Every cell
        // is built here, once, so later data changes show only after setAdapter runs again.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // addView converts the cell's Gallery.LayoutParams (or none) to LinearLayout ones.
            View cell = adapter.getView(position, null, row);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the tapped cell's position and the adapter's id to the
                    // OnItemClickListener, if one is set.
                    performItemClick(view, position, adapter.getItemId(position));
                }
            });
            row.addView(cell);
        }
    }

    @Override
    public View getSelectedView() {
        // No selection is kept, so there is never a selected view.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The scroll view is measured against this view's own spec, and resolveSize keeps the
        // result within that spec.
        measureChild(scrollView, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(scrollView.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(scrollView.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The scroll view fills this view; the row inside may be wider and is scrolled.
        scrollView.layout(0, 0, right - left, bottom - top);
    }
}
