/*
 * Hosts one fragment, named by the class extra, in content_frame and titles the screen from the
 * title extra, with a bottom sheet and a file count view. The static start method packs a fragment
 * class, a title and extra arguments into the launching intent. onCreate passes the intent's
 * extras to the fragment as its arguments and reuses a fragment already registered under the class
 * name. Up finishes the activity, a restart runs the rating check, and onDestroy unregisters from
 * the default EventBus.
 */
package com.drasara.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.drasara.android.R;
import com.drasara.android.fragment.selection.FileSelection;
import com.drasara.util.DialogHelper;
import com.drasara.util.ShareSheet;
import com.drasara.common.browse.ActionPanel;

import java.util.List;

import de.greenrobot.event.EventBus;

public class FileManagerActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private String fragmentClassName;
    private FileSelection fileList;

    private TextView fileCountView;
    private ShareSheet activityHelper;
    private BottomSheetLayout bottomSheet;
    private Toolbar toolbar;
    private ActionPanel taskManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);

        activityHelper = new ShareSheet(this);
        taskManager = new ActionPanel(this);
        fragmentManager = getSupportFragmentManager();

        if (getIntent() != null) {
            fragmentClassName = getIntent().getStringExtra("class");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        this.bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        // The sheet's peek translation comes from the bottomsheet_default_peek_height dimension.
        this.bottomSheet.setPeekSheetTranslation(getResources().getDimensionPixelSize(R.dimen.bottomsheet_default_peek_height));
        this.fileCountView = (TextView) this.findViewById(R.id.file_count);


        final Intent intent = getIntent();
        if (intent != null) {
            String className = intent.getStringExtra("class");
            // These extras become the fragment's arguments, so the fragment sees class, title and
            // whatever else start added.
            Bundle bundle = intent.getExtras();
            // When isSelected is 1, the filePath extra is written into that bundle again.
            if (intent.getIntExtra("isSelected", 0) == 1) {
                bundle.putString("filePath", intent.getStringExtra("filePath"));
            }

            // The label lets a failed instantiate skip the transaction with break loadFragment,
            // while the title below is still set.
            loadFragment:
            if (!TextUtils.isEmpty(className)) {
                try {
                    Class<?> frgCls = Class.forName(className);

                    try {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment fragment = fragmentManager.findFragmentByTag(className);
                        // A fragment already added under this tag, such as one restored by the
                        // fragment manager, is reused unless it is being removed; otherwise a new
                        // one is created with the extras bundle as arguments.
                        if (fragment == null || fragment.isRemoving()) {
                            try {
                                fragment = Fragment.instantiate(this, frgCls.getName(), bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break loadFragment;
                            }
                        }
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        List<Fragment> list = fragmentManager.getFragments();
                        if (list != null) {
                            list.size();
                        }

                        // replace uses the class name as the tag, which is the tag the lookup
                        // above searches for next time.
                        transaction.replace(R.id.content_frame, fragment, className);
                        transaction.commit();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // A missing title extra passes null to setTitle.
            String title = intent.getStringExtra("title");
            setTitle(title);
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen after it was stopped runs the rating check.
        DialogHelper.create(this).checkRatingOnRestart();
    }

    /**
     * Extras from bundle are added after class and title, so a bundle holding either key
     * overwrites them.
     */
    public static void start(Context context, Class<? extends Fragment> klass, String title, Bundle bundle) {
        Intent intent = new Intent(context, FileManagerActivity.class);
        intent.putExtra("class", klass.getName());
        intent.putExtra("title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int itemid = item.getItemId();
        // Only up is handled; every other item returns false without the default handling.
        if (itemid == android.R.id.home) {
            finish();
            handled = true;
        }
        return handled;
    }

    private ActionPanel.Listener listener = new ActionPanel.Listener() {
        @Override
        public void onComplete() {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection list is emptied only if fileList was set.
        if (fileList != null) {
            fileList.items.clear();
        }
        EventBus.getDefault().unregister(this);
    }
}
