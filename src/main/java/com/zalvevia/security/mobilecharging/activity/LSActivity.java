/*
 * Shows a full-screen charging view over the lock screen, keeps its clock and battery display
 * current through two broadcast receivers, and lets the user switch the charging feature off from
 * a popup menu. onCreate builds the view and registers a time-tick receiver on the application
 * context and a battery/power receiver on the activity. It also starts a load task and schedules a
 * screen-off task 15 seconds later. The view's charged flag is set in onStop and read in
 * onNewIntent, while clickEnabled marks a deferred updateCharge that onResume carries out.
 * onDestroy unregisters both receivers and releases the view.
 */
package com.zalvevia.security.mobilecharging.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldavia.utils.EventReporter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvevia.security.mobilecharging.IdResources;
import com.zalvevia.security.mobilecharging.LayoutResources;
import com.zalvevia.security.mobilecharging.StringResources;
import com.zalvevia.security.mobilecharging.core.ChargingManager;
import com.zalvevia.security.mobilecharging.util.DensityUtil;
import com.zalvevia.security.mobilecharging.util.PreferenceStore;
import com.zalvevia.security.mobilecharging.view.ChargeLoadTask;
import com.zalvevia.security.mobilecharging.view.ChargeOverlay;
import com.zalvevia.security.mobilecharging.view.DateView;
import com.zalvevia.security.mobilecharging.view.MobileChargingView;
import com.zalvevia.security.mobilecharging.view.ScreenOffTask;

public class LSActivity extends Activity implements View.OnClickListener{
    PowerManager powerManager;
    DateView dateView;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //系统解锁状态下 锁屏界面弹出覆盖解锁界面
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        
        // SDK_INT above 8 means API 9 and later; requestWindowFeature has to run before
        // setContentView below, or the framework throws.
        if (Build.VERSION.SDK_INT > 8) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The time-tick receiver is registered on this application context, and onDestroy must
        // unregister it through the same context.
        context = getApplicationContext();
        inflater = LayoutInflater.from(context);
        chargeSettings = ChargingManager.instance;

        setContentView(LayoutResources.mobile_charging_view);
        dateView = (DateView) findViewById(IdResources.date_view);
        
        timeTickReceiver = new TimeTickReceiver(this);
        // ACTION_TIME_TICK is delivered once a minute and only to receivers registered in code,
        // which is why it is not declared statically.
        context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        
        chargingStateReceiver = new ChargeStateReceiver(this);
        
        // If registration throws, the field is set to null so that onDestroy skips unregistering a
        // receiver that was never registered.
        try {
          IntentFilter batteryChangedFilter = new IntentFilter();
          batteryChangedFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
          batteryChangedFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
          batteryChangedFilter.addAction(Intent.ACTION_POWER_CONNECTED);
          registerReceiver(chargingStateReceiver, batteryChangedFilter);
        } catch (Exception e) {
          Log.e("LSActivity", " ChargingStateMonitor register fail ", e);
          chargingStateReceiver = null;
        }
        
        chargingView = (MobileChargingView) findViewById(IdResources.mobile_charging_view);
        switchMenu = (FrameLayout) chargingView.findViewById(IdResources.switch_menu);
        switchMenu.setOnClickListener(this);
        
        chargingView.setOnChargingViewSlideListener(new SlideListener(this));

        MobileChargingView chargingView = this.chargingView;
        // With the screen already on, the charge is updated at once and clickEnabled is cleared.
        // With it off, clickEnabled stays true and onResume later performs the update once.
        boolean screenOn = powerManager.isScreenOn();
        
        Log.d("MobileChargingView", "onActivityCreate");
        if(screenOn){
          chargingView.clickEnabled=false;
          chargingView.updateCharge();
        }else{
          chargingView.clickEnabled=true;
        }
        
        MobileChargingView mcView = this.chargingView;
        ChargeOverlay chargeOverlay = mcView.chargingRing;
        ChargeLoadTask task = new ChargeLoadTask(mcView, chargeOverlay);
        task.execute();
        
        // The no-argument Handler binds to the main thread's looper here, so ScreenOffTask runs on
        // the UI thread after 15000 ms.
        mcView.handler = new Handler();
        mcView.hideRunnable = new ScreenOffTask(mcView);
        mcView.handler.postDelayed(mcView.hideRunnable, 15000);
        
        String aid = "Null";
        String cid = "Null";
        EventReporter.getInstance(LSActivity.this).report("Lock_Screen_Ad", aid, cid);
        
        try {
          // A stored value of 0 counts as not yet recorded, so the first activation time is
          // written once and later launches keep it. Any storage error is ignored.
          boolean isFirst= PreferenceStore.getLong(LSActivity.this, "screen_lock_power_charging_first_time")==0;
          if(isFirst){//记录首次锁屏插件激活时间
            PreferenceStore.putLong(LSActivity.this, "screen_lock_power_charging_first_time", System.currentTimeMillis());
          }
        } catch (Exception e) {
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MobileChargingView chargingView = this.chargingView;
        PowerManager powerManager = this.powerManager; 
        boolean screenOn = powerManager.isScreenOn();
        
        Log.d("MobileChargingView", "界面从后台唤醒onNewIntent");
        
        // charged is set in onStop, so true here means the activity was stopped since creation.
        // The fade view is then made invisible before the charge is refreshed.
        if(chargingView.charged){
          Log.d("MobileChargingView", "界面被隐藏过，把现有的卡片清除");
          chargingView.fadeView.setVisibility(View.INVISIBLE);
        }else {
          Log.d("MobileChargingView", "界面没被隐藏");
        }
        
        if(screenOn){
          chargingView.clickEnabled=false;
          chargingView.updateCharge();
        }else{
          chargingView.clickEnabled=true;
        }
    }
    
    @Override
    protected void onStop() {
      super.onStop();
      chargingView.charged = true;//变为界面被隐藏
    }

   @Override
    public void onClick(final View view) {
        int id = view.getId();
        // The activity listens to both the menu (set in onCreate) and the popup's button (set just
        // below), so both clicks are told apart by view id.
        if (id == IdResources.switch_menu) {
            LinearLayout popLayoutView = (LinearLayout) inflater.inflate(LayoutResources.speed_charge_switch_popupwindow, null);
            TextView disableButton = (TextView) popLayoutView.findViewById(IdResources.disable_button);
            if (chargeSettings.isEnabled()) {
                disableButton.setText(StringResources.disable);
            } else {
                disableButton.setText(StringResources.enable);
            }
            disableButton.setOnClickListener(this);
            // The popup is kept in a field so the button branch can dismiss it. That branch can
            // only run while this popup exists, since the button lives inside it.
            popupWindow = new PopupWindow(popLayoutView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            // A background drawable combined with outside-touchable lets a touch outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            // The popup is placed 48dp left of and 56dp below the menu's top-left corner. If these
            // convert to 144 and 168 px and the menu sits at (1000, 100), the popup appears at
            // (856, 268).
            final int offsetX = -DensityUtil.dpToPx(context, 48);
            final int offsetY = DensityUtil.dpToPx(context, 56);
            final int[] location = new int[2];
            view.getLocationOnScreen(location);
            final int x = location[0] + offsetX;
            final int y = location[1] + offsetY;
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        } else if (IdResources.disable_button == id) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // The inverse of the current isEnabled() value is written. Only when the feature was
            // enabled, meaning it is now being turned off, does the activity finish; enabling
            // leaves it open.
            boolean isEnabled = chargeSettings.isEnabled();
            ChargingManager manager = ChargingManager.instance;
            PreferenceStore.putBoolean(manager.context, "fast_charge_function_switch_status", !isEnabled);
            if (isEnabled) {
                finish();
            }
        }
      
    }
    
    @Override
    protected void onResume() {
      super.onResume();
      MobileChargingView mcView = this.chargingView;
      Log.d("MobileChargingView", "onActivityResume");
      
      {
        Log.d("MobileChargingView", "界面被创建");
        // A true clickEnabled means updateCharge was put off because the screen was off. Clearing
        // it first makes the update run once per deferral.
        if(mcView.clickEnabled){
          mcView.clickEnabled = false;
          mcView.updateCharge();
        }
      }
      
      // Resuming here and pausing in onPause keeps image loading paused while the activity is not
      // in the foreground.
      ImageLoader.getInstance().resume();
    }

    @Override
    protected void onPause() {
      super.onPause();
      ImageLoader.getInstance().pause();
    }
    
    private Context context;

    private PopupWindow popupWindow;

    private FrameLayout switchMenu;

    private LayoutInflater inflater;

    private ChargingManager chargeSettings;

    private BroadcastReceiver timeTickReceiver;
    MobileChargingView chargingView;
    private BroadcastReceiver chargingStateReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both cleanup calls rely on the receivers registered in onCreate; the charging receiver
        // is checked for null because its registration may have failed.
        context.unregisterReceiver(timeTickReceiver);
        MobileChargingView chargingView = this.chargingView;
        if(chargingView != null){
          chargingView.release();
        }

        if(chargingStateReceiver != null) {
          unregisterReceiver(chargingStateReceiver);
          chargingStateReceiver = null;
        }
        
        if (chargingView != null) {
          chargingView.release();
      }
    }

}
