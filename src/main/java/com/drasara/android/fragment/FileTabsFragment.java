/*
 * Hosts a two-tab pager of the user's files, where tab 0 lists downloads through
 * DownloadListFragment and tab 1 lists received files through FileRecordFragment. onCreateView
 * builds or reuses the TabPagerAdapter and binds it to the tab strip. onActivityCreated then picks
 * the starting tab, so the pager must already exist when that choice is made.
 */
package com.drasara.android.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.downloader.downloads.DownloadManager;
import com.easy.downloader.downloads.Downloads;
import com.drasara.android.R;
import com.drasara.android.adapter.TabPagerAdapter;
import com.drasara.view.MyPagerSlidingTabStrip;

public class FileTabsFragment extends BaseFragment {

    protected ViewPager viewPager;
    protected MyPagerSlidingTabStrip tabStrip;
    protected TabPagerAdapter tabAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_file_viewpager_layou,
                container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabStrip = (MyPagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // A tab adapter kept from an earlier view creation of this fragment is reattached instead
        // of having its tabs added a second time.
        if (tabAdapter != null && tabAdapter.getCount() > 0) {
            viewPager.setAdapter(tabAdapter);
            tabAdapter.notifyDataSetChanged();
            tabStrip.setShouldExpand(true);
            tabStrip.setViewPager(viewPager);
        } else {
            // new tab adapter
            tabAdapter = new TabPagerAdapter(this);
            viewPager.setAdapter(tabAdapter);
            tabAdapter.halfWidthFirstPage = false;
            tabStrip.setShouldExpand(true);
            String downloadedTitle = getString(R.string.my_file_downloaded);
            Bundle downloadedArgs = new Bundle();
            // The order of addTab calls fixes the indexes that onActivityCreated relies on:
            // downloaded is 0 and received is 1.
            tabAdapter.addTab(downloadedTitle == null ? getString(R.string.my_file_downloaded) : downloadedTitle,
                    DownloadListFragment.class.getName(), downloadedArgs, getString(R.string.my_file_downloaded));
            String receivedTitle = getString(R.string.my_file_received);
            Bundle receivedArgs = new Bundle();
            tabAdapter.addTab(receivedTitle == null ? getString(R.string.my_file_received) : receivedTitle,
                    FileRecordFragment.class.getName(), receivedArgs, getString(R.string.my_file_received));

            tabStrip.setViewPager(viewPager);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Bundle bundle = getArguments();
        boolean isDownloading = false;
        if (bundle != null) {
            // When arguments exist, the "type" flag alone decides, and true opens the downloads
            // tab.
            isDownloading = bundle.getBoolean("type");
        } else {
            Cursor cursor = null;
            DownloadManager downloadManager = DownloadManager.getInstance();
            // Without arguments, any download row whose status is running or pending counts as
            // activity; a single match is enough, e.g. one pending download selects tab 0.
            cursor = downloadManager.resolver.query(downloadManager.contentUri, new String[]{"_id"}, "status = " + Downloads.Table.STATUS_RUNNING + " OR status = " + Downloads.Table.STATUS_PENDING, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    isDownloading = true;
                    cursor.close();
                } else {
                    cursor.close();
                }
            }
        }
        // Falls back to the received tab when nothing is downloading or the query returns null.
        viewPager.setCurrentItem(isDownloading ? 0 : 1);
    }
}
