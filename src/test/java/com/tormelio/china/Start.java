package com.tormelio.china;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import catalog.CatalogServer;

/**
 * Starts the app under Robolectric, its host here, and draws the search screen into
 * target/screen.png. With -Dquery=... it first searches for that in the catalog stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
		String query = System.getProperty("query");
		if (query != null) {
			CatalogServer.start();
			((EditText) activity.findViewById(R.id.formQuery)).setText(query);
			activity.findViewById(R.id.btnSearch).performClick();
			SearchActivityTest.finishTasks();
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
