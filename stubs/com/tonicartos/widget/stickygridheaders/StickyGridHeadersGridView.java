// Working replacement for StickyGridHeaders (com.tonicartos.widget.stickygridheaders, not served): a GridView that
// starts each section of a StickyGridHeadersBaseAdapter on a new row under a full-width header. Item listeners get
// the adapter's own positions; headers and the empty cells that fill rows take no clicks.
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickyGridHeadersGridView extends GridView {

    /** Set on the grid; the grid has no header click of its own to report. */
    public interface OnHeaderClickListener {
    }

    /** Set on the grid; the grid has no header long click of its own to report. */
    public interface OnHeaderLongClickListener {
    }

    private static final int ITEM = 0;
    private static final int HEADER = 1;
    private static final int FILLER = 2;

    private SectionAdapter sections;
    private int requestedColumns; // no initializer: GridView's constructor sets it through setNumColumns

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
    }

    public void setOnHeaderLongClickListener(OnHeaderLongClickListener listener) {
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        requestedColumns = numColumns;
        if (sections != null) sections.rebuild();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (sections != null) sections.inner.unregisterDataSetObserver(sections.observer);
        sections = adapter instanceof StickyGridHeadersBaseAdapter
                ? new SectionAdapter((StickyGridHeadersBaseAdapter) adapter) : null;
        super.setAdapter(sections != null ? sections : adapter);
    }

    private int innerPosition(int position) {
        return sections == null ? position : sections.kinds.get(position) == ITEM ? sections.values.get(position) : -1;
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int inner = innerPosition(position);
                if (inner >= 0) listener.onItemClick(parent, view, inner, id);
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int inner = innerPosition(position);
                return inner >= 0 && listener.onItemLongClick(parent, view, inner, id);
            }
        });
    }

    /** Lays the sections out in rows: a header cell (then fillers to the row's end), the items, fillers. */
    private final class SectionAdapter extends BaseAdapter {
        final StickyGridHeadersBaseAdapter inner;
        final List<Integer> kinds = new ArrayList<Integer>();
        final List<Integer> values = new ArrayList<Integer>();
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }

            @Override
            public void onInvalidated() {
                rebuild();
            }
        };

        SectionAdapter(StickyGridHeadersBaseAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
            rebuild();
        }

        private void add(int kind, int value) {
            kinds.add(kind);
            values.add(value);
        }

        private void fillRow() {
            int columns = Math.max(1, requestedColumns > 0 ? requestedColumns : getNumColumns());
            while (kinds.size() % columns != 0) add(FILLER, 0);
        }

        void rebuild() {
            kinds.clear();
            values.clear();
            int headers = inner.getNumHeaders();
            if (headers == 0) {
                for (int i = 0; i < inner.getCount(); i++) add(ITEM, i);
            }
            for (int header = 0, position = 0; header < headers; header++) {
                add(HEADER, header);
                fillRow();
                for (int i = 0; i < inner.getCountForHeader(header); i++) add(ITEM, position++);
                fillRow();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return kinds.size();
        }

        @Override
        public Object getItem(int position) {
            return kinds.get(position) == ITEM ? inner.getItem(values.get(position)) : null;
        }

        @Override
        public long getItemId(int position) {
            return kinds.get(position) == ITEM ? inner.getItemId(values.get(position)) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return kinds.get(position) == ITEM && inner.isEnabled(values.get(position));
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int kind = kinds.get(position);
            return kind == ITEM ? inner.getItemViewType(values.get(position)) : inner.getViewTypeCount() + kind - 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int kind = kinds.get(position);
            if (kind == ITEM) return inner.getView(values.get(position), convertView, parent);
            if (kind == FILLER) return convertView != null ? convertView : new View(getContext());
            HeaderFrame frame = convertView != null ? (HeaderFrame) convertView : new HeaderFrame(getContext());
            View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
            View header = inner.getHeaderView(values.get(position), old, frame);
            if (header != old) {
                frame.removeAllViews();
                if (header != null) frame.addView(header);
            }
            return frame;
        }
    }

    /** Holds a header and takes the grid's whole width, over the fillers of its row. */
    private final class HeaderFrame extends FrameLayout {
        HeaderFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridView grid = StickyGridHeadersGridView.this;
            int width = grid.getWidth() > 0 ? grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()
                    : MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
