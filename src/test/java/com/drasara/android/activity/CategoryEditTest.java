package com.drasara.android.activity;

import static com.drasara.android.activity.HomeTest.await;
import static com.drasara.android.activity.HomeTest.launch;
import static com.drasara.android.activity.HomeTest.started;
import static com.drasara.android.activity.HomeTest.tap;
import static com.drasara.android.activity.HomeTest.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.android.fragment.CategoryEditFragment;
import com.drasara.view.recycler.drag.callback.ItemTouchHelperCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The category editor from the home's grid: a category hidden and one dragged first; back on the home, the grid follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CategoryEditTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void hiddenAndReorderedCategoriesShowOnTheHome() throws Exception {
        MainForShareActivity home = launch().get();
        home.findViewById(R.id.category_edit_entry).performClick();
        CategoryEditActivity editor = Robolectric.buildActivity(CategoryEditActivity.class,
                started(home, CategoryEditActivity.class)).setup().get();
        RecyclerView choices = editor.findViewById(R.id.category_choices);
        tap(choices, app.getString(R.string.tabs_music));
        assertFalse(app.getSharedPreferences("ZalveVia", 0).getBoolean("music_category_shown", true));
        ShadowLooper.idleMainLooper();
        CategoryEditFragment edit = (CategoryEditFragment) editor.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        new ItemTouchHelperCallback(edit).onMove(choices, choices.findViewHolderForAdapterPosition(3),
                choices.findViewHolderForAdapterPosition(0));
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        GridView grid = home.findViewById(R.id.gv);
        String videos = app.getString(R.string.tabs_video);
        await(() -> videos.contentEquals(((TextView) grid.getChildAt(0).findViewById(R.id.category_name)).getText()));
        assertNull(text(grid, app.getString(R.string.tabs_music)));

        // An SD card found after the order was saved joins the editor's list.
        app.getSharedPreferences("ZalveVia", 0).edit().putString("sd_card_path", "/storage/sdcard1").commit();
        home.findViewById(R.id.category_edit_entry).performClick();
        CategoryEditActivity again = Robolectric.buildActivity(CategoryEditActivity.class,
                started(home, CategoryEditActivity.class)).setup().get();
        assertNotNull(text(again.findViewById(R.id.category_choices), app.getString(R.string.sdcard)));
    }
}
