package com.drasara.android.fragment.home;

import android.widget.RelativeLayout;

import com.drasara.android.fragment.BaseListFragment;
import com.drasara.android.layout.PlayCardClusterRelativeView;
import com.drasara.android.proto.AppProto.AppInfo;
import com.drasara.android.proto.ShareProto.Envelope.Item;
import com.drasara.util.ShareHelper;

import java.util.List;

public final class ShareItemClickHelper extends FeedAdHelper {

    /**
     * Opens the child app at position in item.children, so position must be in range when the list
     * is non-empty. Special channels open the market by id instead of the details screen.
     */
    public static void openShareItem(Item item, BaseListFragment fragment,int position) {
        final List<AppInfo> items = item.children;
        if (items != null && items.size() > 0) {
            final AppInfo item1 = items.get(position);
            if (item1 != null) {
                if (!openIfAllowed(fragment.getActivity(), item1.id)) {
                    ShareHelper.startAppDetails(fragment.getActivity()
                            , item1.id, item1.iconUrl, item1.name, item1.apkSize,
                            item1.categoryId,
                            item1.description, item1.downloadUrl, item1.screenshotUrls, item1.author,
                            item1.version);
                }
            }
        }
    }

    public static final class ClusterItemHolder {
        public RelativeLayout container;
        public PlayCardClusterRelativeView clusterView;
    }

}
