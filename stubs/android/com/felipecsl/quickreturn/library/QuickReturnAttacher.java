// Stand-in for the QuickReturn library, which is not served here, written from this app's calls.
package com.felipecsl.quickreturn.library;

import android.view.View;
import android.widget.AbsListView;

/**
 * Makes target views slide away as a list scrolls down and come back as it scrolls up.
 */
public abstract class QuickReturnAttacher {

	public static QuickReturnAttacher forView(AbsListView listView) {
		return new AbsListViewQuickReturnAttacher(listView);
	}

	/**
	 * @param position 0 for a target at the top, which slides up out of view
	 * @param range the most pixels the target slides
	 */
	public abstract void addTargetView(View view, int position, int range);
}
