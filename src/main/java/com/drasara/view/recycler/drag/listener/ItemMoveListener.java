package com.drasara.view.recycler.drag.listener;

/** Told when a dragged row of a list moves from one position to another. */
public interface ItemMoveListener {
	void onItemMove(int fromPosition, int toPosition);
}
