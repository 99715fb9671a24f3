/*
 * Checks that SearchApi.search sends every bound set on a SearchForm. CatalogServer applies the
 * query, price range, stock and free-shipping filters and the descending price sort, so only two
 * products pass, in that order.
 */
package com.tormelio.china.api;

import static org.junit.Assert.assertEquals;

import com.tormelio.china.api.model.Product;
import com.tormelio.china.model.SearchForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import catalog.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class SearchApiTest {

	@Test
	public void asksForEveryBoundOfTheForm() throws Exception {
		CatalogServer.start();
		SearchForm form = new SearchForm();
		form.setQuery("phone");
		form.setPriceFrom(10);
		form.setPriceTo(200);
		form.setInStock(true);
		form.setFreeShipping(true);
		form.setSortBy("price_desc");
		List<String> names = new ArrayList<>();
		for (Product product : SearchApi.search(form, 1).getProducts()) {
			names.add(product.getName());
		}
		// The order shows that the sort key reached the server.
		assertEquals(List.of("Smart Phone X1 64GB", "Phone Charger 20W"), names);
	}
}
