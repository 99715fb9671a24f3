// Stand-in for the QuickReturn library, which is not served here, written from this app's calls.
package com.felipecsl.quickreturn.library;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.felipecsl.quickreturn.library.widget.QuickReturnAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the list's scroll listener: it moves the target by the distance the list scrolled and
 * passes each event on to the listeners added here.
 */
public class AbsListViewQuickReturnAttacher extends QuickReturnAttacher implements AbsListView.OnScrollListener {

	private final AbsListView mListView;
	private final List<AbsListView.OnScrollListener> mOnScrollListeners = new ArrayList<>();
	private View mTarget;
	private int mRange;
	private int mLastFirstVisibleItem;
	private int mLastTop;
	private int mLastHeight;

	AbsListViewQuickReturnAttacher(AbsListView listView) {
		mListView = listView;
		listView.setOnScrollListener(this);
	}

	@Override
	public void addTargetView(View view, int position, int range) {
		mTarget = view;
		mRange = range;
		// The spacer row above the list's rows is as tall as the target.
		ListAdapter adapter = mListView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof QuickReturnAdapter) {
			((QuickReturnAdapter) adapter).setSpacerHeight(range);
		}
	}

	public void addOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListeners.add(listener);
	}

	/**
	 * Positions reach the listener counted in the wrapped adapter, so the spacer row is -1.
	 */
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position - 1, id);
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = view.getChildAt(0);
		if (first != null && mTarget != null) {
			int top = first.getTop();
			int dy = top - mLastTop;
			if (firstVisibleItem > mLastFirstVisibleItem) {
				// The row that was first went off the top.
				dy -= mLastHeight;
			} else if (firstVisibleItem < mLastFirstVisibleItem) {
				// A row came in above the one that was first.
				dy += first.getHeight();
			}
			float translation = Math.max(-mRange, Math.min(0, mTarget.getTranslationY() + dy));
			if (firstVisibleItem == 0) {
				// At the top of the list the target comes down at least with the first row.
				translation = Math.max(translation, Math.min(0, top));
			}
			mTarget.setTranslationY(translation);
			mLastFirstVisibleItem = firstVisibleItem;
			mLastTop = top;
			mLastHeight = first.getHeight();
		}
		for (AbsListView.OnScrollListener listener : mOnScrollListeners) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		for (AbsListView.OnScrollListener listener : mOnScrollListeners) {
			listener.onScrollStateChanged(view, scrollState);
		}
	}
}
