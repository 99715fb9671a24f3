// Stand-in for the QuickReturn library, which is not served here, written from this app's calls.
package com.felipecsl.quickreturn.library.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * The wrapped adapter's rows below one empty spacer row, so that the first row starts below the
 * quick-return target. The list sees the wrapped adapter's changes.
 */
public class QuickReturnAdapter extends BaseAdapter {

	private final ListAdapter mWrapped;
	private int mSpacerHeight;

	public QuickReturnAdapter(ListAdapter wrapped) {
		mWrapped = wrapped;
	}

	public void setSpacerHeight(int height) {
		mSpacerHeight = height;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mWrapped.getCount() + 1;
	}

	@Override
	public boolean isEmpty() {
		return mWrapped.isEmpty();
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : mWrapped.getItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position == 0 ? -1 : mWrapped.getItemId(position - 1);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position > 0 && mWrapped.isEnabled(position - 1);
	}

	@Override
	public int getViewTypeCount() {
		return mWrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? mWrapped.getViewTypeCount() : mWrapped.getItemViewType(position - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position > 0) {
			return mWrapped.getView(position - 1, convertView, parent);
		}
		View spacer = convertView != null ? convertView : new View(parent.getContext());
		spacer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSpacerHeight));
		return spacer;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		mWrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		mWrapped.unregisterDataSetObserver(observer);
	}
}
