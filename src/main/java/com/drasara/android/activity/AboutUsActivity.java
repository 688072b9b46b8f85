/*
 * Shows the about screen: onCreate inflates the layout, installs the toolbar as the action bar
 * with a back icon and a title, sets the launcher icon, and wires four click handlers. Each
 * handler hands a view intent to whatever app can open it. The social-page handler prefers the
 * installed Facebook app and falls back to the web page, while the terms, privacy and homepage
 * handlers open fixed web pages. The toolbar's home item closes the screen, and the options menu
 * is kept empty.
 */
package com.drasara.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.util.ShareHelper;

public class AboutUsActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar as the action bar makes its navigation button arrive in
        // onOptionsItemSelected as android.R.id.home, which is what lets the back icon close the
        // screen.
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.about_us));

        ShareHelper.setImageResourceCompat(this, (ImageView) findViewById(R.id.about_us_icon),
                R.mipmap.ic_launcher);

        ((LinearLayout) findViewById(R.id.about_facebook)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent openFaceBook = null;
                    try {
                        // getPackageInfo throws when the app is not installed, which drops to the
                        // inner catch and the web fallback.
                        PackageInfo kk = AboutUsActivity.this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                        // Installed builds with a version code at or above this threshold get the
                        // facewebmodal URI that wraps the web page address; older builds get the
                        // page URI.
                        if (kk.versionCode >= 3002850) {
                            final String facebookUrl = "https://www.facebook.com/droptool";
                            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                            openFaceBook = new Intent(Intent.ACTION_VIEW, uri);
                        } else {
                            openFaceBook = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/YOUR_PAGE_ID"));
                        }
                        startActivity(openFaceBook);
                    } catch (Exception e) {
                        openFaceBook = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/droptool"));
                        startActivity(openFaceBook);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ((TextView) findViewById(R.id.about_terms)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening fails silently when no activity handles the intent; the privacy handler
                // below behaves the same way.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.droptool.example/service_en.html"));
                    startActivity(intent);
                } catch (Exception e) {
                    // ignored
                }
            }
        });

        ((TextView) findViewById(R.id.about_privacy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.droptool.example/policy_en.html"));
                    startActivity(intent);
                } catch (Exception e) {
                    // ignored
                }
            }
        });
        findViewById(R.id.homepage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = AboutUsActivity.this;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.droptool.example"));
                    // The new-task flag starts the viewer in its own task; the context here is the
                    // activity itself.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home taps are consumed here and return true; every other item goes to the superclass,
        // whose answer is returned.
        boolean processed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing and returning true keeps the menu displayable but with no items, dropping
        // anything added earlier.
        menu.clear();
        return true;
    }

}
