/*
 * A row of six FlipNumber digits that shows an elapsed time as hours, minutes and seconds.
 * initialize inflates the layout into this view and collects the digits by id. setTime then splits
 * a millisecond value into hours, minutes and seconds and passes each decimal digit to its view,
 * which decides whether to animate.
 */
package com.jalveria.android.agentapp.view.timefliper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalveria.android.agentapp.R;

public class TimeFlipper extends LinearLayout {



/**
 * Array slots: 0 and 1 hold the seconds tens and units, 2 and 3 the minutes, and 4 and 5 the
 * hours.
 */
private static final int NUM_DIGITS = 6;
	private FlipNumber[] mDigitSpinners;


public interface OnValueChangeListener {

	void onValueChange(TimeFlipper widget, int newVal);
}

public TimeFlipper(Context context) {
	super(context);

	initialize();
}

public TimeFlipper(Context context, AttributeSet attrs) {
	super(context, attrs);

	initialize();
}


private void initialize() {
	mDigitSpinners = new FlipNumber[NUM_DIGITS];

	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	final int layoutResourceId = R.layout.widget_flipmeter;
	// Attaching the layout to this view is what lets findViewById below find the digit views among
	// its children.
	View view = inflater.inflate(layoutResourceId, this, true);

	mDigitSpinners[0] = findViewById(R.id.widget_flipmeter_spinner_sec0);

	mDigitSpinners[1] = findViewById(R.id.widget_flipmeter_spinner_sec1);

	mDigitSpinners[2] = findViewById(R.id.widget_flipmeter_spinner_min0);

	mDigitSpinners[3] = findViewById(R.id.widget_flipmeter_spinner_min1);

	mDigitSpinners[4] = findViewById(R.id.widget_flipmeter_spinner_hour0);
	mDigitSpinners[5] = findViewById(R.id.widget_flipmeter_spinner_hour1);

}

public void setTime(long timeMillis) {
	// set new time in mDigitSpinners. they will handle animation if necessary
	long tmp = timeMillis / 1000;
	// Example: 3725000 ms gives 3725 s, so seconds is 5, then 62 minutes gives minutes 2 and hours
	// 1.
	long seconds = tmp % 60;
	tmp = tmp / 60;
	long minutes = tmp % 60;
	tmp = tmp / 60;
	// Hours are not wrapped at 24, so a duration over a day keeps counting hours.
	long hours = tmp;

	/*
	 * hours
	 */
	if (hours > 0) {
		// Below ten hours the tens digit is hidden instead of showing a leading zero, e.g. 1 hour
		// shows only "1".
		if (hours < 10) {
			mDigitSpinners[4].setVisibility(View.GONE);
		} else {
			mDigitSpinners[4].setVisibility(View.VISIBLE);
			mDigitSpinners[4].setNumber((int) (hours / 10));
		}
		mDigitSpinners[5].setNumber((int) (hours % 10));
	} else {
		// At zero hours the units slot still shows 0 while the tens slot is hidden.
		mDigitSpinners[4].setVisibility(View.GONE);
		mDigitSpinners[5].setNumber(0);
	}
	/*
	 * minutes
	 */
	if (minutes < 10) {
		// Both branches set minutes / 10, because that value is 0 below ten.
		mDigitSpinners[2].setNumber(0);
	} else {
		mDigitSpinners[2].setNumber((int) (minutes / 10));
	}
	mDigitSpinners[3].setNumber((int) (minutes % 10));
	/*
	 * seconds
	 */
	if (seconds < 10) {
		mDigitSpinners[0].setNumber(0);
	} else {
		mDigitSpinners[0].setNumber((int) (seconds / 10));
	}
	mDigitSpinners[1].setNumber((int) (seconds % 10));
}

}
