/*
 * A TextView that counts down once per second on a Handler of the thread that creates it.
 * startCountDown shows the start value and schedules tick; each tick lowers the count and shows
 * it, and the tick that reaches zero sends the message. running marks an unfinished countdown:
 * pause only removes the pending tick, and resume reschedules it only before the end.
 */
package com.elralio.cibntv.focus.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.elralio.cibntv.focus.R;
import com.elralio.cibntv.focus.utils.FontUtils;

/**
 * Shows the seconds left and, at zero, sends the callback's message code to its handler.
 */
public class CountDownView extends TextView {
	private static final long SECOND = 1000;
	private final Handler tickHandler = new Handler();
	private int secondsLeft;
	private UICallBack callBack;
	/**
	 * True from start until the tick that reaches zero; pausing leaves it true.
	 */
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			secondsLeft--;
			showSeconds();
			// The <= 0 test also ends a countdown started at 0 or less after one second. For
			// example, a start of 0 ticks to -1 and sends.
			if (secondsLeft <= 0) {
				running = false;
				callBack.handler.sendEmptyMessage(callBack.MsgCode);
			} else {
				tickHandler.postDelayed(this, SECOND);
			}
		}
	};

	public CountDownView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(FontUtils.getLargeFont(context));
		setBackgroundResource(R.drawable.tips_bg);
	}

	public void startCountDown(int seconds, UICallBack callBack) {
		this.callBack = callBack;
		secondsLeft = seconds;
		showSeconds();
		running = true;
		// Removing the pending tick first means a restart never leaves two ticks running.
		tickHandler.removeCallbacks(tick);
		tickHandler.postDelayed(tick, SECOND);
	}

	public void pauseCountDown() {
		tickHandler.removeCallbacks(tick);
	}

	/**
	 * Goes on from the seconds left when paused; a finished countdown stays finished.
	 */
	public void resumeCountDown() {
		if (running) {
			tickHandler.removeCallbacks(tick);
			// A resumed countdown waits a full second before its next tick, however much of the
			// second had passed before the pause.
			tickHandler.postDelayed(tick, SECOND);
		}
	}

	private void showSeconds() {
		setText(String.valueOf(secondsLeft));
	}
}
