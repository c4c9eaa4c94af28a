/*
 * Starts the example on the library's places shell, with a history mapper that knows only the
 * names place's tokenizer and with the names place as the starting place.
 */
package org.calvovio.example.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.place.shared.WithTokenizers;

import org.calvovio.client.places.PlaceEntryPoint;

/**
 * The example's entry point: the library's places shell with the names place.
 */
public class ExampleEntryPoint extends PlaceEntryPoint {

	/**
	 * GWT.create builds this mapper from the tokenizer listed here.
	 */
	@WithTokenizers(NamesPlace.Tokenizer.class)
	public interface Mapper extends PlaceHistoryMapper {
	}

	@Override
	protected PlaceHistoryMapper getHistoryMapper() {
		return GWT.create(Mapper.class);
	}

	@Override
	protected Place getDefaultPlace() {
		return new NamesPlace();
	}
}
