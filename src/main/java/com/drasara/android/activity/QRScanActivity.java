package com.drasara.android.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.drasara.android.R;
import com.drasara.android.common.Token;
import com.drasara.bean.PeerInfo;
import com.drasara.util.ShareHelper;
import com.drasara.view.BaseDialog;
import com.google.b.e_2;
import com.google.b.i;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.d_2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans one code. App payloads of type 1 are consumed and close the screen. Any other text is
 * offered in a dialog, where links can be opened and other text copied.
 */
public class QRScanActivity extends BaseActivity {

	private d_2 scanner;
	private CompoundBarcodeView barcodeView;
	BaseDialog resultDialog;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_new);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		a(toolbar);
		
		toolbar.setNavigationIcon(R.drawable.actionbar_back);
		setTitle(getString(R.string.scan_qr_code));

		barcodeView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);

		scanner = new d_2(this, barcodeView);
		d_2 captureManager = scanner;
		Intent intent = getIntent();
		// Keep the screen on while scanning
		captureManager.a.getWindow().addFlags(128);
		// A lock saved before recreation is reused; -1 when absent, so the block below works it
		// out again.
		if (savedInstanceState != null) {
			captureManager.c = savedInstanceState.getInt("SAVED_ORIENTATION_LOCK", -1);
		}
		if (intent != null) {
			// Lock the screen to its current orientation
			if (captureManager.c == -1 && intent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true)) {
				if (captureManager.c == -1) {
					int rotation = captureManager.a.getWindowManager().getDefaultDisplay().getRotation();
					int orientation = captureManager.a.getResources().getConfiguration().orientation;
					// Maps the current rotation to an orientation constant. Landscape at rotation
					// 0 or 90 gives 0 (landscape), otherwise 8 (reverse landscape). Portrait at 0
					// or 270 gives 1 (portrait), otherwise 9 (reverse portrait). Any other
					// orientation gives 0.
					captureManager.c = orientation == 2 ? rotation != 0 && rotation != 1 ? 8 : 0
							: orientation == 1 ? rotation != 0 && rotation != 3 ? 9 : 1 : 0;
				}
				captureManager.a.setRequestedOrientation(captureManager.c);
			}
			// Formats, hints, camera id, prompt and character set come from extras only for the
			// standard zxing scan action.
			if ("com.google.zxing.client.android.SCAN".equals(intent.getAction())) {
				CompoundBarcodeView compoundView = captureManager.b;
				Set<com.google.b.a_2> formats = com.google.b.b.a.c_2.a(intent);
				Map<e_2, Object> hints = com.google.b.b.a.d_2.a(intent);
				com.journeyapps.barcodescanner.a.d_2 cameraSettings = new com.journeyapps.barcodescanner.a.d_2();
				if (intent.hasExtra("SCAN_CAMERA_ID")) {
					int cameraId = intent.getIntExtra("SCAN_CAMERA_ID", -1);
					// A negative camera id is ignored and the default settings stay.
					if (cameraId >= 0) {
						cameraSettings.a = cameraId;
					}
				}
				String prompt = intent.getStringExtra("PROMPT_MESSAGE");
				if (prompt != null) {
					compoundView.setStatusText(prompt);
				}
				String characterSet = intent.getStringExtra("CHARACTER_SET");
				new i().a(hints);
				compoundView.a.setCameraSettings(cameraSettings);
				compoundView.a.setDecoderFactory(new com.journeyapps.barcodescanner.i(formats, hints, characterSet));
			}
			if (!intent.getBooleanExtra("BEEP_ENABLED", true)) {
				captureManager.g.a = false;
				captureManager.g.a();
			}
			if (intent.getBooleanExtra("BARCODE_IMAGE_ENABLED", false)) {
				captureManager.d = true;
			}
		}

		// Start decoding a single result
		CompoundBarcodeView compoundView = captureManager.b;
		com.journeyapps.barcodescanner.a_2 resultCallback = captureManager.h_3;
		BarcodeView decoderView = compoundView.a;
		CompoundBarcodeView.b_2 wrappedCallback = compoundView.new b_2(resultCallback);
		decoderView.a = BarcodeView.a_2.SINGLE;
		decoderView.b = wrappedCallback;
		decoderView.a();

		// Empty text only shows a toast. App payloads are handled without a dialog.
		scanner.i = new d_2.a_2() {
			
			@Override
			public void a(String _result) {
				final String result = _result;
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
							// The host is everything before the first "/". A leading "/" gives an
							// empty host and leaves the text unchanged.
							String host = url.substring(0, url.indexOf("/"));
							if (!TextUtils.isEmpty(host) && host.contains(".")) {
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
				
				// The label follows the same prefix test the click handler uses, so "open" always
				// opens and "copy" always copies.
				int positive = R.string.scan_result_dialog_bt_positive_copy;
				if (url.startsWith("https://") || url.startsWith("http://")) {
					positive = R.string.open;
				}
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
										// Below API 11 only the older text clipboard service
										// exists.
										if (Build.VERSION.SDK_INT < 11) {
											((android.text.ClipboardManager) context.getSystemService("clipboard"))
													.setText(target);
										} else {
											((android.content.ClipboardManager) context.getSystemService("clipboard"))
													.setPrimaryClip(ClipData.newPlainText("simple text", target));
										}
									} else {
										// Failures such as no app to view the link are swallowed,
										// and the dialog is still dismissed below.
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

		com.google.b.b.a.b_2 beepManager = scanner.g;
		beepManager.a = true;
		beepManager.b = true;
		
	}

	/**
	 * Returns true only for type 1, after the activity is finishing. A missing, empty or
	 * non-numeric type leaves the type 0 and returns false, so the caller shows the dialog.
	 */
	boolean handleQrPayload(String data) {
		final String urlReg = "^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\\\?([^#]*))?(#(.*))?";

		Pattern pattern = Pattern.compile(urlReg);
		Matcher matcher = pattern.matcher(data);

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

			// UTF-8 is always supported by Java, so this catch is not reached for the charset.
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
			}
			
			PeerInfo info = new PeerInfo(ssid);
			info.label = nickname;
			info.remark = remark;
			String level = paramMap.get("defaulticontype");
			if (!TextUtils.isEmpty(level)) {
				info.level = Integer.parseInt(level);
			}
			// Only the ssid is passed on, inside a Token.
			de.a.a.c_2.a().c(new Token(ssid));
			
			finish();
			return true;
		}

		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Clears whatever the base class added, so this screen has no menu items but keeps its
	    // result.
	    boolean b = super.onCreateOptionsMenu(menu);
	    menu.clear();
		return b;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (scanner != null) {
			d_2 captureManager = scanner;
			captureManager.b.a.e();
			captureManager.g.a();
			com.google.b.b.a.e_2 inactivityTimer = captureManager.f_4;
			// The flag is set right after registering, so repeated resumes register the battery
			// receiver only once.
			if (!inactivityTimer.c) {
				inactivityTimer.a.registerReceiver(inactivityTimer.b,
						new IntentFilter("android.intent.action.BATTERY_CHANGED"));
				inactivityTimer.c = true;
			}
			inactivityTimer.a();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (scanner != null) {
			d_2 captureManager = scanner;
			// Undoes the resume steps for the scanner view, the timer and the sound.
			captureManager.b.a.d();
			captureManager.f_4.b();
			captureManager.g.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scanner != null) {
			d_2 captureManager = scanner;
			captureManager.e = true;
			captureManager.f_4.b();
		}
	}

}
