/*
 * A custom ImageView whose onDraw strokes a 5-pixel blue circle sized from the view's width and
 * does not call super.onDraw. All three constructors share one Paint built in setup(), so nothing
 * is allocated while drawing.
 */
package com.evnonex.photoeditorformen.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView2 extends ImageView   {

	public int viewWidth;
	public int viewHeight;
	public Bitmap image;

	public Paint paint;
	public int borderWidth = 4;

	public CircularImageView2(Context context) {
		super(context);
		setup();
	}

	public CircularImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public CircularImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	private void setup() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5f);
	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		int width = getWidth();

		int height = getHeight ();

		// Example with a 100x100 view: the center is (45,45) and the radius is 42, so the 5-pixel
		// stroke reaches from x=0.5 to x=89.5. The left edge of the ring almost touches the view's
		// edge and a gap is left on the right.
		int radius = width/2;
		canvas.drawCircle(radius-5,height/2-5,radius-8, paint);


	}


	/**
	 * Only defers to ImageView, so the view is not forced square. If the height differs from the
	 * width, the center moves with height/2 while the radius still follows the width.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

}
