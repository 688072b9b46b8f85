/*
 * A centered dialog of clickable text rows built on an Activity. addItem inflates and appends one
 * row per call. show() then styles the first and last rows, sets the content, opens the dialog and
 * sizes it to 4/5 of the screen width. Rows must be added before show(), because the end-row
 * styling is applied only there.
 */
package com.drasara.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.android.R;

public final class OperationDialog {

    Dialog dialog;
    Activity activity;

    int screenWidth;
    ViewGroup contentView;
    LinearLayout itemContainer;
    LayoutInflater inflater;

    public OperationDialog(Activity activity) {
        this.activity = activity;

        dialog = new Dialog(this.activity, R.style.CustomDialogTheme);

        DisplayMetrics metrics = new DisplayMetrics();
        // The width is read once, so later rotation does not resize the dialog.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        
        inflater = LayoutInflater.from(this.activity);
        contentView = (ViewGroup) inflater.inflate(R.layout.operation_dialog_layout, null);
        itemContainer = (LinearLayout) contentView.findViewById(R.id.layout);
    }

    /**
     * Each row takes its text from a string resource and calls its own listener when tapped.
     */
    public void addItem(int id, View.OnClickListener onClickListener) {
        View itemView = inflater.inflate(R.layout.operation_dialog_item, null);
        TextView textView = (TextView) itemView.findViewById(R.id.item_text);
        textView.setText(activity.getString(id));
        itemView.setOnClickListener(onClickListener);
        itemContainer.addView(itemView);
    }

    public void show() {
        // The last row gets its own background and loses its divider. The first row then gets
        // another background. With one row, the first-row background overwrites the last-row one.
        if (itemContainer.getChildCount() > 0) {
            View itemView = itemContainer.getChildAt(itemContainer.getChildCount() - 1);
            View divider = itemView.findViewById(R.id.action_divider);
            View itemLayout = itemView.findViewById(R.id.operation_dialog_item_layout);
            itemLayout.setBackgroundResource(R.drawable.file_operation_bg_gray2);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            itemView = itemContainer.getChildAt(0);
            itemLayout = itemView.findViewById(R.id.operation_dialog_item_layout);
            itemLayout.setBackgroundResource(R.drawable.file_operation_bg_gray1);
        }

        // The same content view is set on every show() call.
        dialog.setContentView(contentView);
        dialog.show();

        Window window = dialog.getWindow();
        // For example, a 1080px screen gives an 864px-wide dialog, with a wrap-content height
        // (-2).
        window.setLayout(screenWidth * 4 / 5, -2);
        window.setGravity(Gravity.CENTER);
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
