package com.drasara.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.drasara.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The music picker's sort menu: the row picked is what the picker stores, and the next menu checks it. */
@RunWith(RobolectricTestRunner.class)
public class SortOrderDialogTest {

	private static int checkMark(Dialog dialog, int iconId) {
		ImageView icon = (ImageView) dialog.findViewById(iconId);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theOrderPickedIsStoredAndCheckedNextTime() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final SharedPreferences sort = activity.getSharedPreferences("sort", Context.MODE_PRIVATE);
		SortOrderDialog.OnSortSelectedListener musicPicker = new SortOrderDialog.OnSortSelectedListener() {
			@Override
			public void onSelected(int position) {
				sort.edit().putInt("SORTBY_AUDIO", position).apply();
			}
		};

		new SortOrderDialog(activity, 4, musicPicker).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.btn_check_on_selected, checkMark(dialog, R.id.icon_order_datez));
		dialog.findViewById(R.id.item_order_filesizez).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(3, sort.getInt("SORTBY_AUDIO", -1));

		new SortOrderDialog(activity, 4, musicPicker).show();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.btn_check_on_selected, checkMark(dialog, R.id.icon_order_filesizez));
		assertEquals(R.drawable.btn_check_off_selected, checkMark(dialog, R.id.icon_order_datez));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.item_order_filesizea).getVisibility());

		new SortOrderDialog(activity, 3, musicPicker).show();
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.item_order_filesizea).getVisibility());
	}
}
