/*
 * Turns a tap on a category tile into one LoadListener.onLoaded call on the fragment, choosing a
 * request code from the entry's prefKey. Most categories pass a null path. The download, device
 * and sdcard tiles pass a storage directory instead and return early. Nothing happens when the
 * fragment does not implement LoadListener.
 */
package com.drasara.android.fragment.home;

import android.os.Environment;
import android.view.View;

import com.drasara.android.listener.LoadListener;
import com.drasara.android.fragment.BaseListFragment;
import com.drasara.util.ShareHelper;

final class CategoryClickListener implements View.OnClickListener {

        final BaseListFragment fragment;
        final HomeCategories.CategoryEntry entry;

        CategoryClickListener(BaseListFragment f, HomeCategories.CategoryEntry entry) {
            this.fragment = f;
            this.entry = entry;
        }

        @Override
        public final void onClick(View v) {
            // Code 3 is the starting value and is kept only for the photo category, whose case
            // just breaks.
            int request = 3;
            if (fragment instanceof LoadListener) {
                // A String switch compares with equals, and a null prefKey would throw a
                // NullPointerException here.
                switch (entry.prefKey) {
                    case "app_category_shown":
                        request = 2;
                        break;
                    case "photo_category_shown":
                        break;
                    case "music_category_shown":
                        request = 4;
                        break;
                    case "video_category_shown":
                        request = 5;
                        break;
                    case "doc_category_shown":
                        request = 6;
                        break;
                    case "download_category_shown":
                        // Downloads opens with request 12 and the public Downloads directory as
                        // its path.
                        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                        ((LoadListener) fragment).onLoaded(12, dir);
                        return;
                    case "recent_category_shown":
                        request = 13;
                        break;
                    case "doc_apk_category_shown":
                        request = 9;
                        break;
                    case "archive_category_shown":
                        request = 10;
                        break;
                    case "clean_category_shown":
                        request = 15;
                        break;
                    case "device_category_shown":
                        // Device opens with request 14 at the root of external storage.
                        String rd = Environment.getExternalStorageDirectory().getAbsolutePath();
                        ((LoadListener) fragment).onLoaded(14, rd);
                        return;
                    case "sdcard_category_shown":
                        ((LoadListener) fragment).onLoaded(16, ShareHelper.getSdCardPath(fragment.getActivity()));
                        return;
                    // Any prefKey not listed sends request 0.
                    default:
                        request = 0;
                        break;
                }
                ((LoadListener) fragment).onLoaded(request, null);
            }
        }
    }
