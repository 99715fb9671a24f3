/*
 * Runs the product search screen. When the search button or a field's keyboard search action
 * fires, the form's query, price range, stock and free-shipping flags and sort order are read into
 * a SearchForm, and page 1 is loaded. Each page comes from a SearchTask, which calls SearchApi off
 * the UI thread and then either appends products to the adapter or writes an error or no-results
 * message into the list's empty view. Scrolling asks for later pages with the same stored form,
 * and starting any request cancels the one before it. Tapping a product opens PreviewActivity.
 */
package com.tormelio.china;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.felipecsl.quickreturn.library.AbsListViewQuickReturnAttacher;
import com.felipecsl.quickreturn.library.QuickReturnAttacher;
import com.felipecsl.quickreturn.library.widget.QuickReturnAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tormelio.china.adapter.ProductsAdapter;
import com.tormelio.china.api.SearchApi;
import com.tormelio.china.api.model.Product;
import com.tormelio.china.api.model.SearchResponse;
import com.tormelio.china.model.SearchForm;
import com.tormelio.china.util.EndlessScrollListener;
import com.tormelio.china.util.GeneralUtil;

/**
 * Handles taps on product rows. The listener is registered through the quick-return attacher, not
 * on the list directly.
 */
public class SearchActivity extends Activity implements AdapterView.OnItemClickListener {

	private final static String LOG_TAG = "SearchActivity";

	private View mFooterView;
	private ProductsAdapter mProductAdapter;
	private ListView mProductListView;
	private SearchForm mSearchForm;
	/**
	 * The most recent page request, kept so that loadProducts can cancel it before starting
	 * another one.
	 */
	private AsyncTask<Object, Object, SearchResponse> mSearchTask;

	private InterstitialAd mInterstitialAd;
	private NativeExpressAdView mHomeBanner;

	/**
	 * Key in this activity's own preferences from getPreferences, which are separate from the
	 * default shared preferences that initForm reads the currency from.
	 */
	private final static String KEY_COUNT_SEARCHES = "countSearches";

	private View mProgressContainer;
	private View mListContainer;
	/**
	 * Whether the list container is the visible one. setListShown animates only when the requested
	 * state differs from this value.
	 */
	private boolean mListShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		mProductListView = findViewById(android.R.id.list);
		LinearLayout form = findViewById(R.id.form);
		mHomeBanner = findViewById(R.id.adView);

		mProgressContainer = findViewById(R.id.progressContainer);
		mListContainer = findViewById(R.id.listContainer);

		initForm();
		initAds();

		mProductAdapter = new ProductsAdapter(this);
		mProductListView.setAdapter(new QuickReturnAdapter(mProductAdapter));
		mProductListView.setEmptyView(findViewById(android.R.id.empty));
		mFooterView = getLayoutInflater().inflate(R.layout.footer, null);
		// The footer is added as a non-selectable item. SearchTask shows it while a page is
		// loading and hides it when the page arrives.
		mProductListView.addFooterView(mFooterView, null, false);

		QuickReturnAttacher quickReturnAttacher = QuickReturnAttacher.forView(mProductListView);
		// Ties the search form to the list's scrolling, passing 0 and 190 dp converted to pixels
		// by GeneralUtil.dpToPx.
		quickReturnAttacher.addTargetView(form, 0, GeneralUtil.dpToPx(this, 190.0f));

		// This listener is designed to be used with ListView and GridView variants.
		if (quickReturnAttacher instanceof AbsListViewQuickReturnAttacher) {
			AbsListViewQuickReturnAttacher absQuickReturnAttacher = (AbsListViewQuickReturnAttacher) quickReturnAttacher;
			absQuickReturnAttacher.addOnScrollListener(new EndlessScrollListener() {
				@Override
				public void onLoadMore(int page, int totalItemsCount) {
					// startSearch requests page 1 itself, so here only later pages are fetched.
					// This keeps scrolling from repeating the first request.
					if (page > 1) {
						loadProducts(page);
					}
				}
			});
			// If the attacher is not the AbsListView variant, neither paging on scroll nor item
			// clicks are wired up.
			absQuickReturnAttacher.setOnItemClickListener(this);
		}

		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		bundle.putString("name", SearchActivity.class.getSimpleName());
		// Logs an analytics event named "activity" that carries this class's simple name.
		firebaseAnalytics.logEvent("activity", bundle);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the foreground, including right after onCreate. Each time, the
		// banner reloads and a new interstitial object replaces the previous one.
		initAds();
	}

	private void initAds() {
		AdRequest adRequest = new AdRequest
				.Builder()
				.addKeyword("aliexpress")
				.addKeyword("taobao")
				.build();
		mHomeBanner.loadAd(adRequest);

		// In this class, only the interstitial's isLoaded state is read, in startSearch's log
		// line.
		mInterstitialAd = new InterstitialAd(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.global, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// The settings item opens SettingsActivity. Any other item goes to the default handler.
		switch (item.getItemId()) {
			case R.id.settings:
				Intent intent = new Intent(this, SettingsActivity.class);
				startActivity(intent);
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	private void initForm() {
		// Prepare content
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The currency code from the default preferences, or "USD" if none is stored, becomes the
		// hint of both price fields.
		String currency = sharedPref.getString("currency","USD");
		((EditText) findViewById(R.id.priceFrom)).setHint(currency);
		((EditText) findViewById(R.id.priceTo)).setHint(currency);

		// Add listener for search button

		ImageButton btnSearch = findViewById(R.id.btnSearch);
		// The button and the keyboard search action of all three text fields lead to the same
		// startSearch.
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSearch();
			}
		});

		((EditText) findViewById(R.id.formQuery)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only the search action is consumed. Returning false for other actions leaves
				// them to the editor's normal handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearch();
					result = true;
				}
				return result;
			}
		});

		((EditText) findViewById(R.id.priceFrom)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearch();
					result = true;
				}
				return result;
			}
		});

		((EditText) findViewById(R.id.priceTo)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearch();
					result = true;
				}
				return result;
			}
		});

		Spinner spinner = findViewById(R.id.sort_by);
		// These are display labels. form_sort_values, read in initSearchFromValues, supplies the
		// value for the same position, so both arrays must keep the same order and length.
		ArrayAdapter<CharSequence> sortAdapter = ArrayAdapter.createFromResource(this, R.array.form_sort, R.layout.spinner_list);
		sortAdapter.setDropDownViewResource(R.layout.spinner_item);
		spinner.setAdapter(sortAdapter);
	}

	private void initSearchFromValues() {
		// A new form on each call means a price field cleared since the last search is not carried
		// over from the earlier form.
		mSearchForm = new SearchForm();

		EditText formQuery = findViewById(R.id.formQuery);
		mSearchForm.setQuery(formQuery.getText().toString());

		EditText priceFromEditText = findViewById(R.id.priceFrom);
		EditText priceToEditText = findViewById(R.id.priceTo);
		CheckBox inStockCheckBox = findViewById(R.id.inStock);
		CheckBox isFreeShippingCheckBox = findViewById(R.id.isFreeShipping);
		Spinner sortBySpinner = findViewById(R.id.sort_by);

		// An empty price field skips the setter. Text that Float.parseFloat rejects, such as
		// "12,5", is logged and leaves that bound unset, and the search still runs.
		if (priceFromEditText.getText().toString().length() != 0) {
			try {
				mSearchForm.setPriceFrom(Float.parseFloat(priceFromEditText.getText().toString()));
			} catch (NumberFormatException e) {
				Log.e(LOG_TAG, "priceFrom NumberFormatException: " + e.getMessage());
			}
		}

		if (priceToEditText.getText().toString().length() != 0) {
			try {
				mSearchForm.setPriceTo(Float.parseFloat(priceToEditText.getText().toString()));
			} catch (NumberFormatException e) {
				Log.e(LOG_TAG, "priceTo NumberFormatException: " + e.getMessage());
			}
		}

		mSearchForm.setInStock(inStockCheckBox.isChecked());
		mSearchForm.setFreeShipping(isFreeShippingCheckBox.isChecked());


		TypedArray sortValues = getResources().obtainTypedArray(R.array.form_sort_values);
		// The selected label's position indexes the values array, so the third label picks the
		// third value. recycle releases the TypedArray after the single read.
		mSearchForm.setSortBy(sortValues.getString(sortBySpinner.getSelectedItemPosition()));
		sortValues.recycle();
	}

	private void startSearch() {
		initSearchFromValues();
		// With an empty query, nothing happens: the old results, the counter and the keyboard stay
		// as they were.
		if (!"".equals(mSearchForm.getQuery())) {
			// Clearing before page 1 keeps results of the previous query from mixing with the new
			// ones.
			mProductAdapter.clear();
			EditText formQuery = findViewById(R.id.formQuery);
			GeneralUtil.hideKeyboard(formQuery, getApplicationContext());

			// Increase search counter
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			// The count defaults to 0 and is incremented before saving, so the first search stores
			// 1. apply writes it asynchronously.
			int countSearches = preferences.getInt(KEY_COUNT_SEARCHES, 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(KEY_COUNT_SEARCHES, ++countSearches);
			editor.apply();
			Log.d(LOG_TAG, KEY_COUNT_SEARCHES + " = " + countSearches);

			Log.d(LOG_TAG, "isLoaded INTERSTITIAL = " + mInterstitialAd.isLoaded());
			loadProducts(1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Negative positions are ignored. Any other position is used as the index into
		// mProductAdapter.
		if (position >= 0) {
			Product product = mProductAdapter.getItem(position);
			Intent intent = new Intent(this, PreviewActivity.class);
			// The product's short URL and name travel to PreviewActivity as the "url" and "name"
			// extras.
			intent.putExtra("url", Uri.parse(product.getShortUrl()).toString());
			intent.putExtra("name", product.getName());
			startActivity(intent);
		}
	}

	private void loadProducts(int page) {
		// Hide banner from top
		mHomeBanner.setVisibility(View.GONE);

		if (page == 1) {
			TextView emptyView = (TextView) mProductListView.getEmptyView();
			emptyView.setText("");

			// Forcing the flag to true ensures setListShown(false) sees a change and always fades
			// in the progress container, even if it was already showing.
			mListShown = true;
			setListShown(false);
		}

		// The form is null only when a page is requested before any startSearch. In that case the
		// form is read from the current fields.
		if (mSearchForm == null) {
			initSearchFromValues();
		}

		// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a superseded
		// request cannot append stale products.
		if (mSearchTask != null) {
			// Cancel async tasks if it is already running
			mSearchTask.cancel(true);
		}
		// The page is boxed to an Integer, and doInBackground casts it back.
		mSearchTask = new SearchTask().execute(page);
	}

	private class SearchTask extends AsyncTask<Object, Object, SearchResponse> {

		private final static String LOG_TAG = "SearchTask";

		private TextView emptyView;

		private SearchTask() {
			// The empty view is captured on the UI thread when the task is created, and
			// onPostExecute writes its message into it.
			emptyView = (TextView) mProductListView.getEmptyView();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Re-show footer view while loading
			if (mFooterView != null) {
				mFooterView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected SearchResponse doInBackground(Object... params) {
			// Runs on a background thread and reads mSearchForm, which the UI thread replaces on
			// each new search.
			return SearchApi.search(mSearchForm, (Integer) params[0]);
		}

		@Override
		protected void onPostExecute(SearchResponse searchResponse) {
			if (mFooterView != null) {
				mFooterView.setVisibility(View.GONE);
			}
			// A null response, an invalid one and an empty product list each set a message and
			// reveal the list container so that the empty view can show. Only a response with
			// products reaches addAll.
			if (searchResponse == null) {
				Log.e(LOG_TAG, "onPostExecute(). Response is null");
				emptyView.setText(R.string.search_internal_error);
				setListShown(true);
			} else if (!searchResponse.isValid()) {
				Log.e(LOG_TAG, "onPostExecute(). Response is invalid");
				emptyView.setText(R.string.search_internal_error);
				setListShown(true);
			} else if (searchResponse.getProducts().size() == 0) {
				Log.d(LOG_TAG, "onPostExecute(). Products were not found");
				emptyView.setText(R.string.search_result_empty);
				setListShown(true);
			} else {
				// The list is revealed before the products are appended, so the fade-in and the
				// new rows appear together.
				setListShown(true);
				mProductAdapter.addAll(searchResponse.getProducts());
			}
		}
	}

	/**
	 * Cross-fades between the progress and list containers. The hidden list becomes INVISIBLE and
	 * keeps its layout space, while the hidden progress container becomes GONE.
	 */
	private void setListShown(boolean shown) {
		if (mListShown != shown) {
			mListShown = shown;
			if (shown) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
						this, android.R.anim.fade_out));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(
						this, android.R.anim.fade_in));
				mProgressContainer.setVisibility(View.GONE);
				mListContainer.setVisibility(View.VISIBLE);
			} else {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
						this, android.R.anim.fade_in));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(
						this, android.R.anim.fade_out));
				mProgressContainer.setVisibility(View.VISIBLE);
				mListContainer.setVisibility(View.INVISIBLE);
			}
		}
	}
}
