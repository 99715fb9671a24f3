package com.tormelio.china.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EndlessScrollListenerTest {

	@Test
	public void asksOnceAtTheEndUntilTheListGrows() {
		List<Integer> pages = new ArrayList<>();
		EndlessScrollListener listener = new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				pages.add(page);
			}
		};
		listener.onScroll(null, 0, 0, 2); // not laid out yet
		listener.onScroll(null, 0, 2, 2); // nothing loaded: page 1
		listener.onScroll(null, 0, 2, 2); // asked already
		listener.onScroll(null, 0, 4, 7); // page 1 arrived, the end is out of view
		listener.onScroll(null, 3, 4, 7); // page 2
		listener.onScroll(null, 3, 4, 7); // asked already
		listener.onScroll(null, 5, 7, 12); // page 2 arrived: page 3
		listener.onScroll(null, 0, 2, 2); // cleared by a new search: page 1 again
		assertEquals(List.of(1, 2, 3, 1), pages);
	}
}
