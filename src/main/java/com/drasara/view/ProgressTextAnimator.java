package com.drasara.view;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.drasara.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画Text
 */
public final class ProgressTextAnimator {

	/**
	 * Appends text pieces to a BabushkaText and, when an ellipsis is given, keeps cycling its
	 * dots.
	 */
	private Context context;
	public BabushkaText textView;
	private Handler handler = new Handler();
	private DotsTicker dotsTicker = new DotsTicker();
	public float density = 0;
	
	public ProgressTextAnimator(Context context, BabushkaText textView){
		this.context = context;
		this.textView = textView;
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		density = displayMetrics.density;
	}

	/**
	 * The pending tick is removed first so a ticker from the previous render cannot touch the new
	 * pieces. Pieces are appended, never cleared. When the view already holds pieces, a space and
	 * two newlines are added first as a separator.
	 */
	public final void renderText(TextPieces textPieces, EllipsisPiece ellipsisPiece) {
		stopTicker();
		if(textView.getPiecesSize() > 0){
			char spaceCharacter = ' ';
			BabushkaText.b_2.a_2 spaceBuilder = new BabushkaText.b_2.a_2(spaceCharacter+"\n\n");
			spaceBuilder.b = (int)(density * 6);
			textView.a(spaceBuilder.a());
		}
		for (final TextPiece piece : textPieces.pieces) {
			// Resource pieces carry no text or color. Their size stays 0 unless set, so the scaled
			// value is 0.
			if(piece.resId > 0){
				BabushkaText.b_2.a_2 builder = new BabushkaText.b_2.a_2(piece.resId);
				// Sizes are given in dp and scaled by density, e.g. 12 * 3.0 = 36.
				builder.b = (int)(piece.size * density);
				textView.a(builder.a());
			}else{
				BabushkaText.b_2.a_2 builder = new BabushkaText.b_2.a_2(piece.text);
				builder.c = context.getResources().getColor(piece.color);
				builder.b = (int)(piece.size * density);
				textView.a(builder.a());
			}
			
		}
		if (ellipsisPiece != null) {
			BabushkaText.b_2.a_2 builder = new BabushkaText.b_2.a_2(ellipsisPiece.text);
			builder.c = context.getResources().getColor(ellipsisPiece.color);
			builder.b = (int)(density * ellipsisPiece.size);
			textView.a(builder.a());
		}
		textView.a();
		// The ticker runs only when an ellipsis was appended, since it rewrites the last piece.
		if (ellipsisPiece != null) {
			startTicker();
		}
	}
	
	public static class TextPiece {
		public String text;
		public int color;
		public int size;
		public int resId;
		
		public TextPiece(int resId){
			this.resId = resId;
		}
		
		public TextPiece(String text, int color) {
			this.text = text;
			this.color = color;
			// Text pieces default to size 12.
			size = 12;
		}
	}

	public static final class EllipsisPiece extends TextPiece {
		public EllipsisPiece() {
			super("...", R.color.terminal_default);
		}
	}

	public static final class TextPieces {
		List<TextPiece> pieces = new ArrayList<TextPiece>();

		public TextPieces(TextPiece... pieces) {
			for (TextPiece piece : pieces) {
				this.pieces.add(piece);
			}
		}
	}

	public final void startTicker() {
		// Ticks every 360 ms. The Handler was created on the constructing thread, so ticks run
		// there until stopTicker is called.
		handler.postDelayed(dotsTicker, 360);
	}

	public final void stopTicker() {
		handler.removeCallbacks(dotsTicker);
	}

	private final class DotsTicker implements Runnable {
		int tick = 0;

		@Override
		public final void run() {
			// tick % 4 cycles through "", ".", "..", "...".
			final String dots = tick % 4 == 0 ? "" : tick % 4 == 1 ? "." : tick % 4 == 2 ? ".." : "...";
			final List<BabushkaText.b_2> pieces = textView.a;
			final int lastPieceIndex = textView.getPiecesSize() - 1;
			// lastPiece is null when the view has no pieces, and the next line would then throw. A
			// tick needs at least one piece.
			final BabushkaText.b_2 lastPiece = lastPieceIndex >= 0 && lastPieceIndex < pieces.size() ? pieces.get(lastPieceIndex) : null;
			BabushkaText.b_2.a_2 builder = new BabushkaText.b_2.a_2(dots);
			builder.c = lastPiece.b;
			builder.b = (int)(density * 12);
			// Replaces the last piece in place, which keeps the pieces before it unchanged.
			textView.a(textView.getPiecesSize() - 1, builder.a());
			textView.a();
			tick++;
			startTicker();
		}
	}
}
