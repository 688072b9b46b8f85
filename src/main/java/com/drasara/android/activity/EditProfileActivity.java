/*
 * Edits the local nickname and head icon. onCreate fills the nickname field and icon preview from
 * ShareHelper, and fills a grid with one icon per entry of the head_icon_array resource. Tapping
 * an icon only updates selectedIconIndex and the preview. The done menu item writes both values
 * back through ShareHelper, so leaving through the up button discards the changes.
 */
package com.drasara.android.activity;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drasara.android.R;
import com.drasara.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class EditProfileActivity extends BaseActivity {

    private EditText nicknameEdit;
    /**
     * Index into head_icon_array; it starts as the saved icon and is the value the done action
     * stores.
     */
    int selectedIconIndex;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(this.getString(R.string.edit_profile));

        nicknameEdit = (EditText) findViewById(R.id.id_edit_nickname);
        GridView selectIconGridView = (GridView) findViewById(R.id.head_icon_gv);
        final ImageButton headIcon = (ImageButton) findViewById(R.id.id_head_icon);

        // Build.MODEL is passed along with the context when reading the saved name, and the cursor
        // is then placed after the last character.
        nicknameEdit.setText(ShareHelper.getDefaultUserName(this, Build.MODEL));
        nicknameEdit.setSelection(nicknameEdit.getText().length());
        selectedIconIndex = ShareHelper.getDefaultHeadIcon(this);
        headIcon.setImageResource(ShareHelper.getHeadIconResId(this, selectedIconIndex));

        // The grid's data is just the positions 0 to length-1, and each cell turns its position
        // into a drawable through ShareHelper; an array of 8 entries gives positions 0 to 7.
        List<Integer> iconIndexList = new ArrayList<Integer>();
        TypedArray array = getResources().obtainTypedArray(R.array.head_icon_array);
        int length = array.length();
        for (int i = 0; i < length; i++) {
            iconIndexList.add(i);
        }
        final int iconSize = getResources().getDimensionPixelSize(R.dimen.select_head_icon_size);
        final int padding = getResources().getDimensionPixelSize(R.dimen.margin_6);

        // Resource id 0 is never inflated because getView builds each cell itself: a
        // RelativeLayout wrapping a square image of iconSize, centered with margin_6 on every
        // side.
        selectIconGridView.setAdapter(new ArrayAdapter<Integer>(this, 0, iconIndexList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RelativeLayout relativeLayout = new RelativeLayout(EditProfileActivity.this);
                ImageView imageView = new ImageView(EditProfileActivity.this);
                imageView.setImageResource(ShareHelper.getHeadIconResId(EditProfileActivity.this, position));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
                params.topMargin = padding;
                params.rightMargin = padding;
                params.bottomMargin = padding;
                params.leftMargin = padding;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(params);
                imageView.setPadding(0, 0, 0, 0);
                relativeLayout.addView(imageView);
                return relativeLayout;
            }
        });
        selectIconGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position equals the icon index, since the list holds the indices in
                // order.
                selectedIconIndex = position;
                headIcon.setImageResource(ShareHelper.getHeadIconResId(EditProfileActivity.this, position));
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen without saving.
                finish();
                return true;
            case R.id.menu_done:
                // An empty nickname shows a toast and keeps the screen open without saving
                // anything.
                if (nicknameEdit.getText() == null || TextUtils.isEmpty(nicknameEdit.getText().toString())) {
                    Toast.makeText(this, R.string.invalid_username, Toast.LENGTH_SHORT).show();
                    return true;
                }
                // The name and icon are saved together, then the screen closes.
                ShareHelper.setDefaultUserName(this, nicknameEdit.getText().toString());
                ShareHelper.setDefaultHeadIcon(this, selectedIconIndex);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
