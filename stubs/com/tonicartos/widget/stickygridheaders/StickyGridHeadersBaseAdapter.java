// Working replacement for StickyGridHeaders (com.tonicartos.widget.stickygridheaders, not served): an adapter whose
// items fall into sections, each under a header.
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    int getCountForHeader(int header);

    int getNumHeaders();

    View getHeaderView(int header, View convertView, ViewGroup parent);
}
