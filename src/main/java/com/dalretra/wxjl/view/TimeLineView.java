/*
 * Draws a scrolling time ruler centred on middleTime, whose full width spans timeLineLength hours.
 * Touch drags shift middleTime by the pixel distance times msPerPixel and redraw at once. The
 * listener is told only once, on release, and only if the finger moved. setMiddleTimeLine and
 * setTimeLineLength change the same state from outside and also redraw.
 */
package com.dalretra.wxjl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录像时间轴：宽度显示 timeLineLength 小时，中线为当前播放时间；
 * 左右拖动时间轴，松手后通过 OnLocationChangeListener 报告中线的新时间（毫秒）
 */
public class TimeLineView extends View {

	public interface OnLocationChangeListener {
		void onLocationChange(long timet);
	}

	private static final long HOUR = 3600 * 1000L;

	private int timeLineLength = 1; // 小时
	private long middleTime = System.currentTimeMillis(); // 中线时间, ms
	private OnLocationChangeListener onLocationChangeListener;

	private float lastX;
	private boolean moved;

	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint middlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);

	public TimeLineView(Context context) {
		this(context, null);
	}

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(2);
		middlePaint.setColor(Color.RED);
		middlePaint.setStrokeWidth(3);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(20);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 时间轴宽度所代表的小时数 */
	public void setTimeLineLength(int hours) {
		// Zero or negative hours fall back to 1, which keeps msPerPixel positive.
		timeLineLength = hours > 0 ? hours : 1;
		invalidate();
	}

	/** 中线时间，毫秒数字符串；无法解析时用当前时间 */
	public void setMiddleTimeLine(Context context, String timeMs) {
		try {
			middleTime = Long.parseLong(timeMs);
		} catch (NumberFormatException e) {
			middleTime = System.currentTimeMillis();
		}
		invalidate();
	}

	public void setOnLocationChangeListener(OnLocationChangeListener listener) {
		onLocationChangeListener = listener;
	}

	// 每像素代表的毫秒数
	private float msPerPixel() {
		// Before layout the view width is 0, so the screen width is used instead to avoid dividing
		// by zero. Example: width 720 and 1 hour give 3,600,000 / 720 = 5000 ms per pixel.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return timeLineLength * HOUR / (float) width;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			moved = false;
			return true;
		// Example: at 5000 ms per pixel, a 12 px drag to the right moves the centre 60,000 ms, one
		// minute, earlier.
		case MotionEvent.ACTION_MOVE:
			// 向右拖为往前的时间
			middleTime -= (long) ((event.getX() - lastX) * msPerPixel());
			if (event.getX() != lastX) {
				moved = true;
			}
			lastX = event.getX();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			middleTime -= (long) ((event.getX() - lastX) * msPerPixel());
			// A tap without movement reports nothing. The last step before lifting is added first,
			// so the reported time matches where the finger let go.
			if ((moved || event.getX() != lastX) && onLocationChangeListener != null) {
				onLocationChangeListener.onLocationChange(middleTime);
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float perPixel = msPerPixel();
		// Half the width in pixels, converted to time, gives the visible range; at 720 px and 5000
		// ms per pixel that is 30 minutes on each side of the centre.
		long left = middleTime - (long) (width / 2 * perPixel);
		long right = middleTime + (long) (width / 2 * perPixel);
		// 每10分钟一个刻度，整点长刻度并标时间
		long step = 10 * 60 * 1000L;
		// Starts at the last 10-minute multiple at or before left, so ticks fall on round times; x
		// is the tick's pixel offset from the left edge.
		for (long t = left - left % step; t <= right; t += step) {
			float x = (t - left) / perPixel;
			boolean hour = t % HOUR == 0;
			canvas.drawLine(x, height, x, hour ? height / 2 : height * 3 / 4, linePaint);
			if (hour) {
				canvas.drawText(format.format(new Date(t)), x, height / 2 - 4, textPaint);
			}
		}
		canvas.drawLine(0, height - 1, width, height - 1, linePaint);
		canvas.drawLine(width / 2, 0, width / 2, height, middlePaint);
		canvas.drawText(format.format(new Date(middleTime)), width / 2, textPaint.getTextSize(), middlePaint);
	}
}
