/*
 * Appends styled text pieces to a BabushkaText and can animate a trailing run of dots. renderText
 * first stops any pending tick. If the view already holds pieces, it adds a small spacer piece. It
 * then adds each piece scaled by screen density, then the optional ellipsis, renders, and starts
 * the ticker. DotsTicker posts itself again every 360 ms on the shared Handler and each time
 * replaces the view's last piece. That last piece is assumed to be the ellipsis, so stopTicker
 * must run before anything else is appended, and renderText does this itself.
 */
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

	private Context context;
	public BabushkaText textView;
	private Handler handler = new Handler();
	private DotsTicker dotsTicker = new DotsTicker();
	/**
	 * Pixels per dp, read once from display metrics; piece sizes are multiplied by it, so size 12
	 * at density 2 becomes 24 px.
	 */
	public float density = 0;
	
	public ProgressTextAnimator(Context context, BabushkaText textView){
		this.context = context;
		this.textView = textView;
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		density = displayMetrics.density;
	}

	public final void renderText(TextPieces textPieces, EllipsisPiece ellipsisPiece) {
		stopTicker();
		// The spacer (a space plus two newlines at 6 dp) only separates new text from earlier
		// content, so the first render gets none.
		if(textView.getPiecesSize() > 0){
			char spaceCharacter = ' ';
			BabushkaText.Piece.PieceBuilder spaceBuilder = new BabushkaText.Piece.PieceBuilder(spaceCharacter+"\n\n");
			spaceBuilder.size = (int)(density * 6);
			textView.addPiece(spaceBuilder.build());
		}
		for (final TextPiece piece : textPieces.pieces) {
			// A positive resId picks the resource-based piece; the TextPiece(int) constructor
			// leaves size at 0, so that piece's size is 0 unless set by the caller.
			if(piece.resId > 0){
				BabushkaText.Piece.PieceBuilder builder = new BabushkaText.Piece.PieceBuilder(piece.resId);
				builder.size = (int)(piece.size * density);
				textView.addPiece(builder.build());
			}else{
				BabushkaText.Piece.PieceBuilder builder = new BabushkaText.Piece.PieceBuilder(piece.text);
				// color holds a color resource id, resolved to an ARGB value here.
				builder.textColor = context.getResources().getColor(piece.color);
				builder.size = (int)(piece.size * density);
				textView.addPiece(builder.build());
			}
			
		}
		if (ellipsisPiece != null) {
			BabushkaText.Piece.PieceBuilder builder = new BabushkaText.Piece.PieceBuilder(ellipsisPiece.text);
			builder.textColor = context.getResources().getColor(ellipsisPiece.color);
			builder.size = (int)(density * ellipsisPiece.size);
			textView.addPiece(builder.build());
		}
		textView.render();
		// The ticker only starts when an ellipsis was appended, because each tick overwrites the
		// last piece.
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
			// Default size in dp; it becomes pixels only when multiplied by density in renderText.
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
		// Each run of DotsTicker calls this again, so the loop continues until stopTicker removes
		// the pending post.
		handler.postDelayed(dotsTicker, 360);
	}

	public final void stopTicker() {
		handler.removeCallbacks(dotsTicker);
	}

	private final class DotsTicker implements Runnable {
		int tick = 0;

		@Override
		public final void run() {
			// tick % 4 cycles the text as 0 → "", 1 → ".", 2 → "..", 3 → "..."; for example, tick
			// 6 gives "..".
			final String dots = tick % 4 == 0 ? "" : tick % 4 == 1 ? "." : tick % 4 == 2 ? ".." : "...";
			final List<BabushkaText.Piece> pieces = textView.pieces;
			final int lastPieceIndex = textView.getPiecesSize() - 1;
			final BabushkaText.Piece lastPiece = lastPieceIndex >= 0 && lastPieceIndex < pieces.size() ? pieces.get(lastPieceIndex) : null;
			BabushkaText.Piece.PieceBuilder builder = new BabushkaText.Piece.PieceBuilder(dots);
			// Keeps the color of the piece being replaced, so the dots match the ellipsis color.
			builder.textColor = lastPiece.textColor;
			// Fixed at 12 dp whatever size the ellipsis piece was given.
			builder.size = (int)(density * 12);
			textView.replacePieceAt(textView.getPiecesSize() - 1, builder.build());
			textView.render();
			tick++;
			startTicker();
		}
	}
}
