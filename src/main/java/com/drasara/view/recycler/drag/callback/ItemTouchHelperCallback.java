package com.drasara.view.recycler.drag.callback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.drasara.view.recycler.drag.listener.ItemMoveListener;

/** Rows are dragged (long press) in any direction and never swiped away; each move goes to the listener. */
public final class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
	private final ItemMoveListener listener;

	public ItemTouchHelperCallback(ItemMoveListener listener) {
		this.listener = listener;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
				| ItemTouchHelper.RIGHT, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
		listener.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
	}
}
