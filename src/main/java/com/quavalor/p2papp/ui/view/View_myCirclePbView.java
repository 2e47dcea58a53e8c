/*
 * Round progress bar whose postSetProgress queues setProgress on the view's message queue, so the
 * progress can be set from a background thread.
 */
package com.quavalor.p2papp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/** Circular progress of a loan's detail page. */
public class View_myCirclePbView extends View_roundProgressBar {

	public View_myCirclePbView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the progress (0-100) on the UI thread. */
	public void postSetProgress(final int progress) {
		post(new Runnable() {
			@Override
			public void run() {
				setProgress(progress);
			}
		});
	}
}
