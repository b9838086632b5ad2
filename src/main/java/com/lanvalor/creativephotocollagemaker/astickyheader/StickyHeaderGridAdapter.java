package com.lanvalor.creativephotocollagemaker.astickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wraps a grid adapter and splits its items into titled sections. Each section starts on a new row
 * with a header row: the header cell in the first column, drawn across the whole row, followed by
 * invisible filler cells. The row before a header is completed with invisible copies of an item, so
 * every cell of a row has the same height (GridView places the next row below the last cell).
 * Header and filler cells are disabled; item cells are the wrapped adapter's views and ids.
 */
public class StickyHeaderGridAdapter extends BaseAdapter {
    /**
     * Cell kinds, stored as the first value of each entry in cells.
     */
    private static final int ITEM = 0;
    private static final int PADDING = 1;
    private static final int HEADER = 2;
    private static final int HEADER_FILLER = 3;

    private final Context context;
    private final BaseAdapter adapter;
    private final LayoutInflater inflater;
    private final int headerLayout;
    private final int headerLayoutId;
    private final int headerTextId;
    private GridView gridView;
    /**
     * With no sections the cells are just the wrapped items, one for one.
     */
    private HeaderItem[] sections = new HeaderItem[0];
    /** Each cell is {kind, value}: the wrapped position for ITEM/PADDING, the section index otherwise. */
    private final ArrayList<int[]> cells = new ArrayList<int[]>();
    /** Column count the cells were laid out for; 0 forces a rebuild. */
    private int cellColumns;

    /**
     * @param headerLayout   layout inflated for header cells
     * @param headerLayoutId view in headerLayout that is the visible header (hidden in filler cells)
     * @param headerTextId   TextView in headerLayout showing the section title
     */
    public StickyHeaderGridAdapter(Context context, BaseAdapter adapter, int headerLayout, int headerLayoutId,
                                   int headerTextId) {
        this.context = context;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        this.headerLayout = headerLayout;
        this.headerLayoutId = headerLayoutId;
        this.headerTextId = headerTextId;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // The wrapped data may have changed shape, so the cells are rebuilt on the next
                // read.
                cellColumns = 0;
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                cellColumns = 0;
                notifyDataSetInvalidated();
            }
        });
    }

    /** Must be called before the adapter is used: the column count is read from this grid. */
    public void setGridView(GridView gridView) {
        // Without this, cells() fails on its first call.
        this.gridView = gridView;
    }

    /** Sections in ascending order of firstPosition. */
    public void setSections(HeaderItem[] sections) {
        // The array is kept, not copied. Sections are matched in order as positions are walked:
        // one whose firstPosition is never reached or is out of order gets no header, and neither
        // do those after it. Two sections at the same position give two header rows in a row.
        this.sections = sections;
        cellColumns = 0;
        notifyDataSetChanged();
    }

    /**
     * GridView only knows its column count once measured (until then it reports AUTO_FIT), and
     * reads getCount() again right after working it out in onMeasure, so the cells are rebuilt
     * whenever the count differs. Meant for a fixed android:numColumns: a count changing after the
     * first layout would leave views bound to the old cells.
     */
    private ArrayList<int[]> cells() {
        // Before measuring, getNumColumns reports AUTO_FIT, a negative value, so one column is
        // assumed.
        int columns = Math.max(1, gridView.getNumColumns());
        if (columns != cellColumns) {
            cellColumns = columns;
            cells.clear();
            int section = 0;
            for (int position = 0; position < adapter.getCount(); position++) {
                while (section < sections.length && sections[section].firstPosition == position) {
                    // Example with 3 columns: 4 items fill cells 0-3, so a header before item 4
                    // adds 2 padding copies of item 3, then the header and 2 fillers at cells 6-8.
                    // position - 1 is at least 0 here, since padding only follows some item.
                    while (cells.size() % columns != 0) {
                        cells.add(new int[]{PADDING, position - 1});
                    }
                    cells.add(new int[]{HEADER, section});
                    for (int i = 1; i < columns; i++) {
                        cells.add(new int[]{HEADER_FILLER, section});
                    }
                    section++;
                }
                cells.add(new int[]{ITEM, position});
            }
        }
        return cells;
    }

    @Override
    public int getCount() {
        return cells().size();
    }

    @Override
    public Object getItem(int position) {
        int[] cell = cells().get(position);
        return cell[0] == ITEM ? adapter.getItem(cell[1]) : null;
    }

    @Override
    public long getItemId(int position) {
        int[] cell = cells().get(position);
        // Non-item cells have no id and report -1.
        return cell[0] == ITEM ? adapter.getItemId(cell[1]) : -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes GridView ask isEnabled for each cell, keeping header, filler and padding
        // cells from being clicked.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] cell = cells().get(position);
        return cell[0] == ITEM && adapter.isEnabled(cell[1]);
    }

    @Override
    public int getViewTypeCount() {
        // Wrapped types keep their numbers; the header takes the next one and the filler the one
        // after. Padding cells use the wrapped item's type, as their views come from the wrapped
        // adapter.
        return adapter.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int[] cell = cells().get(position);
        if (cell[0] == HEADER) {
            return adapter.getViewTypeCount();
        } else if (cell[0] == HEADER_FILLER) {
            return adapter.getViewTypeCount() + 1;
        }
        return adapter.getItemViewType(cell[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] cell = cells().get(position);
        if (cell[0] == HEADER) {
            if (convertView == null) {
                convertView = new RowWideLayout(context);
                // The header layout is attached inside the wide container, so its width follows
                // the whole row.
                inflater.inflate(headerLayout, (ViewGroup) convertView, true);
            }
            ((TextView) convertView.findViewById(headerTextId)).setText(sections[cell[1]].title);
            return convertView;
        }
        if (cell[0] == HEADER_FILLER) {
            if (convertView == null) {
                convertView = inflater.inflate(headerLayout, parent, false);
                // Filler views are only recycled as fillers, so hiding once at inflation is
                // enough; they keep the header's height.
                convertView.findViewById(headerLayoutId).setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
        View view = adapter.getView(cell[1], convertView, parent);
        // Reset on every call: a recycled view may come from a padding cell and still be
        // invisible.
        view.setVisibility(cell[0] == ITEM ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    /**
     * Header cell container that measures itself as wide as the grid's content area instead of one
     * column; GridView lays a cell out at its measured width, and the filler cells drawn over the
     * rest of the row are transparent.
     */
    private class RowWideLayout extends FrameLayout {

        RowWideLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight();
            // Before the grid has a width this falls back to the spec's size, so the cell is never
            // narrower than its column.
            width = Math.max(width, MeasureSpec.getSize(widthMeasureSpec));
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** A section: its title and the wrapped adapter's position of its first item. */
    public static class HeaderItem {
        final int firstPosition;
        final String title;

        public HeaderItem(int firstPosition, String title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }
}
