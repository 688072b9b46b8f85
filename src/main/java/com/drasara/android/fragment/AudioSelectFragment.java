/*
 * Lists music from the device's external media store in a selectable list, with a banner ad that
 * slides in when the user scrolls down. onCreateView inflates the layout and starts the ad.
 * onActivityCreated queries the audio table, attaches the cursor adapter and the click, long-click
 * and scroll listeners, then fetches the shared selection from the host activity. Tapping a row
 * builds a file item from that cursor row and toggles it in the selection, and each bind reads the
 * selection back to draw the row's checkbox. onResume redraws the rows, and onDestroyView releases
 * the ad and the cursor.
 */
package com.drasara.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.drasara.android.R;
import com.drasara.android.fragment.selection.FileSelection;
import com.drasara.bean.FileItem;
import com.drasara.util.ImageOptions;
import com.drasara.util.ShareHelper;
import com.fw.basemodules.ad.config.AdConfig;
import com.nineoldandroids.animation.Animator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beldavia.utils.AnalyticsTracker;

public final class AudioSelectFragment extends Fragment {
    ListView listView;
    private RelativeLayout filePathLayout;
    private RelativeLayout noContentLayout;
    private TextView noContentText;
    private ImageView noContentIcon;

    private AudioCursorAdapter adapter;
    FileSelection fileSelector;
    /**
     * Newest-added first; onActivityCreated sets the same value again before it queries.
     */
    private String sortOrder = Audio.Media.DATE_ADDED + " DESC";
    private int sortBy = -1;

    AdView adView;
    LinearLayout adLayout;
    /**
     * First visible row seen at the previous scroll-state change; the next change compares against
     * it to decide whether the ad shows or hides.
     */
    int scrollPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_select_file_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.select_file_lv);

        filePathLayout = (RelativeLayout) view.findViewById(R.id.file_path_layout);
        filePathLayout.setVisibility(View.GONE);
        noContentLayout = (RelativeLayout) view.findViewById(R.id.file_no_content_layout);
        noContentIcon = (ImageView) view.findViewById(R.id.file_no_content_icon);
        noContentText = (TextView) view.findViewById(R.id.file_no_content_tv);

        //set image and text at empty view
        noContentIcon.setImageResource(R.drawable.no_audio_icon);
        noContentText.setText(R.string.no_music_hint);

        // The no-music icon and hint set above replace the list whenever the adapter has no rows.
        listView.setEmptyView(noContentLayout);

        adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
        final String adId = AdConfig.getBannerPlacementId(getActivity());
        // The ad is built only when a placement id is configured; otherwise adView stays null,
        // which onDestroyView checks. The container starts hidden and the scroll listener reveals
        // it.
        if (!TextUtils.isEmpty(adId)) {
            adView = new AdView(getActivity(), adId, AdSize.BANNER_HEIGHT_50);
            adLayout.setVisibility(View.GONE);
            adLayout.addView(adView);
            adView.loadAd();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skips all list setup once the fragment is detached, since getActivity() would be null
        // then; the selection lookup at the end still runs.
        if (isAdded()) {
            SharedPreferences sf = getActivity().getSharedPreferences("sort", Context.MODE_PRIVATE);
            sortBy = sf.getInt("SORTBY_AUDIO", -1);
            try {
                sortOrder = Audio.Media.DATE_ADDED + " DESC";
                // Keeps only rows flagged as music, drops the ogg MIME type and drops entries
                // whose duration is 0, so tracks with no length never appear.
                String selection = Audio.Media.IS_MUSIC + " = 1" + " AND " + Audio.Media.MIME_TYPE + " <> 'application/ogg'" + " AND " + Audio.Media.DURATION + " <> 0";
                // A null projection returns every column, which covers DATA, TITLE, DISPLAY_NAME,
                // SIZE, ARTIST and ALBUM_ID that the listeners and bindView read.
                Cursor musicCursor = getActivity().getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null, sortOrder);
                adapter = new AudioCursorAdapter(getActivity(), musicCursor);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!isAdded()) {
                            return;
                        }

                        // fileSelector is set only at the end of onActivityCreated and only when
                        // the host activity implements SelectionListener; without it, taps do
                        // nothing.
                        if (fileSelector == null) {
                            return;
                        }

                        AudioCursorAdapter adapter = (AudioCursorAdapter) listView.getAdapter();
                        // CursorAdapter.getItem moves the shared cursor to the tapped position and
                        // returns it, so the reads below come from that row.
                        Cursor c = (Cursor) adapter.getItem(position);
                        String path = c.getString(c.getColumnIndex(Audio.Media.DATA));
                        FileItem item = new FileItem();
                        item.title = c.getString(c.getColumnIndex(Audio.Media.TITLE));
                        item.name = c.getString(c.getColumnIndex(Audio.Media.DISPLAY_NAME));
                        // audio category
                        item.type = 3;
                        item.path = path;
                        item.size = c.getLong(c.getColumnIndex(Audio.Media.SIZE));
                        fileSelector.toggle(item);
                        // Rebinds the visible rows so the checkbox image reflects the toggle at
                        // once.
                        adapter.notifyDataSetChanged();
                    }
                });

                listView.setOnItemLongClickListener(new OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                            long id) {

                        if (!isAdded()) {
                            return false;
                        }

                        AudioCursorAdapter adapter = (AudioCursorAdapter) listView.getAdapter();
                        if (adapter == null) {
                            return false;
                        }
                        Cursor c = (Cursor) adapter.getItem(position);
                        if (c == null) {
                            return false;
                        }

                        String path = c.getString(c.getColumnIndex(Audio.Media.DATA));
                        // Opens the file in an app picked from a chooser and records a long-press
                        // analytics event; the selection is left unchanged.
                        ShareHelper.openFileWithChooser(getActivity(), path);
                        AnalyticsTracker.getInstance(getActivity()).sendEvent(
                                "Long_Press", "Music", "Null");
                        // Returns true, so the long press is consumed and no click follows.
                        return true;
                    }
                });

                listView.setOnScrollListener(new OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        int position = view.getFirstVisiblePosition();
                        // Example: if the first visible row went from 2 to 5 since the last state
                        // change, the user scrolled down and the hidden ad bounces up into view;
                        // going from 5 to 3 hides it again. Equal positions change nothing.
                        if (position > scrollPosition) {
                            if (adLayout != null && adLayout.getVisibility() != View.VISIBLE) {
                                YoYo.AnimationComposer bi = YoYo.with(Techniques.BounceInUp);
                                bi.duration(600);
                                bi.interpolate(new AccelerateDecelerateInterpolator());
                                // The container is made visible when the animation starts so the
                                // bounce is drawn; the other callbacks are left empty.
                                bi.withListener(new Animator.AnimatorListener() {

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        adLayout.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }).playOn(adLayout);
                            }
                        } else if (position < scrollPosition) {
                            if (adLayout != null && adLayout.getVisibility() != View.GONE) {
                                adLayout.setVisibility(View.GONE);
                            }
                        }
                        scrollPosition = position;
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
                    }
                });
            } catch (Exception e) {
                // Query or setup failures are only printed; the list is then left without an
                // adapter, and the selection lookup below still runs.
                e.printStackTrace();
            }
        }

        Activity activity = getActivity();
        // Fetches the selection shared with the activity; every bind reads it and every tap
        // toggles it.
        if (activity instanceof FileSelection.SelectionListener) {
            fileSelector = ((FileSelection.SelectionListener) activity).getSelection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the rows so their checkboxes match the current selection each time the fragment
        // resumes.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Destroys the banner created in onCreateView; it is null when no placement id was
        // configured.
        if (adView != null) {
            adView.destroy();
        }

        if (adapter != null) {
            // Closes the cursor and stops its content observer along with the view.
            adapter.changeCursor(null);
        }
    }

    /**
     * Holds a row's child views, looked up once in newView and kept as the view's tag so bindView
     * reuses them instead of searching again.
     */
    final class ViewHolder {
        TextView titleView;
        TextView artistView;
        TextView sizeView;
        ImageView checkBox;
        ImageView iconView;
        LinearLayout itemLayout;
    }

    /**
     * Shows one media-store row per list item; newView builds and tags the holder, and bindView
     * fills it from the cursor's current row.
     */
    final class AudioCursorAdapter extends CursorAdapter {
        /**
         * Top margin in pixels given only to the first row, read from a dimension resource.
         */
        private int gridPadding = 0;

        public AudioCursorAdapter(Context context, Cursor c) {
            // The true flag asks the adapter to requery automatically when the media store content
            // changes.
            super(context, c, true);
            // Reads the fragment's resources, so the adapter must be built while the fragment is
            // attached, as it is in onActivityCreated.
            gridPadding = getResources().getDimensionPixelSize(R.dimen.apk_grid_padding);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.app_select_file_list_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.name);
            holder.sizeView = (TextView) view.findViewById(R.id.size);
            holder.artistView = (TextView) view.findViewById(R.id.artist);
            holder.checkBox = (ImageView) view.findViewById(R.id.checkbox);

            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.audio_item_layout);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The cursor is already on this row; its position decides the top margin further down.
            int position = cursor.getPosition();
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.titleView.setText(cursor.getString(cursor.getColumnIndexOrThrow(Audio.Media.TITLE)));
            holder.sizeView.setText(ShareHelper.formatFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(Audio.Media.SIZE))));
            holder.artistView.setText(cursor.getString(cursor.getColumnIndexOrThrow(Audio.Media.ARTIST)));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(Audio.Media.DATA));
            // The checkbox image follows whether this row's file path is in the selection; with no
            // selector the image is not touched.
            if (fileSelector != null) {
                if (fileSelector.contains(path)) {
                    holder.checkBox.setImageResource(R.drawable.checkbox_selected);
                } else {
                    holder.checkBox.setImageResource(R.drawable.checkbox_normal);
                }
            }

            int albumId = cursor.getInt(cursor.getColumnIndexOrThrow(Audio.Media.ALBUM_ID));
            Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
            Uri uri = Uri.withAppendedPath(albumArtUri, String.valueOf(albumId));
            // The same audio icon is passed for all three image option slots.
            ImageLoader.getInstance().displayImage(uri.toString(), holder.iconView, ImageOptions.createIconOptions(R.drawable.audio_icon, R.drawable.audio_icon, R.drawable.audio_icon));

            LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) holder.itemLayout
                    .getLayoutParams();
            // Rows are recycled, so the margin is set both ways: a view that showed row 0 and is
            // reused for row 7 has its top margin reset from gridPadding to 0.
            if (position == 0) {
                if (itemParams.topMargin != gridPadding) {
                    itemParams.topMargin = gridPadding;
                }
            } else if (position != 0) {
                if (itemParams.topMargin != 0) {
                    itemParams.topMargin = 0;
                }
            }
            // Reassigning the params makes the layout apply the changed margin.
            holder.itemLayout.setLayoutParams(itemParams);
        }

    }

    /**
     * Rebinds the visible rows from the existing cursor without a new query; does nothing before
     * the adapter exists.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
