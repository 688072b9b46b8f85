/*
 * Fills a linear layout with up to three received-file rows taken from item.extras. Each row shows
 * the entry's label, its startTime formatted as a file size, and a relative age built from
 * endTime. Each row also shows an icon that FileUtils picks from location.host. A tap or a long
 * press opens host with a chooser, and a long press also sends an analytics event. A null item, or
 * one with no extras, adds nothing.
 */
package com.drasara.android.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.android.fragment.HomeRecommendForShareFragment;
import com.drasara.android.layout.ViewRecycler;
import com.drasara.android.proto.ShareProto.Envelope.Item;
import com.drasara.util.FileUtils;
import com.drasara.util.ShareHelper;
import com.beldavia.utils.AnalyticsTracker;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ReceiveFileRow extends FeedAdHelper {
    public static void fillReceiveFiles(final HomeRecommendForShareFragment fragment, LayoutInflater elementInflater, LinearLayout content,
                                        Item item, ViewRecycler recycler) {
        if (item != null) {
            if (item.getExtrasCount() > 0) {
                // Rows are capped at three, so with five extras only the first three are shown;
                // the recycler is given that same count before any row views are obtained.
                recycler.recycleChildren(content, R.layout.receive_file_item, Math.min(3, item.getExtrasCount()));
                for (int i = 0; i < Math.min(3, item.getExtrasCount()); i++) {
                    // location is final so that both anonymous listeners below can capture it.
                    final
                    Item.Location location = item.extras.get(i);
                    RelativeLayout view = (RelativeLayout) recycler.obtainView(R.layout.receive_file_item, elementInflater);
                    TextView nameText = (TextView) view.findViewById(R.id.name);
                    TextView timeText = (TextView) view.findViewById(R.id.size);
                    TextView sizeText = (TextView) view.findViewById(R.id.artist);
                    View divider = view.findViewById(R.id.divider);
                    ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                    view.findViewById(R.id.audio_item_layout);

                    // The shadow border here and the checkbox further down are both hidden for
                    // this list.
                    view.findViewById(R.id.shadow_border).setVisibility(View.GONE);
                    View checkBoxLayout = view.findViewById(R.id.app_outside_checkbox);
                    nameText.setText(location.label);
                    sizeText.setText(ShareHelper.formatFileSize(location.startTime));
                    Context context = fragment.getActivity();
                    String timeTag;
                    // endTime is read as milliseconds, and both it and the current time are cut to
                    // whole seconds before they are compared.
                    long timeStamp = location.endTime / 1000L;
                    long current = System.currentTimeMillis() / 1000L;
                    // A time at or after now, for example from a clock that runs ahead, is shown
                    // as one minute.
                    if (timeStamp >= current) {
                        timeTag = context.getString(R.string.share_time_1_min);
                    } else {
                        // Ages fall into buckets by seconds: 45 shows one minute, 150 shows 150 /
                        // 60 = 2 minutes, 5000 shows one hour, 10000 shows 10000 / 3600 = 2 hours,
                        // 100000 shows one day, 300000 shows 300000 / 86400 = 3 days, and 518400
                        // (six days) or more falls through to a date.
                        long timeLenth = current - timeStamp;
                        if (timeLenth <= 60) {
                            timeTag = context.getString(R.string.share_time_1_min);
                        } else if (timeLenth > 60 && timeLenth < 3600) {
                            timeTag = context.getString(R.string.share_time_min, timeLenth / 60);
                        } else if ((timeLenth / 3600) < 2) {
                            timeTag = context.getString(R.string.share_time_1_hour);
                        } else if (timeLenth < 86400) {
                            timeTag = context.getString(R.string.share_time_hour, timeLenth / 3600);
                        } else if ((timeLenth / 86400) < 2) {
                            timeTag = context.getString(R.string.share_time_1_day);
                        } else if ((timeLenth / 86400) < 6) {
                            timeTag = context.getString(R.string.share_time_day, timeLenth / 86400);
                        } else {
                            // Older files show the month and day, formatted in the default locale
                            // from the timestamp converted back to milliseconds.
                            SimpleDateFormat newDateFormat = new SimpleDateFormat("MMM dd");
                            timeTag = newDateFormat.format(new Date(timeStamp * 1000));
                        }
                    }

                    timeText.setText(timeTag);

                    // The first row hides its divider, so lines appear only between rows.
                    if (i == 0) {
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                    checkBoxLayout.setVisibility(View.GONE);

                    FileUtils.displayFileIcon(fragment.getActivity(), location.host, imageView);
                    // A tap opens the file at host with an app chooser.
                    view.setOnClickListener(new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View view) {
                                                               ShareHelper.openFileWithChooser(fragment.getActivity(), location.host);
                                                           }
                                                       }
                    );
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View paramAnonymousView) {
                            ShareHelper.openFileWithChooser(fragment.getActivity(), location.host);
                            // A long press opens the file just as a tap does and also logs a
                            // Long_Press event; returning true consumes the press, so no click
                            // follows it.
                            AnalyticsTracker.getInstance(fragment.getActivity()).sendEvent("Long_Press", "Music", "Null");
                            return true;
                        }
                    });
                    // Rows are appended to content in the order of the extras.
                    content.addView(view);
                }
            }

        }
    }

    public static final class ReceiveFileHolder {
        public View root;
        public TextView label;
        public LinearLayout list;
    }
}
