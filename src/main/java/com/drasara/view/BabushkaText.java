package com.drasara.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView made of pieces: runs of text, each in its own size and colour, and small images.
 * Changes to the pieces show on the next render().
 */
public class BabushkaText extends TextView {
	public final List<Piece> pieces = new ArrayList<Piece>();

	public BabushkaText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addPiece(Piece piece) {
		pieces.add(piece);
	}

	public void insertPiece(int index, Piece piece) {
		pieces.add(index, piece);
	}

	public void replacePieceAt(int index, Piece piece) {
		pieces.set(index, piece);
	}

	public int getPiecesSize() {
		return pieces.size();
	}

	public void render() {
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (Piece piece : pieces) {
			int start = text.length();
			if (piece.drawableRes != 0) {
				Drawable drawable = ContextCompat.getDrawable(getContext(), piece.drawableRes);
				drawable.setBounds(0, 0, piece.size, piece.size);
				text.append(" ");
				text.setSpan(new ImageSpan(drawable), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (piece.text.length() > 0) {
				text.append(piece.text);
				text.setSpan(new ForegroundColorSpan(piece.textColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (piece.size > 0) {
					text.setSpan(new AbsoluteSizeSpan(piece.size), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		setText(text);
	}

	/** A run of text, or an image of size x size pixels when drawableRes is set. */
	public static final class Piece {
		public final String text;
		public final int drawableRes;
		public final int size;
		public final int textColor;

		Piece(PieceBuilder builder) {
			text = builder.text;
			drawableRes = builder.drawableRes;
			size = builder.size;
			textColor = builder.textColor;
		}

		public static final class PieceBuilder {
			final String text;
			final int drawableRes;
			/** Text size or image side in pixels; 0 keeps the view's text size. */
			public int size;
			public int textColor = Color.BLACK;

			public PieceBuilder(String text) {
				this.text = text;
				this.drawableRes = 0;
			}

			public PieceBuilder(int drawableRes) {
				this.text = "";
				this.drawableRes = drawableRes;
			}

			public Piece build() {
				return new Piece(this);
			}
		}
	}
}
