/*
 * Builds a form that sends the typed name through the generated NameServer client and lists the
 * saved names below it. A successful save reports the saved name, empties the box and reloads the
 * list. A failure shows the HTTP status and text when the reply was an error status, or only the
 * message otherwise. The list is also loaded once when the view is built.
 */
package org.calvovio.example.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import org.calvovio.client.server.AsyncCallback;
import org.calvovio.client.server.HTTPException;
import org.calvovio.client.ui.Page;

/**
 * Enter a name and save it; the saved names are listed below, and a refusal is shown.
 */
public class NamesPage extends Page {
	/**
	 * Static, so one generated client serves every page instance.
	 */
	private static final NameServer server = GWT.create(NameServer.class);

	private final TextBox name = new TextBox();
	private final Label message = new Label();
	private final FlowPanel names = new FlowPanel();

	@Override
	protected Widget createView() {
		final FlowPanel view = new FlowPanel();
		view.add(new Label("Name:"));
		view.add(name);
		view.add(new Button("Save", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				server.save(name.getText(), new AsyncCallback<Name>() {
					@Override
					public void onSuccess(Name saved) {
						message.setText("Saved " + saved.getName());
						name.setText("");
						list();
					}

					@Override
					public void onFailure(Throwable caught) {
						// Keeps the base callback's own failure handling, then shows the page's
						// message.
						super.onFailure(caught);
						// A refusal from the server, such as the 400 sent for an empty name,
						// arrives as an HTTPException carrying its status code.
						if (caught instanceof HTTPException) {
							message.setText("Refused: " + ((HTTPException) caught).getStatusCode() + " "
									+ caught.getMessage());
						} else {
							message.setText("Failed: " + caught.getMessage());
						}
					}
				});
			}
		}));
		view.add(message);
		view.add(new Label("Saved names:"));
		view.add(names);
		list();
		return view;
	}

	/**
	 * Only onSuccess is overridden, so a failed listing leaves the labels already shown in place.
	 */
	private void list() {
		server.list(new AsyncCallback<Iterable<Name>>() {
			@Override
			public void onSuccess(Iterable<Name> saved) {
				// Clearing first stops each reload from adding a second copy of names already
				// shown.
				names.clear();
				for (Name each : saved) {
					names.add(new Label(each.getName()));
				}
			}
		});
	}
}
