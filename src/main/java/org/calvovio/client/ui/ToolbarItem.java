package org.calvovio.client.ui;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.UIObject;

/**
 * A toolbar button that shows an image and a text; it can be clicked only while enabled.
 */
public class ToolbarItem extends Button {
	private final Element image = Document.get().createImageElement();
	private final Element text = Document.get().createSpanElement();

	public ToolbarItem() {
		getElement().appendChild(image);
		getElement().appendChild(text);
	}

	public void hideImage() {
		UIObject.setVisible(image, false);
	}

	@Override
	public void setText(String text) {
		this.text.setInnerText(text);
	}
}
