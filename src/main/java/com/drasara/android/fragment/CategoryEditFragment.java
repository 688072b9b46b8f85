/*
 * Lets the user edit the category list stored in the "ZalveVia" preferences. The fragment builds a
 * list of CategoryChoice rows and shows them in a RecyclerView through CategoryAdapter;
 * ItemTouchHelperCallback reports row drags back through onItemMove. The "edit_type" argument read
 * in onCreateView picks the mode. In mode 0 a row tap flips its shown flag and commits it at once;
 * in mode 1 a tap only records selectedId in memory. The categories field is the one list shared
 * by the adapter, the drag handler and saveOrder, which writes the current order as a JSON array
 * and posts CategoryOrderChangedEvent.
 */
package com.drasara.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.android.common.CategoryOrderChangedEvent;
import com.drasara.util.ShareHelper;
import com.drasara.view.recycler.drag.callback.ItemTouchHelperCallback;
import com.drasara.view.recycler.drag.listener.ItemMoveListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import de.greenrobot.event.EventBus;

public class CategoryEditFragment extends Fragment implements ItemMoveListener {

    /**
     * 2种操作
     * type 0:隐藏,显示
     * type 1:更换开始页面
     */

    private RecyclerView recyclerView;
    private View hintLayout;
    private View startPageBottomLayout;
    private View startPageButton;

    /**
     * Set in onCreateView before onActivityCreated reads it, so that lifecycle order matters; with
     * no arguments bundle it stays 0 and the hint and bottom layouts keep the visibility given in
     * the layout file.
     */
    int editType;// 默认为0
    CategoryAdapter adapter;

    /**
     * Backing list for the adapter, the drag handler and saveOrder; onActivityCreated replaces it,
     * and adapter positions index straight into it, so any other change to it must be followed by
     * a notify call.
     */
    List<CategoryChoice> categories = new ArrayList<>();
    /**
     * Mode 1 selection, compared with each row's sortId when binding; it is held only in memory
     * and never written to preferences.
     */
    int selectedId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View root = inflater.inflate(R.layout.fragment_category_edit, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.category_choices);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        hintLayout = root.findViewById(R.id.select_category_item_hint_layout);
        startPageBottomLayout = root.findViewById(R.id.select_start_page_bottom_layout);
        startPageButton = root.findViewById(R.id.set_start_page_btn);

        Bundle bundle = getArguments();
        if (bundle != null) {
            editType = bundle.getInt("edit_type", 0);

            // Mode 0 shows the hint, mode 1 shows the start page bottom bar, and any other value
            // hides both.
            hintLayout.setVisibility(editType == 0 ? View.VISIBLE : View.GONE);
            startPageBottomLayout.setVisibility(editType == 1 ? View.VISIBLE : View.GONE);
        }
        // Without this call onCreateOptionsMenu below is not invoked for this fragment.
        setHasOptionsMenu(true);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (editType == 0) { // 隐藏,显示
            categories = loadCategories();
        } else if (editType == 1) {
            // In mode 1 the list starts empty, so the adapter shows no rows until something fills
            // categories; any other mode keeps the empty list the field was created with.
            categories = new ArrayList<>();
        }

        // The list must be in place before the adapter is attached, because getItemCount and
        // onBindViewHolder read the field directly.
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);

        //init drag listener
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(this);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
    }

    /**
     * Builds every category with its shown flag from the "ZalveVia" preferences. If a saved
     * "category_sort" array exists, it then reorders them by that array.
     */
    private List<CategoryChoice> loadCategories() {

        // The saved order is a JSON array of prefKey strings, in the format saveOrder writes; the
        // empty default stands for no saved order.
        String sortJson = getActivity().getSharedPreferences("ZalveVia", Context.MODE_PRIVATE).getString("category_sort", "");

        SharedPreferences preferences = getActivity().getSharedPreferences("ZalveVia", Context.MODE_PRIVATE);

        List<CategoryChoice> all = new ArrayList<>();
        // Built in default order; the doc, doc_apk and archive entries default to hidden (false),
        // the rest to shown. Each prefKey is both the preference holding the shown flag and the id
        // stored in the saved order.
        CategoryChoice item = new CategoryChoice(R.string.tabs_apk, R.drawable.ic_choice_app, "app_category_shown");
        item.shown = preferences.getBoolean("app_category_shown", true);
        all.add(item);

        item = new CategoryChoice(R.string.tabs_image, R.drawable.ic_choice_photo, "photo_category_shown");
        item.shown = preferences.getBoolean("photo_category_shown", true);
        all.add(item);

        item = new CategoryChoice(R.string.tabs_music, R.drawable.ic_choice_music, "music_category_shown");
        item.shown = preferences.getBoolean("music_category_shown", true);
        all.add(item);

        item = new CategoryChoice(R.string.tabs_video, R.drawable.ic_choice_video, "video_category_shown");
        item.shown = preferences.getBoolean("video_category_shown", true);
        all.add(item);

        item = new CategoryChoice(R.string.tabs_doc, R.drawable.ic_choice_doc, "doc_category_shown");
        item.shown = preferences.getBoolean("doc_category_shown", false);
        all.add(item);
		
        item = new CategoryChoice(R.string.download_title, R.drawable.ic_choice_download, "download_category_shown");
        item.shown = preferences.getBoolean("download_category_shown", true);
        all.add(item);

        item = new CategoryChoice(R.string.device, R.drawable.ic_choice_device, "device_category_shown");
        item.shown = preferences.getBoolean("device_category_shown", true);
        all.add(item);

        // The SD card entry is built only when ShareHelper.hasSdCardPath returns true, so the list
        // has 10 or 11 entries, and a saved key for it is dropped by the lookup below when the
        // entry is absent.
        if (ShareHelper.hasSdCardPath(getActivity())) {
            item = new CategoryChoice(R.string.sdcard, R.drawable.ic_choice_sdcard, "sdcard_category_shown");
            item.shown = preferences.getBoolean("sdcard_category_shown", true);
            all.add(item);
        }

        item = new CategoryChoice(R.string.docs_apk, R.drawable.ic_choice_apk, "doc_apk_category_shown");
        item.shown = preferences.getBoolean("doc_apk_category_shown", false);
        all.add(item);

        item = new CategoryChoice(R.string.docs_archive, R.drawable.ic_choice_archive, "archive_category_shown");
        item.shown = preferences.getBoolean("archive_category_shown", false);
        all.add(item);

        item = new CategoryChoice(R.string.clean, R.drawable.ic_choice_clean, "clean_category_shown");
        item.shown = preferences.getBoolean("clean_category_shown", true);
        all.add(item);

        List<CategoryChoice> categories = new ArrayList<>();
        boolean needSort = sortJson != "";
        if (needSort) {
            // Every built entry has a distinct prefKey, so each key maps to exactly one entry.
            Map<String, CategoryChoice> mapCategories = new HashMap<>();
            for (int i = 0; i < all.size(); i++) {
                CategoryChoice choice = all.get(i);
                mapCategories.put(choice.prefKey, choice);
            }

            // The result follows the saved order. Unknown keys are dropped, a key listed
            // twice adds the same entry twice, and a category missing from the saved array is
            // appended at the end.
            try {
                JSONArray prefJsons = new JSONArray(sortJson);
                for (int i = 0; i < prefJsons.length(); i++) {
                    String key = prefJsons.getString(i);
                    CategoryChoice choice = mapCategories.get(key);
                    if (choice != null) {
                        categories.add(choice);
                    }
                }
                // contains compares the very objects taken from the map, so entries already placed
                // are skipped. Example: a saved [music_category_shown, app_category_shown] yields
                // music, app, then photo, video, doc, download, device, sdcard if present,
                // doc_apk, archive, clean.
                for (int i = 0; i < all.size(); i++) {
                    if (!categories.contains(all.get(i))) {
                        categories.add(all.get(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse error any entries already copied are discarded and the default order
                // from all is returned instead.
                needSort = false;
            }
        }

        if (!needSort) {
            categories = all;
        }
        return categories;
    }

    @Override
    public final void onItemMove(int fromPosition, int toPosition) {
        // move the element to its new position
        CategoryChoice tmp = categories.remove(fromPosition);
        // Removing first shifts later indexes down by one, so inserting at toPosition lands the
        // item exactly there: [A, B, C] moved 0 to 2 becomes [B, C], then [B, C, A]. The new order
        // stays in memory until saveOrder persists it.
        categories.add(toPosition, tmp);

        // notify the moved row
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Takes the search entry out of the menu the host has already inflated.
        menu.removeItem(R.id.menu_search);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses the raw RecyclerView.Adapter type, so holders arrive as RecyclerView.ViewHolder and are
     * cast to ChoiceViewHolder, the only holder type onCreateViewHolder creates.
     */
    public final class CategoryAdapter extends RecyclerView.Adapter
    {
        public CategoryAdapter() {
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            ChoiceViewHolder choiceHolder = (ChoiceViewHolder)holder;
            final CategoryChoice choice = categories.get(pos);
            choiceHolder.iconImage.setImageResource(choice.iconRes);

            choiceHolder.titleText.setText(getString(choice.titleRes));

            // A disabled row shows the disabled checkbox in both modes, and the click handler
            // below ignores taps on it.
            if (!choice.enabled) {
                choiceHolder.selectedStatus.setImageResource(R.drawable.checkbox_selected_disable);
            } else {
                if (editType == 0) {
                    choiceHolder.selectedStatus.setImageResource(choice.shown ? R.drawable.checkbox_selected : R.drawable.checkbox_normal);
                } else if (editType == 1) {
                    choiceHolder.selectedStatus.setImageResource(choice.sortId == selectedId ? R.drawable.checkbox_selected : R.drawable.checkbox_normal);
                }
            }

            // The listener is set again on every bind, so a recycled row acts on the choice now at
            // its position rather than the one it showed before.
            choiceHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (choice.enabled) {
                        if (editType == 0) {
                            // 切换显示/隐藏.
                            SharedPreferences preferences = getActivity().getSharedPreferences("ZalveVia", Context.MODE_PRIVATE);
                            choice.shown = !choice.shown;
                            // commit writes synchronously, so the flag is stored before the list
                            // redraws.
                            preferences.edit().putBoolean(choice.prefKey, choice.shown).commit();
                        } else {
                            // update selection
                            selectedId = choice.sortId;
                        }

                        // Rebinds every row, not just the tapped one, so in mode 1 the previously
                        // selected row loses its checkmark.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching gives the row the RecyclerView's
            // layout params; RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_choice_item, parent, false);
            ChoiceViewHolder choiceHolder = new ChoiceViewHolder(view);
            return choiceHolder;
        }

        @Override
        public final int getItemCount() {
            return categories.size();
        }
    }

    /**
     * Looks up the row's three views once so binding needs no searches; rowView is the whole row
     * and receives the tap.
     */
    private final class ChoiceViewHolder extends RecyclerView.ViewHolder
    {
        ImageView iconImage;
        ImageView selectedStatus ;
        TextView titleText ;

        View rowView;

        public ChoiceViewHolder(View view) {
            super(view);

            titleText = (TextView) view.findViewById(R.id.choice_text);
            iconImage = (ImageView) view.findViewById(R.id.choice_image);
            selectedStatus = (ImageView) view.findViewById(R.id.choice_selected_status);

            rowView = view;
        }
    }

    /** 分类选项 */
    final class CategoryChoice {
        /** 标题 */
        int titleRes ;
        /** 图标 */
        int iconRes ;
        /** 是否可用 */
        boolean enabled ;
        /** 保存key */
        String prefKey ;

        /** 是否显示 */
        boolean shown ;
        /**
         * Not set by the constructor, so it stays 0 unless assigned elsewhere; mode 1 binding
         * compares it with selectedId.
         */
        int sortId ;

        public CategoryChoice(int titleRes, int iconRes, String prefKey) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            // enabled starts true here, while shown starts false until loadCategories reads the
            // preference.
            this.enabled = true;
            this.prefKey = prefKey;
        }
    }

    /**
     * 存储当前排序方式到配置文件中
     */
    public final void saveOrder() {
        // Stores prefKey strings in list order, the format loadCategories parses; an empty list
        // saves [], after which loading appends every entry in default order.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < categories.size(); i++) {
            CategoryChoice choice = categories.get(i);
            jsonArray.put(choice.prefKey);
        }


        // commit is synchronous, so the new order is already stored when the event below is posted
        // and subscribers respond.
        getActivity()
                .getSharedPreferences("ZalveVia", Context.MODE_PRIVATE)
                .edit()
                .putString("category_sort", jsonArray.toString())
                .commit();

        //send event
        EventBus.getDefault().post(new CategoryOrderChangedEvent());
    }
}
