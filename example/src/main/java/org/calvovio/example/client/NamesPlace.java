/*
 * The example's only place: its page is NamesPage, and its tokenizer turns any token under the
 * "names" prefix into a new NamesPlace and writes back an empty token.
 */
package org.calvovio.example.client;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import org.calvovio.client.places.SimplePlace;

/**
 * The one place of the example: its activity is the names page.
 */
public class NamesPlace extends SimplePlace {
	@Override
	public Activity createActivity() {
		return new NamesPage();
	}

	@Prefix("names")
	public static class Tokenizer implements PlaceTokenizer<NamesPlace> {
		@Override
		public NamesPlace getPlace(String token) {
			// The token is ignored because the place holds no state.
			return new NamesPlace();
		}

		@Override
		public String getToken(NamesPlace place) {
			return "";
		}
	}
}
