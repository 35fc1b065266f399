/*
 * Scrolls a TextView's text sideways in a loop by posting itself as a Runnable: each run() moves
 * the scroll offset by speed pixels and posts itself again after delay ms, then jumps back and
 * waits restartDelay ms once it reaches stopX. onDraw measures the text and view widths whenever
 * needsMeasure is set. onTextChanged cancels pending steps, rewinds, asks for a new measurement
 * and restarts the loop.
 */
package com.example.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyScrollText extends TextView implements Runnable {
	private int currentX = 0;// 某一时刻滚动的X
	private int startX = 0;// 开始滚动位置
	private boolean paused = false;
	private int textWidth;// 需要滚动的文字的宽度
	private int viewWidth = 0;// 需要滚动区域的宽度
	private int stopX;// 结束滚动的X
	private int speed = 3;// 控制滚动的速度
	private int delay = 16;// 延时多久重画，数值越小速度越快
	private boolean needsMeasure = true;// 重新设置text值清理缓存
	private final int restartDelay = 500;// 循环滚动的停顿

	public MyScrollText(Context context) {
		super(context);
	}

	public MyScrollText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置滚动速度
	 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * 获取要滚动文字的长度
	 */
	private void measureTextWidth() {
		textWidth = (int) getPaint().measureText(getText().toString());
	}

	/**
	 * 设置重画的速度
	 */
	public void setDelayed(int delayed) {
		this.delay = delayed;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (needsMeasure) {
			measureTextWidth();
			startX = getScrollX();
			currentX = startX;
			viewWidth = getWidth();
			// The loop ends while half the view still shows the tail: with startX 0, textWidth 800
			// and viewWidth 400, stopX is 600, reached after 200 steps of 3 px at 16 ms each,
			// about 3.2 s.
			stopX = startX + textWidth - viewWidth / 2;
			needsMeasure = false;
		}
	}

	/**
	 * 每次执行滚动一步，并按延时重新调度自身
	 */
	public void run() {
		// Text narrower than the view is not scrolled and no further step is posted, so the loop
		// stops until it is restarted.
		if (textWidth >= viewWidth) {
			currentX += speed;
			scrollTo(currentX, 0);

			// While paused, the step above still moves once but nothing is posted again.
			if (!paused) {
				if (currentX >= stopX) {
					// 滚动到结束位置时,回到开始位置
					scrollTo(startX, 0);
					currentX = startX;
					postDelayed(this, restartDelay);
				} else {
					postDelayed(this, delay);
				}
			}
		}
	}

	/**
	 * 当文字内容发生改变时,停止当前的线程,设置参数
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		paused = true;
		removeCallbacks(this);
		currentX = startX;
		scrollTo(currentX, 0);
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		needsMeasure = true;
		paused = false;
		postDelayed(this, restartDelay);
	}

	/**
	 * 当view启动时调用开始滚动
	 */
	public void startScrolling() {
		paused = false;
		removeCallbacks(this);
		postDelayed(this, restartDelay);
	}

	public void resetScrolling() {
		currentX = 0;
		startScrolling();
	}
}
