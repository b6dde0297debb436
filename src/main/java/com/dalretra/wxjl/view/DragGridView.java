/*
 * A long press marks the pressed cell as dragged. From then until the finger lifts or the gesture
 * is cancelled, this view consumes every touch itself and reports each move into a different cell
 * as a swap.
 */
package com.dalretra.wxjl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 长按后可拖动交换位置的GridView，每次经过另一格时通过OnChanageListener通知交换
 */
public class DragGridView extends GridView {

	private OnChanageListener onChanageListener;
	// 正在拖动的格子位置，-1表示未拖动
	private int dragPosition = -1;

	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener listener) {
		onChanageListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no drag in progress, normal GridView scrolling and clicks apply.
		if (dragPosition == -1) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to != INVALID_POSITION && to != dragPosition) {
				if (onChanageListener != null) {
					onChanageListener.onChange(dragPosition, to);
				}
				// The dragged position follows the finger, so moving from cell 0 across 1 to 2
				// reports (0,1) and then (1,2), matching an adapter that swaps on each call.
				dragPosition = to;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = -1;
			break;
		}
		return true;
	}
}
