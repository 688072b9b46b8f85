/*
 * Hosts the category ordering fragment found in content_frame and makes it save its order whenever
 * the user leaves through the toolbar's up button or the back key.
 */
package com.drasara.android.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.drasara.android.R;
import com.drasara.android.fragment.CategoryEditFragment;

public class CategoryEditActivity extends BaseActivity {

    private CategoryEditFragment editFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_edit);

        // This is null if content_frame does not hold a fragment, and each save below checks for
        // that.
        editFragment = (CategoryEditFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(this.getString(R.string.category_edit_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up saves the order first, then finishes and consumes the event.
            case android.R.id.home:
                if(editFragment != null){
                    editFragment.saveOrder();
                }
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The default key handling runs first and its result is returned unchanged; saveOrder then
        // runs on every back key down, whatever super returned.
        boolean b = super.onKeyDown(keyCode, event);
        if(keyCode == KeyEvent.KEYCODE_BACK && editFragment!=null){
            editFragment.saveOrder();
        }
        return b;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
