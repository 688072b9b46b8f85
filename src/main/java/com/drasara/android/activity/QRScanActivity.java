package com.drasara.android.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.drasara.android.R;
import com.drasara.android.common.HotspotScannedEvent;
import com.drasara.bean.PeerInfo;
import com.drasara.util.ShareHelper;
import com.drasara.view.BaseDialog;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QRScanActivity extends BaseActivity {

	private CaptureManager scanner;
	private CompoundBarcodeView barcodeView;
	BaseDialog resultDialog;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_new);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		toolbar.setNavigationIcon(R.drawable.actionbar_back);
		setTitle(getString(R.string.scan_qr_code));

		barcodeView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);

		// Empty text only shows a toast. App payloads are handled without a dialog. The manager
		// pauses the camera and beeps before it hands the result on.
		scanner = new CaptureManager(this, barcodeView) {

			@Override
			protected void returnResult(BarcodeResult barcodeResult) {
				final String result = barcodeResult.getText();
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(QRScanActivity.this, R.string.qr_empty,
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Deal the result
				if (handleQrPayload(result)) {
					return;
				}

				resultDialog = new BaseDialog(QRScanActivity.this);
				String url = result;
				
				if (!url.startsWith("https://") && !url.startsWith("http://")) {
					if (url.contains(".")) {
						if (url.contains("/")) {
							// The host is the text before the first slash. "/a.com" yields an
							// empty host and is left unchanged.
							String host = url.substring(0, url.indexOf("/"));
							if (!TextUtils.isEmpty(host) && host.contains(".")) {
								// Consecutive dots such as "a..com" rule the text out.
								if (!host.contains("..")) {
									if (host.lastIndexOf(".") + 2 < host.length()) {
										String oui = host.substring(host.lastIndexOf(".") + 1);
										if (oui.matches("[a-zA-Z]+")) {
											oui = host.substring(0, host.lastIndexOf("."));
											if (oui.matches("[.0-9a-zA-Z]+")) {
												url = "http://" + result;
											}
										}
									}
								}
							}
						} else {
							if (!url.contains("..")) {
								if (url.lastIndexOf(".") + 2 < url.length()) {
									String oui = url.substring(url.lastIndexOf(".") + 1);
									if (oui.matches("[a-zA-Z]+")) {
										oui = url.substring(0, url.lastIndexOf("."));
										if (oui.matches("[.0-9a-zA-Z]+")) {
											url = "http://" + result;
										}
									}
								}
							}
						}
					}
				}
				
				// The positive button reads open for http and https targets and copy for anything
				// else.
				int positive = R.string.scan_result_dialog_bt_positive_copy;
				if (url.startsWith("https://") || url.startsWith("http://")) {
					positive = R.string.open;
				}
				// This final copy lets the click listeners use the possibly prefixed url.
				final String target = url;
				resultDialog
						.setTitle(
								resultDialog
										.context
										.getString(
												R.string.scan_result_dialog_title))
						.setMessage(url)
						.setNegativeButton(R.string.Cancel, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (null != resultDialog) {
									resultDialog.dismiss();
								}
							}
						})
						.setPositiveButton(positive, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Context context = QRScanActivity.this;
								if (context != null && !TextUtils.isEmpty(target)) {
									// Links are opened, any other text is copied
									if (!target.startsWith("https://") && !target.startsWith("http://")) {
										// Below API 11 only the older text ClipboardManager
										// exists, so the text is set on it directly.
										if (Build.VERSION.SDK_INT < 11) {
											((android.text.ClipboardManager) context.getSystemService("clipboard"))
													.setText(target);
										} else {
											((android.content.ClipboardManager) context.getSystemService("clipboard"))
													.setPrimaryClip(ClipData.newPlainText("simple text", target));
										}
									} else {
										// Any exception from parsing the URI or starting the view
										// intent is ignored. The dialog still closes below.
										try {
											Uri uri = Uri.parse(target);
											context.startActivity(new Intent("android.intent.action.VIEW", uri));
										} catch (Exception e) {
										}
									}
								}
								
								if (null != resultDialog) {
									resultDialog.dismiss();
								}
							}
						}).show();
			
			}
		};

		// Screen kept on, orientation lock, and for the zxing SCAN action the formats, hints,
		// camera id, prompt, character set and beep from the extras.
		scanner.initializeFromIntent(getIntent(), savedInstanceState);
		// Start decoding a single result
		scanner.decode();
		
	}

	/**
	 * Returns true only for a type 1 payload, after the event is posted and the activity is
	 * finishing. Any false result sends the caller on to the dialog.
	 */
	boolean handleQrPayload(String data) {
		final String urlReg = "^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\\\?([^#]*))?(#(.*))?";

		Pattern pattern = Pattern.compile(urlReg);
		Matcher matcher = pattern.matcher(data);

		// Text that doesn't match the URL pattern is treated as ordinary text.
		if (!matcher.matches()) {

			return false;
		}
		
		Map<String, String> paramMap = ShareHelper.parseUrlParams(data);
		if (paramMap == null)
			return false;

		String typeStr = paramMap.get("type");

		if (TextUtils.isEmpty(typeStr)) {
			return false;
		}

		// A type that won't parse stays 0, so it falls through to false.
		int qrcodeType = 0;
		try {
			qrcodeType = Integer.parseInt(typeStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (qrcodeType == 1) {
			String ssid = paramMap.get("ssid");
			String nickname = paramMap.get("username");
			String remark = paramMap.get("headurl");

			// If a decode throws, that field and any after it keep their raw values. For example,
			// if nickname fails, remark is never decoded.
			try {
				if (!TextUtils.isEmpty(ssid)) {
					ssid = URLDecoder.decode(ssid, "UTF-8");
				}

				if (!TextUtils.isEmpty(nickname)) {
					nickname = URLDecoder.decode(nickname, "UTF-8");
				}

				if (!TextUtils.isEmpty(remark)) {
					remark = URLDecoder.decode(remark, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			
			PeerInfo info = new PeerInfo(ssid);
			info.nickname = nickname;
			info.remark = remark;
			String level = paramMap.get("defaulticontype");
			// A missing or non-numeric defaulticontype leaves iconIndex unchanged.
			if (!TextUtils.isEmpty(level)) {
				try {
					info.iconIndex = Integer.parseInt(level);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// Only the ssid is passed on, inside a HotspotScannedEvent.
			EventBus.getDefault().post(new HotspotScannedEvent(ssid));
			
			// Finishing here means the dialog path never runs for this scan.
			finish();
			return true;
		}

		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    boolean b = super.onCreateOptionsMenu(menu);
	    // Clearing after super keeps its return value but leaves the toolbar with no menu items.
	    menu.clear();
		return b;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (scanner != null) {
			// Resumes the camera (asking for its permission first), the inactivity timer and the sound.
			scanner.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (scanner != null) {
			// The scanner's pause is paired with its resume in onResume, so the camera is released
			// while the activity is in the background.
			scanner.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scanner != null) {
			// The capture manager is told of the destroy once the activity's own teardown has run.
			scanner.onDestroy();
		}
	}

}
