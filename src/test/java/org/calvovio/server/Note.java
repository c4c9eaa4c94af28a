/*
 * Datastore entity with a string id that the server tests save and read; detail belongs to parse
 * group "full", and getModified, marked @Modified, gives the note's modified time.
 */
package org.calvovio.server;

import com.googlecode.objectify.annotation.Entity;
import com.googlecode.objectify.annotation.Id;

import java.util.Date;

import org.calvovio.client.parser.ParseGroup;
import org.calvovio.client.server.Modified;

@Entity
public class Note
{
	@Id
	String id;
	String text;
	@ParseGroup("full")
	String detail;
	Date modified;

	Note()
	{
	}

	Note(String id, String text)
	{
		this.id = id;
		this.text = text;
	}

	@Modified
	public Date getModified()
	{
		return modified;
	}
}
