// Stand-in for the circleprogress library's ArcProgress: draws the progress as an arc with the
// percentage in its middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws progress as an arc. Unlike the library's ArcProgress, it ignores any styling in attrs and
 * uses a fixed stroke width, text size and colours.
 */
public class ArcProgress extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(12);
		paint.setTextSize(40);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF arc = new RectF(12, 12, getWidth() - 12, getHeight() - 12);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		canvas.drawArc(arc, 135, 270, false, paint);
		paint.setColor(Color.WHITE);
		canvas.drawArc(arc, 135, 270 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f, paint);
	}
}
