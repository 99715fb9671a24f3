/*
 * Tests HttpUtil in two steps: buildUrl turns a path and name-value pairs into a catalog URL, and
 * retrieveStream fetches that URL from CatalogServer so that Gson can read the answer into a
 * SearchResponse.
 */
package com.tormelio.china.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.tormelio.china.api.model.SearchResponse;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import catalog.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	@Test
	public void buildsACatalogUrlAndRetrievesIt() throws Exception {
		CatalogServer.start();
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("q", "phone case"));
		params.add(new BasicNameValuePair("currency", "RUB"));
		String url = HttpUtil.buildUrl(RuntimeEnvironment.getApplication(), "/api/products.php", params);
		// The pairs keep their order and the space is form-encoded as "+"; the fixed parameters
		// follow them, and the rest of the URL after "device" is not compared.
		assertTrue(url, url.startsWith("http://catalog.example/api/products.php"
				+ "?q=phone+case&currency=RUB&apikey=YOUR_API_KEY&app=apc&lang=en&vcode=1&device"));

		SearchResponse response = new Gson().fromJson(
				new InputStreamReader(HttpUtil.retrieveStream(url)), SearchResponse.class);
		assertEquals(1, response.getProducts().size());
		assertEquals("RUB", response.getProducts().get(0).getCurrency());
		// 427.5 is the product's USD price times the RUB rate of 95, so the product costs 4.50
		// USD.
		assertEquals(427.5f, response.getProducts().get(0).getPrice(), 0);
	}
}
