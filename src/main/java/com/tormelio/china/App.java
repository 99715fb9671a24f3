/*
 * Sets up process-wide state when the application starts: the shared image loader singleton is
 * configured with one placeholder drawable for loading, empty and failed images and with memory
 * caching, and the application context is stored in a static field that any class can read through
 * getAppContext().
 */
package com.tormelio.china;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

// The onCreate() method is called before any other Activity or Service, but it shouldn't have any
// dependency on the Activity UI
public class App extends Application {
	/**
	 * Set only in onCreate, so getAppContext returns null if it is called before the application
	 * object has been created.
	 */
	private static Context context;

	public void onCreate() {
		super.onCreate();

		initImageLoader();

		App.context = getApplicationContext();

		System.setProperty("java.net.preferIPv6Addresses", "false");
	}

	public static Context getAppContext() {
		return App.context;
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_product)
				.showImageForEmptyUri(R.drawable.no_product)
				.showImageOnFail(R.drawable.no_product)
				.cacheInMemory(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
