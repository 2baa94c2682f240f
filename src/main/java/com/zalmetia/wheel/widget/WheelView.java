/*
 * A vertical picker that draws a column of adapter-built item views and lets the user drag it.
 * Touches go through a GestureDetector. A scroll shifts scrollingOffset and steps currentItem each
 * time the offset passes half a row. Lifting the finger calls justify, which animates the offset
 * back to zero. Drawing rebuilds an off-screen LinearLayout around currentItem only when the item
 * or the width has changed. It measures that layout to derive itemHeight, then translates it so
 * that the selected row sits between two grey lines.
 */
package com.zalmetia.wheel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmetia.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：上下拖动选择一项，选中项停在中间两条线之间；单击某项时通知 OnWheelClickedListener
 */
public class WheelView extends View {
	/** 显示的项数（中间一项为选中项） */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/** 滚动偏移，向下为正 */
	private int scrollingOffset;
	/**
	 * The height of one row, averaged over the built children. It stays zero until buildItems has
	 * run, and scrolling, tapping and animated selection do nothing while it is zero.
	 */
	private int itemHeight;

	/** 当前项前后各 VISIBLE_ITEMS / 2 + 1 项的控件，按 builtItem、builtWidth 重建 */
	private final LinearLayout itemsLayout;
	/**
	 * A value of -1 forces the next buildItems call to rebuild; setViewAdapter resets it for that
	 * reason.
	 */
	private int builtItem = -1;
	private int builtWidth;

	private final GestureDetector gestureDetector;
	private final Paint linePaint = new Paint();
	private ValueAnimator animator;
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				stopAnimation();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (itemHeight > 0) {
					// Maps a tap to a row. For example, with a height of 500, itemHeight 100,
					// offset 0 and a tap at y 370, round((370 - 250) / 100) gives 1, so the row is
					// currentItem + 1.
					int index = currentItem + Math.round((e.getY() - getHeight() / 2f - scrollingOffset) / itemHeight);
					if (index >= 0 && index < getItemsCount()) {
						for (OnWheelClickedListener listener : clickingListeners) {
							listener.onItemClicked(WheelView.this, index);
						}
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		builtItem = -1;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 选中一项；animated 时从原位置滚动过去
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Clamps the index into range, so -3 selects item 0 and any index past the end selects the
		// last item.
		index = Math.max(0, Math.min(index, count - 1));
		stopAnimation();
		if (animated && itemHeight > 0) {
			// Adds the pixel distance to the offset so the drawn position does not jump, then
			// justify animates it to zero. For example, moving from item 2 to item 5 with 40px
			// rows sets an offset of +120, and the wheel then glides up.
			scrollingOffset += (index - currentItem) * itemHeight;
			currentItem = index;
			justify();
		} else {
			scrollingOffset = 0;
			currentItem = index;
		}
		invalidate();
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * 滚动 delta 像素，越过半项时换选中项；首尾不越界
	 */
	private void scroll(int delta) {
		if (itemHeight <= 0) {
			return;
		}
		scrollingOffset += delta;
		// Each step moves the selection by one and removes one row from the offset. For example,
		// with itemHeight 40, an offset of 90 becomes currentItem - 2 with an offset of 10. At the
		// first or last item the loop stops instead.
		while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			currentItem--;
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -itemHeight / 2 && currentItem < getItemsCount() - 1) {
			currentItem++;
			scrollingOffset += itemHeight;
		}
		// A final clamp to half a row in either direction; at either end of the list this is what
		// stops the wheel.
		scrollingOffset = Math.max(-itemHeight / 2, Math.min(scrollingOffset, itemHeight / 2));
		invalidate();
	}

	/**
	 * 把选中项滚回正中
	 */
	private void justify() {
		stopAnimation();
		if (scrollingOffset == 0) {
			return;
		}
		// Animates from the current offset to zero over 200 ms, redrawing on every frame; a new
		// touch-down cancels it through stopAnimation.
		animator = ValueAnimator.ofInt(scrollingOffset, 0);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollingOffset = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		// Once the finger moves, the parent is asked not to intercept, so a surrounding scroll
		// container does not take over the drag.
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Every event is fed to the detector. Returning true even for gestures it ignores keeps
		// the rest of the event stream coming to this view.
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			justify();
		}
		return true;
	}

	private void buildItems(int width) {
		// Rebuilds only when the selection or the width has changed since the last build.
		if (builtItem == currentItem && builtWidth == width) {
			return;
		}
		itemsLayout.removeAllViews();
		// With five visible rows, half is 3, so the layout holds seven rows from currentItem - 3
		// to currentItem + 3; the extra row on each side covers a partly scrolled edge.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			// Positions outside the data get the adapter's empty item, which keeps the rows
			// aligned at both ends of the list.
			View view = i >= 0 && i < getItemsCount() ? viewAdapter.getItem(i, null, itemsLayout) : viewAdapter.getEmptyItem(null, itemsLayout);
			if (view != null) {
				itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		// The width is exact and the height unbounded, so each child reports its natural height.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		// The average row height; for example, seven children measuring 280px in total give 40.
		itemHeight = itemsLayout.getChildCount() == 0 ? 0 : itemsLayout.getMeasuredHeight() / itemsLayout.getChildCount();
		builtItem = currentItem;
		builtWidth = width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Only when the height is not fixed does the wheel size itself to five rows plus padding;
		// an AT_MOST limit caps that size.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && viewAdapter != null) {
			buildItems(width);
			int wanted = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || getItemsCount() == 0) {
			return;
		}
		buildItems(getWidth());
		// The top edge of the centre row; the two lines below are drawn at this edge and one row
		// lower.
		int centerTop = (getHeight() - itemHeight) / 2;
		canvas.save();
		canvas.clipRect(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
		// Shifts the layout up by three rows so that its fourth child, the selected item, lands at
		// centerTop, then moves it by the drag offset.
		canvas.translate(0, centerTop - (VISIBLE_ITEMS / 2 + 1) * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}
}
