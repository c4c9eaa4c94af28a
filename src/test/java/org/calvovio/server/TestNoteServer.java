/*
 * Implements NoteServer on ObjectifyJSONServerImpl, so that JSONServerDispatcher can run it over
 * the datastore. Every method except crash answers through its callback; crash throws instead. The
 * static block registers Note with Objectify when the class loads, before any method touches the
 * datastore.
 */
package org.calvovio.server;

import com.googlecode.objectify.ObjectifyService;

import java.util.ArrayList;
import java.util.List;

import org.calvovio.client.server.AsyncCallback;

/**
 * The dispatcher's server in the server tests, over the local datastore.
 */
public class TestNoteServer extends ObjectifyJSONServerImpl implements NoteServer
{
	static
	{
		ObjectifyService.register(Note.class);
	}

	@Override
	public Class<?> getServerInterface()
	{
		return NoteServer.class;
	}

	@Override
	public void save(Note note, AsyncCallback<Note> callback)
	{
		// An id is allocated only when missing, so saving an existing note keeps its id.
		if (note.id == null)
		{
			note.id = allocateID(Note.class);
		}
		store(note);
		callback.onSuccess(note);
	}

	@Override
	public void getNote(String id, AsyncCallback<Note> callback)
	{
		callback.onSuccess(get(Note.class, id));
	}

	@Override
	public void getFull(String id, AsyncCallback<Note> callback)
	{
		getNote(id, callback);
	}

	@Override
	public void remove(String id, AsyncCallback<Note> callback)
	{
		delete(get(Note.class, id));
		// Removal answers null, since there is no note left to return.
		callback.onSuccess(null);
	}

	@Override
	public void removeAll(List<String> ids, AsyncCallback<Note> callback)
	{
		List<Note> notes = new ArrayList<Note>();
		for (String id : ids)
		{
			notes.add(get(Note.class, id));
		}
		delete(notes);
		callback.onSuccess(null);
	}

	@Override
	public void all(AsyncCallback<List<Note>> callback)
	{
		List<Note> notes = new ArrayList<Note>();
		// get with only a class iterates over every stored Note.
		for (Note note : get(Note.class))
		{
			notes.add(note);
		}
		callback.onSuccess(notes);
	}

	@Override
	public void refuse(AsyncCallback<Note> callback)
	{
		// The message "No entry" comes back as the 403 response body.
		callback.onFailure(new JSONServletException(403, "No entry", false));
	}

	@Override
	public void crash(AsyncCallback<Note> callback)
	{
		// The exception escapes the callback, and the dispatcher answers it with a 500.
		throw new IllegalStateException("crash");
	}
}
