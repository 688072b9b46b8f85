/*
 * Linear layout that shows a 24-hour time and a weekday-plus-month/day date in two child text
 * views. It fills them from the current calendar once inflation finishes and again each time
 * updateTime is called. Fonts come from FontManager, and both texts get the same soft shadow.
 */
package com.zalvevia.security.mobilecharging.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvevia.security.mobilecharging.IdResources;
import com.zalvevia.security.mobilecharging.StringArrayResources;
import com.zalvevia.security.mobilecharging.core.FontManager;
import com.zalvevia.security.mobilecharging.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期的View
 *
 */
@SuppressLint("NewApi")
public class DateView extends LinearLayout {

    /**
     * 时间
     */
    private TextView timeText;

    /**
     * 日期
     */
    private TextView dateText;

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // onFinishInflate runs after the children exist, so these lookups find the text views from
        // the layout.
        timeText = (TextView) findViewById(IdResources.time);
        dateText = (TextView) findViewById(IdResources.date);
        
        Typeface time = FontManager.getInstance().getTypeface("sans-serif");
        timeText.setTypeface(time);
        Typeface date = FontManager.getInstance().getTypeface("sans-serif-light");
        dateText.setTypeface(date);

        updateTime();
        
        // The shadow radius and vertical offset are both 2dp with no horizontal offset. Alpha 0x26
        // is about 15% black.
        float xy = DensityUtil.dpToPx(getContext(), 2);
        // 时间view字体阴影
        int color = 0x26000000;
        timeText.setShadowLayer(xy, 0, xy, color);
        dateText.setShadowLayer(xy, 0, xy, color);
    }

    /**
     * 更新时间,日期数据
     */
    public final void updateTime() {

        Calendar ca = Calendar.getInstance();
        // "MM/dd" zero-pads both fields, so March 5 becomes "03/05".
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
        String dataFormat = formatter.format(new Date(ca.getTimeInMillis()));
        // 读取时间
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        // 读取周几
        int week = ca.get(Calendar.DAY_OF_WEEK);

        // Any failure here, such as a shorter week array, is swallowed and the previous text
        // stays.
        try {
            String hourStr = String.format("%02d", hour);
            String minuteStr = String.format("%02d", minute);
            timeText.setText(hourStr + ":" + minuteStr);
            String[] weeks = getResources().getStringArray(StringArrayResources.week);
            dateText.setText(weeks[week -1] + ", " + dataFormat);
        } catch (Exception e) {
        }
    }
}
