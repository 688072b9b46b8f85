/*
 * Wraps an Android Dialog that uses a custom theme and a fixed base layout. The layout has a
 * content area holding a title, a subtitle and a message, plus a row of up to three buttons.
 * Setters return this so calls can be chained. show() must come last, because it hides every empty
 * text and button once, then opens the dialog and sizes its window from minWidth. setContentView
 * swaps out the title and message area for any view.
 */
package com.drasara.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.android.R;

public final class BaseDialog {
    public Dialog dialog;
    public Context context;

    private LinearLayout contentArea;
    private TextView titleView;
    private TextView subTitleView;
    private TextView messageView;
    private LinearLayout buttonLayout;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView neutralButton;
    private View divider1;
    private View divider2;

    private LayoutInflater inflater;
    private int minWidth;

    public BaseDialog(Context context) {
        this.context = context;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics outSize = new DisplayMetrics();
        // minWidth starts from the dimension resource. When the context is an Activity, it is
        // replaced by the full screen width in pixels.
        minWidth = context.getResources().getDimensionPixelSize(R.dimen.dialog_min_width);
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outSize);
            minWidth = outSize.widthPixels;
        }

        dialog = new Dialog(context, R.style.CustomDialogTheme);
        View v = inflater.inflate(R.layout.dialog_base, null);

        contentArea = (LinearLayout) v.findViewById(R.id.dialog_base_content_area);
        // Title, subtitle and message sit in a separate layout placed inside the content area, so
        // setContentView can remove them as one unit.
        View content = inflater.inflate(R.layout.dialog_base_content, null);

        titleView = (TextView) content.findViewById(R.id.dialog_base_title);
        subTitleView =(TextView) content.findViewById(R.id.sub_title);
        messageView = (TextView) content.findViewById(R.id.message);
        contentArea.addView(content);

        buttonLayout = (LinearLayout) v.findViewById(R.id.dialog_base_button_layout);
        neutralButton = (TextView) v.findViewById(R.id.btn_neutral);
        positiveButton = (TextView) v.findViewById(R.id.btn_positive);
        negativeButton = (TextView) v.findViewById(R.id.btn_negative);
        divider1 = v.findViewById(R.id.divider_1);
        divider2 = v.findViewById(R.id.divider_2);

        dialog.setContentView(v);
    }

    public BaseDialog setTitle(String title) {
        // Null-safe. An empty title is hidden later, in show().
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public BaseDialog setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * The button is labelled and wired only when a listener is given. A null listener leaves the
     * button blank, and show() then hides it.
     */
    public BaseDialog setPositiveButton(int id, final View.OnClickListener listener) {
        if (listener != null) {
            positiveButton.setText(context.getString(id));
            positiveButton.setOnClickListener(listener);
        }
        return this;
    }

    public BaseDialog setNegativeButton(int id, final View.OnClickListener listener) {
        if (listener != null) {
            negativeButton.setText(context.getString(id));
            negativeButton.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Removes the default title and message block. Later setTitle and setMessage calls still
     * change those detached views, but they no longer appear.
     */
    public BaseDialog setContentView(View view) {
        contentArea.removeAllViews();
        contentArea.addView(view);

        return this;
    }

    /**
     * Visibility is worked out only here, so any setters called after show() do not hide or
     * restore views.
     */
    public BaseDialog show() {
        if (titleView != null) {
            if (TextUtils.isEmpty(titleView.getText())) {
                titleView.setVisibility(View.GONE);
            }
        }

        if (subTitleView != null) {
            if (TextUtils.isEmpty(subTitleView.getText())) {
                subTitleView.setVisibility(View.GONE);
            }
        }

        // Counts the buttons still visible, starting from three. For example, with only the
        // positive button labelled, the count ends at 1 and the button row stays visible. With
        // none labelled, it reaches 0 and the whole row is hidden.
        int count = 3;

        if (negativeButton != null) {
            if (TextUtils.isEmpty(negativeButton.getText())) {
                negativeButton.setVisibility(View.GONE);
                // Each hidden button also hides the divider paired with it.
                divider1.setVisibility(View.GONE);
                count--;
            }
        }
        if (neutralButton != null) {
            if (TextUtils.isEmpty(neutralButton.getText())) {
                neutralButton.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                count--;
            }
        }

        if (positiveButton != null) {
            if (TextUtils.isEmpty(positiveButton.getText())) {
                positiveButton.setVisibility(View.GONE);
                count--;
            }
        }

        if (count == 0) {
            if (buttonLayout != null) {
                buttonLayout.setVisibility(View.GONE);
            }
        }

        this.dialog.show();

        Window window = dialog.getWindow();
        // The window is 4/5 of minWidth and wraps its content in height (-2). A 1080px-wide
        // Activity screen gives an 864px dialog.
        window.setLayout(minWidth * 4 / 5, -2);
        window.setGravity(Gravity.CENTER);

        return this;
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public boolean isShowing() {
        // Returns false when no dialog exists instead of failing.
        return dialog != null ? dialog.isShowing() : false;
    }

}
