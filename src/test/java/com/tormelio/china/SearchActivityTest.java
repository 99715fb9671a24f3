/*
 * Robolectric tests drive SearchActivity through its real views against CatalogServer, which setUp
 * starts before each activity is created. Searches run on AsyncTask's serial executor, so each
 * step types, clicks or scrolls and then calls finishTasks to wait for that executor and run the
 * main looper before asserting. The row helpers step past the spacer row that the list adapter
 * puts ahead of the products, and past the footer after them. finishTasks is package-visible
 * because Start reuses it.
 */
package com.tormelio.china;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import catalog.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private SearchActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// start sets the proxy properties again on every call, which undoes the closed port
		// searchErrors points at, so the tests don't depend on their order.
		CatalogServer.start();
		activity = Robolectric.setupActivity(SearchActivity.class);
		list = activity.findViewById(android.R.id.list);
	}

	@Test
	public void opensTheSearchForm() {
		Spinner sort = activity.findViewById(R.id.sort_by);
		assertEquals(3, sort.getCount());
		assertEquals("Cheapest first", sort.getItemAtPosition(0).toString());
		// With no currency preference stored, both price hints show USD;
		// theChosenCurrencyIsSearchedAndHinted covers another currency.
		assertEquals("USD", ((EditText) activity.findViewById(R.id.priceFrom)).getHint().toString());
		assertEquals("USD", ((EditText) activity.findViewById(R.id.priceTo)).getHint().toString());
	}

	@Test
	public void searchShowsTheMatchingProducts() throws Exception {
		search("phone");
		// Only the first page arrives: PAGE_SIZE is 5 of the 12 products that match "phone", as
		// the paging test counts.
		assertEquals(CatalogServer.PAGE_SIZE, products());
		// Cheapest first: the product without a price leads.
		assertEquals("Contact the seller", text(row(0), R.id.price));
		assertEquals(View.GONE, row(0).findViewById(R.id.freeShipping).getVisibility());
		assertEquals("Panda Store", text(row(1), R.id.shop));
		assertEquals("$2.10", text(row(1), R.id.price));
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.freeShipping).getVisibility());
		Spanned title = (Spanned) ((TextView) row(1).findViewById(R.id.title)).getText();
		assertEquals("Phone Screen Protector", title.toString());
		// One bold span, made from the <b> tags that CatalogServer puts around the matched word in
		// name_highlight.
		assertEquals(1, title.getSpans(0, title.length(), StyleSpan.class).length);

		// The keyboard's search action in a price field searches again, with that bound.
		EditText priceTo = activity.findViewById(R.id.priceTo);
		priceTo.setText("3");
		priceTo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		finishTasks();
		assertEquals(2, products());
		// Both the button click and the editor action count, giving 2.
		assertEquals(2, activity.getPreferences(0).getInt("countSearches", 0));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPages() throws Exception {
		search("phone");
		View form = activity.findViewById(R.id.form);
		// The last adapter row is the footer. The later visibility checks on this one view only
		// hold if the adapter hands back the same footer view each time.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		// The page waits behind this task, so that the footer can be seen while it loads.
		CountDownLatch hold = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		// getCount includes the footer, so count - 2 is the last product, and selecting it brings
		// the end of the list into view.
		scrollTo(list.getCount() - 2);
		assertEquals(View.VISIBLE, footer.getVisibility());
		hold.countDown();
		finishTasks();
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals(2 * CatalogServer.PAGE_SIZE, products());
		// The form slid up while the list scrolled down, so its translation is negative.
		assertTrue(form.getTranslationY() < 0);
		scrollTo(list.getCount() - 2);
		finishTasks();
		// Page 3 holds the last 2 of the 12 matches: 5 + 5 + 2.
		assertEquals(12, products());
		scrollTo(0);
		// Back at the top the form is fully shown again, at translation 0.
		assertEquals(0, form.getTranslationY(), 0);

		// A new search starts again at page 1, then scrolling loads page 2.
		search("phone");
		// The new search replaces the rows, so the count falls back to one page.
		assertEquals(CatalogServer.PAGE_SIZE, products());
		scrollTo(list.getCount() - 2);
		finishTasks();
		assertEquals(2 * CatalogServer.PAGE_SIZE, products());
	}

	@Test
	public void searchErrors() throws Exception {
		// The list's empty view is where the empty-result and error messages show.
		TextView empty = (TextView) list.getEmptyView();
		search("");
		// An empty query is not counted as a search: countSearches stays 0.
		assertEquals(0, activity.getPreferences(0).getInt("countSearches", 0));

		// An unparsable price is left out, so the product without a price is still found.
		((EditText) activity.findViewById(R.id.priceFrom)).setText("1.2.3");
		search("phone");
		assertEquals("Contact the seller", text(row(0), R.id.price));

		search("nothing like this");
		assertEquals(activity.getString(R.string.search_result_empty), empty.getText().toString());

		// CatalogServer knows no XYZ rate, so it answers with an error and no product list, which
		// shows as the internal-error text.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("currency", "XYZ").commit();
		search("phone");
		assertEquals(activity.getString(R.string.search_internal_error), empty.getText().toString());

		PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("currency").commit();
		// Port 0 binds a free port; once the socket closes, nothing listens there and the proxied
		// request fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		search("phone");
		// The proxy is restored before the assertion, so a failing assertion can't leave later
		// tests pointed at the closed port.
		CatalogServer.start();
		assertEquals(activity.getString(R.string.search_internal_error), empty.getText().toString());
	}

	@Test
	public void tappingAProductPreviewsIt() throws Exception {
		search("phone");
		// List position 2 is row(1), the Phone Screen Protector, because position 0 is the spacer.
		list.performItemClick(null, 2, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://catalog.example/p/9", intent.getStringExtra("url"));

		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
		assertEquals("Phone Screen Protector", preview.getTitle().toString());
		// PreviewActivity's content view is the WebView itself, the only child of the content
		// frame.
		WebView page = (WebView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://catalog.example/p/9", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void theChosenCurrencyIsSearchedAndHinted() throws Exception {
		// Settings are opened from the menu and built from the started intent, so the preference
		// is written through the real settings screen.
		shadowOf(activity).clickMenuItem(R.id.settings);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		((ListPreference) settings.findPreference("currency")).setValue("EUR");

		// A new activity is created, and the list looked up again, before the hints and prices are
		// checked.
		activity = Robolectric.setupActivity(SearchActivity.class);
		list = activity.findViewById(android.R.id.list);
		assertEquals("EUR", ((EditText) activity.findViewById(R.id.priceFrom)).getHint().toString());
		search("phone");
		// 2.10 USD at the EUR rate 0.92 is 1.932, which CatalogServer rounds to 1.93.
		assertEquals("€1.93", text(row(1), R.id.price));
	}

	private void search(String query) throws Exception {
		((EditText) activity.findViewById(R.id.formQuery)).setText(query);
		activity.findViewById(R.id.btnSearch).performClick();
		finishTasks();
	}

	/** Waits for the search tasks, which run off the main thread, then runs their results. */
	static void finishTasks() throws Exception {
		// An empty task queued behind the search tasks on the serial executor; once it is done,
		// everything queued before it has finished.
		FutureTask<Void> done = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		// Fails after 10 seconds instead of hanging if a queued task never ends.
		done.get(10, TimeUnit.SECONDS);
		// Runs the results that the finished tasks posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The footer can't be selected: the end of the list is reached by selecting the last product. */
	private void scrollTo(int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int products() {
		// The list holds the spacer row and the footer beside the products.
		return list.getAdapter().getCount() - 2;
	}

	private View row(int product) {
		// product + 1 skips the spacer row; passing null builds a new row view, not the one on
		// screen.
		return list.getAdapter().getView(product + 1, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
