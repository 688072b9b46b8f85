package com.drasara.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drasara.android.R;
import com.drasara.android.ads.ReportSender;
import com.beldavia.utils.BackgroundTask;

/**
 * Lets the user pick one reason for flagging an image, add optional text, and send it with the
 * image id.
 */
public class ImageFeedbackActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Maps a list row index to the reason id that is sent, with the last row sending 0. The order
     * must match R.array.image_feedback_reasons, and that array must not have more entries than
     * this one.
     */
    int[] reasonIds = new int[]{1, 2, 3, 4, 5, 0};
    /**
     * -1 means nothing is chosen yet; the OK button refuses to send until a row is tapped.
     */
    int selectedIndex = -1;
    ListView reasonList;
    TextView cancelButton;
    TextView okButton;
    LayoutInflater inflater;
    EditText reasonEdit;
    ReasonAdapter adapter;
    String imgId;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_feedback);

        Intent intent = getIntent();
        if (intent != null) {
            imgId = intent.getStringExtra("imgId");
        }
        reasonList = (ListView) findViewById(R.id.video_feedback_lv);
        cancelButton = (TextView) findViewById(R.id.cancel_button);
        okButton = (TextView) findViewById(R.id.ok_button);
        progressBar = (ProgressBar) findViewById(R.id.pb);

//        Set custom tool bar
        Toolbar toolbarSupport = (Toolbar)findViewById(R.id.toolbar);
        int titleColor = getResources().getColor(R.color.white);
        toolbarSupport.setTitleTextColor(titleColor);
        a(toolbarSupport);

        d().a().a(true);
        d().a().g();
        d().a().a();


        String[] reasons = getResources().getStringArray(R.array.image_feedback_reasons);

        inflater = getLayoutInflater();
        ListView listView = reasonList;
        // The footer holds the optional free-text reason. Footer rows also report item clicks.
        View view = inflater.inflate(R.layout.video_flag_lv_foot, null);
        reasonEdit = (EditText) view.findViewById(R.id.video_flag_optional_reason_edit);
        listView.addFooterView(view);
        adapter = new ReasonAdapter(reasons);
        reasonList.setAdapter(adapter);
        reasonList.setOnItemClickListener(this);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Redrawing all rows moves the check mark to the tapped row only.
        selectedIndex = i;
        if (adapter != null) adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
//                cancel
                finish();
                break;
            case R.id.ok_button:
//                send feedback
                if (selectedIndex < 0) {
                    Toast.makeText(this, R.string.flag_video_no_select, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        new BackgroundTask() {

                            @Override
                            protected Object doInBackground(Object[] objs) {
                                // Content stays null only if getText returns null; an empty field
                                // sends an empty string.
                                String content = null;
                                if (reasonEdit.getText() != null) {
                                    content = reasonEdit.getText().toString();
                                }
                                // imgId is null when the opening intent had no "imgId" extra.
                                boolean result = ReportSender.sendReport(ImageFeedbackActivity.this, reasonIds[selectedIndex],
                                        content, 2, imgId);
                                return result;
                            }

                            @Override
                            protected void onPostExecute(Object obj) {
                                // doInBackground always returns a Boolean, so this cast holds.
                                Boolean result = (Boolean) obj;
                                progressBar.setVisibility(View.GONE);
                                if (result) {
                                    Toast.makeText(ImageFeedbackActivity.this, "Post Success", Toast.LENGTH_SHORT).show();
                                    // The screen closes only on success; on failure it stays open
                                    // so the user can send again.
                                    finish();
                                } else {
                                    Toast.makeText(ImageFeedbackActivity.this, "Post failure,please retry", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }.execute(new Void[0]);

                    } catch (Exception e) {
                        return;
                    }
                }

                break;
        }
    }

    final class ReasonAdapter extends BaseAdapter {
        private String[] reasons;

        public ReasonAdapter(String[] reasonsIn) {
            reasons = reasonsIn;
        }

        @Override
        public final Object getItem(int position) {
            return reasons[position];
        }

        @Override
        public final long getItemId(int position) {
            // Every row has id 0, so clicks rely on position, never on id.
            return 0;
        }

        @Override
        public final int getCount() {
            return reasons.length;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled through the holder stored in the tag, so the lookups run once per
            // inflated row.
            ReasonViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.video_flag_item, null);
                holder = new ReasonViewHolder();
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.video_flag_rb);
                holder.reasonText = (TextView) convertView.findViewById(R.id.video_flag_reason);

                convertView.setTag(holder);
            } else {
                holder = (ReasonViewHolder) convertView.getTag();
            }

            String reason = (String) getItem(position);

            if (!TextUtils.isEmpty(reason)) {
                holder.reasonText.setText(reason);
                // The checked state is set on every bind because a recycled row keeps its old
                // radio state.
                if (selectedIndex == position) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }
            }
            return convertView;
        }
    }

    static final class ReasonViewHolder {
        TextView reasonText;
        RadioButton radioButton;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return true;
    }

}
