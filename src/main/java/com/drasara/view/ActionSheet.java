/*
 * A card-style sheet, built through Builder, that shows an optional title row and a list of
 * SheetItem rows, and sends taps to a single OnSheetItemClickListener. The constructor inflates
 * the layout, fills the title row (with a file icon when exactly one file is given), wires click
 * handling and sets a 16dp elevation. The list adapter is created only when the view attaches to a
 * window, and it reads the shared items field. Rows from the list and the header's detail icon
 * both reach the same listener, which tells them apart by itemType.
 */
package com.drasara.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.drasara.android.R;
import com.drasara.bean.FileItem;
import com.drasara.util.FileUtils;
import com.drasara.util.ImageOptions;

import java.util.List;

@SuppressLint("ViewConstructor")
public final class ActionSheet extends FrameLayout {
    protected final ListView listView;
    /**
     * Padding the inflated list had at construction time, read once in the constructor.
     */
    protected final int listPaddingTop;
    protected SheetAdapter adapter;
    /**
     * Shared with SheetAdapter, which reads this list on every count and row lookup. It is the
     * Builder's list itself, not a copy.
     */
    protected List<SheetItem> items;
    protected RelativeLayout titleLayout;
    protected final TextView titleView;
    protected ImageView detailIcon;
    protected String title;

    /**
     * Builder.files must be non-null, because its size is read here without a check. Builder.items
     * must be non-null before the sheet attaches, when the adapter starts reading it.
     */
    protected ActionSheet(Builder builder) {
        super(builder.context);

        inflate(getContext(), R.layout.action_list_sheet_view, this);

        listView = (ListView) findViewById(R.id.list);
        titleView = (TextView) findViewById(R.id.title);
        titleLayout = (RelativeLayout)findViewById(R.id.title_layout);
        detailIcon = (ImageView)findViewById(R.id.detail_icon);
        // A tap on the detail icon reaches the listener as a new SheetItem with an empty label,
        // itemType 9 and icon 0. Listeners tell it apart from list rows by that type.
        detailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                SheetItem item=new SheetItem("",9,0);
                // The builder is captured, not its listener, so the listener is looked up on every
                // click. A null listener makes the tap do nothing.
                if (builder.listener != null) builder.listener.onSheetItemClick(item);
            }
        });
        ImageView iconView = (ImageView) findViewById(R.id.icon);
        // Read right after inflation, so it holds the layout's own top padding.
        listPaddingTop = listView.getPaddingTop();

        // Runs before the visibility check, so a hidden title row still stores the title text.
        setTitle(builder.title);
        setIfShowTitle(builder.showTitle);
        if (builder.files.size()==1&& builder.showTitle) {
            iconView.setVisibility(View.VISIBLE);
            FileItem f = builder.files.get(0);
            if (f.type == 1){
                ImageLoader.getInstance().displayImage(
                        "pkg://" + f.packageName,
                        iconView);
            } else if (f.type == 2) {
                ImageLoader.getInstance().displayImage("file://"+f.path,iconView,ImageOptions.createIconOptions(0,0,0));
            }else if(f.type == 3) {
                Uri uri = Uri.withAppendedPath(Uri.parse("content://media/external/audio/albumart"), "" + f.albumId);
                ImageLoader.getInstance().displayImage(uri.toString(),iconView, ImageOptions.createIconOptions(R.drawable.audio_icon, R.drawable.audio_icon, R.drawable.audio_icon));
            }else if (f.type == 4) {
                Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + f.mediaId);
                ImageLoader.getInstance().displayImage(uri.toString(), iconView, ImageOptions.createIconOptions(0, 0, 0));
            }else if(f.type == 5){
                iconView.setImageResource(R.drawable.file_icon);
            }else{
                FileUtils.displayFileIcon(getContext(),builder.files.get(0).path,iconView);
            }
        } else {
            iconView.setVisibility(View.GONE);
        }

        items = builder.items;
        // With no listener set, list rows get no click handler at all.
        if (builder.listener != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // The item comes from the adapter, so position maps straight into the items
                    // list.
                    SheetItem item = (SheetItem) parent.getAdapter().getItem(position);

                    builder.listener.onSheetItemClick(item);
                }
            });
        }

        // Elevate the sheet above the content
        final int elevation = 16;
        // The dp value is converted to pixels and rounded. At density 2.0, 16dp becomes 32px.
        float shadowPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                elevation, getContext().getResources().getDisplayMetrics());
        ViewCompat.setElevation(
                this,
                (float) Math.round(shadowPx));
    }

    public final void setTitle(final int resId) {
        setTitle(this.getResources().getString(resId));
    }

    /**
     * A null or empty title hides the title text. A non-empty title only sets the text and leaves
     * the current visibility unchanged.
     */
    public final void setTitle(final String title1) {
        this.title = title1;
        if (!TextUtils.isEmpty(title1)) {
            titleView.setText(title1);
        }else{
            titleView.setVisibility(View.GONE);
        }

    }

    /**
     * Only ever hides the whole title row. Passing true does not make a hidden row visible again.
     */
    public final void setIfShowTitle(final boolean showTitle){
        if (!showTitle)titleLayout.setVisibility(View.GONE);
    }

    /**
     * Each attach builds a fresh adapter, which picks up whatever the items field holds at that
     * moment.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        adapter = new SheetAdapter(getContext());
        listView.setAdapter(adapter);
    }

    /**
     * From Lollipop on, the outline follows the view's bounds, so the elevation shadow is drawn
     * around the full rectangle.
     */
    @Override
    protected final void onSizeChanged(final int width, final int height1, final int oldw, final int oldh) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final float maxWidthDensity = getResources().getDisplayMetrics().density;

        // Measurement is handed to FrameLayout with the incoming specs unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Fields are set directly before calling build(). Each build() creates a new ActionSheet from
     * the builder's current values.
     */
    public final static class Builder {
        public List<FileItem> files;
        public boolean showTitle;
        Context context;
        public OnSheetItemClickListener listener;
        public List<SheetItem> items;
        public String title = null;

        public Builder(Context context) {
            this.context = context;
        }

        public final ActionSheet build() {
            return new ActionSheet(this);
        }
    }

    /**
     * itemType drives both the divider in the adapter and how listeners react. checked always
     * starts as false.
     */
    public static final class SheetItem {
        public String label;
        public int iconRes;
        public int itemType;
        public boolean checked;

        public SheetItem(String label, int itemType, int iconRes) {
            this.label = label;
            this.itemType = itemType;
            this.iconRes = iconRes;
            this.checked = false;
        }
    }

    public interface OnSheetItemClickListener {
        void onSheetItemClick(final SheetItem item);
    }

    /**
     * Has no list of its own; it always reads the enclosing sheet's items.
     */
    private final class SheetAdapter extends BaseAdapter {
        final LayoutInflater inflater;

        public SheetAdapter(final Context context) {
            super();

            inflater = LayoutInflater.from(context);
        }

        @Override
        public final View getView(final int position, final View view, final ViewGroup parent) {
            ViewHolder holder;
            View v = view;

            // A recycled row already carries its ViewHolder in its tag, so the lookups run only
            // for newly inflated rows.
            if (v == null) {
                v = inflater.inflate(R.layout.sheet_list_item, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final SheetItem item = getItemAt(position);

            holder.icon.setImageResource(item.iconRes);
            holder.label.setText(item.label);
            // Item types 6, 7 and 15 show a divider on their row. Every other type hides it, which
            // also clears a divider left on a recycled row.
            if(item.itemType == 7||item.itemType == 6||item.itemType == 15){
                holder.divider.setVisibility(View.VISIBLE);
            }else{
                holder.divider.setVisibility(View.GONE);
            }
            return v;
        }


        @Override
        public final long getItemId(final int position) {
            // The row id is simply the position in items.
            return position;
        }

        private SheetItem getItemAt(final int index) {
            return items.get(index);
        }

        @Override
        public final Object getItem(final int i) {
            return getItemAt(i);
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        /**
         * Caches the child views of one row so that later getView calls skip findViewById.
         */
        final class ViewHolder {
            final ImageView icon;
            final TextView label;
            View divider;
            ViewHolder(final View view) {
                icon = (ImageView) view.findViewById(R.id.icon);
                label = (TextView) view.findViewById(R.id.label);
                divider = view.findViewById(R.id.divider);
            }
        }
    }


}
