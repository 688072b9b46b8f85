/*
 * Lets the user report a video whose id arrives as the "vid" extra: reason strings from resources
 * become single-choice rows, with a free-text field as the list footer. The choice is kept in
 * selectedIndex, and ReasonAdapter redraws the radio buttons from it. On OK a BackgroundTask sends
 * the mapped reason code, the text and the id through ReportSender, and a progress bar stays
 * visible until the result arrives. Success shows a toast and finishes; failure shows a toast and
 * keeps the screen open for a retry.
 */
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

public class VideoFeedbackActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	ListView listView;
	TextView cancelButton;
	TextView okButton;
	ProgressBar progressBar;

	ReasonAdapter adapter;
	/**
	 * 根据选择的原因设置这个值
	 */
	int[] reasonValues = { 1, 2, 3, 4, 5, 0 };

	String videoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_feedback);
		Intent i = getIntent();
		if (i != null) {
			videoId = i.getStringExtra("vid");
		}
		listView = (ListView) findViewById(R.id.video_feedback_lv);
		cancelButton = (TextView) findViewById(R.id.cancel_button);
		okButton = (TextView) findViewById(R.id.ok_button);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		int white = getResources().getColor(R.color.white);
		toolbar.setTitleTextColor(white);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String[] reasons = getResources().getStringArray(
				R.array.video_feedback_reasons);

		// getView inflates rows with this field, so it has to be set before the adapter is
		// attached.
		inflater = getLayoutInflater();
		ListView anLv = listView;

		View view_foot = inflater.inflate(R.layout.video_flag_lv_foot, null);
		optionalReasonEdit = (EditText) view_foot
				.findViewById(R.id.video_flag_optional_reason_edit);
		// The footer is added before setAdapter, which ListView requires before API 19.
		anLv.addFooterView(view_foot);

		adapter = new ReasonAdapter(reasons);
		anLv.setAdapter(adapter);
		anLv.setOnItemClickListener(this);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	LayoutInflater inflater;

	EditText optionalReasonEdit;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// notifyDataSetChanged redraws all rows so only the newly selected one shows a checked
		// radio button. The footer row is no reason.
		if (position >= adapter.getCount()) {
			return;
		}
		// No header is added, so the list position equals the index into the reasons array.
		selectedIndex = position;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	int selectedIndex = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button: {
			finish();
		}
			break;
		case R.id.ok_button:
			// selectedIndex stays at -1 until a reason row is tapped.
			if (selectedIndex < 0) {
				Toast.makeText(this, R.string.flag_video_no_select,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					BackgroundTask task = new BackgroundTask() {

						@Override
						protected Object doInBackground(
								Object[] params) {
							String text = null;
							// Empty text is sent as an empty string; only a null Editable leaves
							// text null.
							if (optionalReasonEdit.getText() != null) {
								text = optionalReasonEdit.getText().toString();
							}
							return Boolean.valueOf(ReportSender.sendReport(
									VideoFeedbackActivity.this,
									reasonValues[selectedIndex],
									text,
									1,videoId));
						}
 

						@Override
						protected void onPostExecute(Object result) {
							Boolean b = (Boolean) result;
							progressBar.setVisibility(View.GONE);
							if (b.booleanValue()) {
								Toast.makeText(VideoFeedbackActivity.this, "Post Success", Toast.LENGTH_SHORT)
										.show();
								finish();
							} else {
								Toast.makeText(
										VideoFeedbackActivity.this,
										"Post failure,please retry",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							progressBar.setVisibility(View.VISIBLE);
						}
					};
					// Each OK press with a selection starts its own task; nothing here blocks a
					// second press while one is running.
					task.execute(new Void[0]);
				} catch (Exception e) {
				}
			}
			break;

		default:
			break;
		}
	}

	final class ReasonAdapter extends BaseAdapter {

		private String[] reasons;

		public ReasonAdapter(String[] reasons) {
			this.reasons = reasons;
		}


		@Override
		public Object getItem(int position) {
			return reasons[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; selection is handled by position only.
			return 0;
		}

		@Override
		public int getCount() {
			return reasons.length;
		}

		/**
		 * Rows are recycled through the holder stored in the view's tag, and each bind sets the
		 * radio button again so a reused row does not keep a stale check.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReasonHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.video_flag_item, null);
				holder = new ReasonHolder();
				holder.radioButton = (RadioButton) convertView
						.findViewById(R.id.video_flag_rb);
				holder.reasonText = (TextView) convertView
						.findViewById(R.id.video_flag_reason);
				convertView.setTag(holder);
			} else {
				holder = (ReasonHolder) convertView.getTag();
			}
			String reason = (String) this.getItem(position);
			if (!TextUtils.isEmpty(reason)) {
				holder.reasonText.setText(reason);
				if (selectedIndex == position) {
					holder.radioButton.setChecked(true);
				} else {
					holder.radioButton.setChecked(false);
				}
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's two child views so recycling skips findViewById.
	 */
	static final class ReasonHolder {
		RadioButton radioButton;
		TextView reasonText;
	}

	/**
	 * Clearing the menu hides the items BaseActivity inflates; the up arrow still reaches
	 * BaseActivity's home handling.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		return true;
	}

}
