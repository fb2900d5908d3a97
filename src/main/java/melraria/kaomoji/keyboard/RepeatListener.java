package melraria.kaomoji.keyboard;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Clicks once when the view is pressed; while it stays pressed, clicks again after
 * initialInterval ms and then every normalInterval ms, until it is released or cancelled.
 */
public class RepeatListener implements View.OnTouchListener {

	private Handler handler = new Handler(Looper.getMainLooper());
	private int initialInterval;
	private int normalInterval;
	private OnClickListener clickListener;
	private View downView = null;

	private Runnable repeat = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, normalInterval);
			clickListener.onClick(downView);
		}
	};

	public RepeatListener(int initialInterval, int normalInterval, OnClickListener clickListener) {
		this.initialInterval = initialInterval;
		this.normalInterval = normalInterval;
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeCallbacks(repeat);
			handler.postDelayed(repeat, initialInterval);
			downView = view;
			view.setPressed(true);
			clickListener.onClick(view);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(repeat);
			view.setPressed(false);
			return true;
		}
		return false;
	}
}
