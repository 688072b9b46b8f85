/*
 * Click handler that opens the first child app of a share item. On a special channel it opens the
 * market by the app id. Otherwise it starts the app details screen with the app's id, icon, name,
 * size, category, description, download URL, screenshots, author and version.
 */
package com.drasara.android.fragment.home;

import android.view.View;

import com.drasara.android.fragment.BaseListFragment;
import com.drasara.android.proto.AppProto.AppInfo;
import com.drasara.android.proto.ShareProto.Envelope.Item;
import com.drasara.util.ShareHelper;

import java.util.List;

public final class ItemImageClickListener implements View.OnClickListener {
    final Item item;
    final BaseListFragment fragment;

    public ItemImageClickListener(Item item, BaseListFragment fragment) {
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final List<AppInfo> items = item.children;
        // A null or empty child list, or a null first child, makes the click do nothing; unlike
        // the cluster listeners, this handler always uses index zero.
        if (items != null && items.size() > 0) {
            final AppInfo item1 = items.get(0);
            if (item1 != null) {
                if (!FeedAdHelper.openIfAllowed(fragment.getActivity(), item1.id)) {
                    ShareHelper.startAppDetails(fragment.getActivity()
                            , item1.id, item1.iconUrl, item1.name, item1.apkSize,
                            item1.categoryId,
                            item1.description, item1.downloadUrl, item1.screenshotUrls, item1.author,
                            item1.version);
                }
            }
        }
    }

}
