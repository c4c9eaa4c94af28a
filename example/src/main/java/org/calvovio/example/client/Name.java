package org.calvovio.example.client;

import com.googlecode.objectify.annotation.Entity;
import com.googlecode.objectify.annotation.Id;

/**
 * A saved name: a datastore entity on the server, parsed by a generated parser in the browser.
 */
@Entity
public class Name {
	@Id
	private String id;
	private String name;

	public Name() {
	}

	public Name(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
