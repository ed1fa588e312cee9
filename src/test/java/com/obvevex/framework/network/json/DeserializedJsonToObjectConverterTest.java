/*
 * Feeds a TResponse-shaped JSON text through DeserializedJsonToObjectConverter. Objects with a
 * __type key become that model class, with fields filled by JSON name; objects without one stay
 * LinkedHashMaps.
 */
package com.obvevex.framework.network.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;

import com.obvevex.framework.network.model.FMDialog;
import com.obvevex.framework.network.model.InitResponse;
import com.obvevex.framework.network.model.base.TResponse;

public class DeserializedJsonToObjectConverterTest {

	@Test
	public void traceAnswerBecomesTypedObjects() {
		String json = "{\"__type\":\"TResponse\",\"SessionID\":\"s-1\",\"MethodID\":0,\"StatusCode\":0,\"Message\":\"OK\","
				+ "\"Data\":[{\"__type\":\"InitResponse\",\"Params\":{\"SenderId\":\"123\",\"Beacons\":[\"U1\",\"U2\"]}},"
				+ "{\"__type\":\"FMDialog\",\"Title\":\"Kampanya\",\"Message\":\"%20 indirim\",\"Priority\":1},"
				+ "{\"PP\":{\"A\":\"a3\"}}]}";
		Object result = new DeserializedJsonToObjectConverter().convertJsonToObject(json);
		TResponse response = (TResponse) result;
		assertEquals("s-1", response.SessionID);
		assertEquals("OK", response.Message);
		List<Object> data = response.getData();
		// Data keeps all three items in their order, typed or not.
		assertEquals(3, data.size());

		InitResponse init = (InitResponse) data.get(0);
		// Params stays a map, holding the string as given and the JSON array as a List.
		assertEquals("123", init.Params.get("SenderId"));
		assertEquals(2, ((List<?>) init.Params.get("Beacons")).size());

		FMDialog dialog = (FMDialog) data.get(1);
		assertEquals("Kampanya", dialog.Title);
		// The text with the percent sign is kept as given, not URL-decoded.
		assertEquals("%20 indirim", dialog.Message);

		assertTrue(data.get(2) instanceof LinkedHashMap);
		// Nested untyped objects are maps too.
		assertEquals("a3", ((LinkedHashMap<?, ?>) ((LinkedHashMap<?, ?>) data.get(2)).get("PP")).get("A"));
	}
}
