/*
 * Array adapter for the home category tiles; each tile shows a background, an icon, a title and an
 * optional file count, and gets a click listener that passes taps on to the fragment. The
 * superclass receives categoryEntries, but getView reads rows from the separate entries list and
 * looks up counts by each entry's prefKey.
 */
package com.drasara.android.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.android.fragment.BaseListFragment;

import java.util.HashMap;
import java.util.List;

public final class CategoryAdapter extends ArrayAdapter<HomeCategories.CategoryEntry> {

        /**
         * getView indexes this list with positions up to the superclass's count, so it must be at
         * least as long as the categoryEntries list passed to super.
         */
        final List entries;
        final LayoutInflater inflater;
        final BaseListFragment fragment;
        /**
         * Maps a category's prefKey to an Integer file count; a key with no count hides the count
         * label.
         */
        final HashMap counts;

        public CategoryAdapter(Context context, List categoryEntries, List entries,
                               LayoutInflater inflater, BaseListFragment f,
                               HashMap counts) {
            super(context, 0, categoryEntries);
            this.entries = entries;
            this.inflater = inflater;
            this.fragment = f;
            this.counts = counts;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final HomeCategories.CategoryEntry entry =
                    (HomeCategories.CategoryEntry) entries.get(position);
            // A titleRes of 9999 marks the plus tile, which has no icon, title or count and opens
            // through CategoryPlusClickListener.
            if (entry.titleRes == 9999) {
                // The convertView argument is ignored, so a fresh view is inflated on every call.
                convertView = inflater.inflate(R.layout.home_category_entry_plus, parent, false);
                convertView.setOnClickListener(new CategoryPlusClickListener(fragment));
            } else {
                convertView = inflater.inflate(R.layout.home_category_list_item, parent, false);
                View bg = convertView.findViewById(R.id.category_icon_layout);
                ImageView icon = (ImageView) convertView.findViewById(R.id.category_icon);
                TextView title = (TextView) convertView.findViewById(R.id.category_name);
                TextView count = (TextView) convertView.findViewById(R.id.file_count);

                bg.setBackgroundResource(entry.backgroundRes);
                icon.setImageResource(entry.iconRes);
                title.setText(fragment.getResources().getString(entry.titleRes));
                Integer c = (Integer) counts.get(entry.prefKey);
                if (c == null)
                    count.setVisibility(View.GONE);
                else {
                    count.setVisibility(View.VISIBLE);
                    count.setText(String.valueOf(c));
                }
                convertView.setOnClickListener(new CategoryClickListener(fragment, entry));

            }

            return convertView;
        }

    }
