/*
 * Fetches product details through two bridge calls against the test store catalogue.
 * FetchProductsByIds returns one entry per known id in the order asked and drops unknown ids. When
 * no id is known it answers status 2 with an empty list. GetProuctsByIds returns the store's own
 * detail fields, including micros prices.
 */
package com.melleria.sdk.plug.pay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProductsTest extends PayJobs {

    @Test
    public void productDetailsComeFromTheCatalogueInRequestOrder() throws Exception {
        unity("FetchProductsByIds [\"gem_300\",\"nope\",\"gem_60\"] fetched");
        JSONObject fetched = answer("fetched");
        assertEquals("1", fetched.getString("status"));
        JSONArray products = fetched.getJSONArray("data");
        assertEquals("the unknown id gives none", 2, products.length());
        assertEquals("gem_300", products.getJSONObject(0).getString("productId"));
        // price is given in minor units, so 499 pairs with the displayed $4.99.
        assertEquals("499", products.getJSONObject(0).getString("price"));
        assertEquals("$4.99", products.getJSONObject(0).getString("displayPrice"));
        assertEquals("gem_60", products.getJSONObject(1).getString("productId"));
        assertEquals("USD", products.getJSONObject(1).getString("currency"));

        unity("FetchProductsByIds [\"nope\"] fetched");
        assertEquals("2", answer("fetched").getString("status"));
        assertEquals(0, answer("fetched").getJSONArray("data").length());

        unity("GetProuctsByIds GooglePlugin [\"monthly_card\",\"gem_60\"] got");
        JSONArray details = answer("got").getJSONArray("data");
        assertEquals("monthly_card", details.getJSONObject(0).getString("productId"));
        // Micros are millionths of the currency unit, so 4990000 is 4.99.
        assertEquals(4990000, details.getJSONObject(0).getLong("price_amount_micros"));
        assertEquals("$0.99", details.getJSONObject(1).getString("price"));
        assertEquals("inapp", details.getJSONObject(1).getString("type"));
    }
}
