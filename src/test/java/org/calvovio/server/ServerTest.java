package org.calvovio.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.appengine.tools.development.testing.LocalDatastoreServiceTestConfig;
import com.google.appengine.tools.development.testing.LocalServiceTestHelper;
import com.google.apphosting.api.ApiProxy;
import com.googlecode.objectify.ObjectifyService;
import com.googlecode.objectify.Ref;
import com.googlecode.objectify.annotation.Parent;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.calvovio.client.parser.ParseGroup;
import org.calvovio.parser.Parser;
import org.calvovio.parser.gson.GsonParserFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JSONServerDispatcher on Jetty over the local datastore, called through a Proxy
 * over JSONServerHandler; and the Gson parsers.
 */
public class ServerTest
{
	/**
	 * Set up in start and torn down in stop, so one datastore lasts for the whole class.
	 */
	private static final LocalServiceTestHelper helper = new LocalServiceTestHelper(new LocalDatastoreServiceTestConfig());
	private static Server jetty;
	private static String base;
	private static NoteServer client;

	/** Keeps what the server answered. */
	private static class Result<T> extends ModifiedCallback<T>
	{
		T value;
		Throwable failure;

		/**
		 * The tests pass 0 for a plain call and a note's modified time to ask for a 304 when
		 * nothing changed since.
		 */
		Result(long lastModified)
		{
			super(lastModified);
		}

		@Override
		public void onSuccess(T value)
		{
			this.value = value;
		}

		@Override
		public void onFailure(Throwable caught)
		{
			failure = caught;
		}
	}

	@BeforeClass
	public static void start() throws Exception
	{
		helper.setUp();
		// Jetty's request threads see the datastore through the test thread's environment.
		final ApiProxy.Environment environment = ApiProxy.getCurrentEnvironment();
		ApiProxy.setEnvironmentFactory(() -> environment);
		ObjectifyService.register(Note.class);

		// Port 0 lets the system pick a free port; the real port is read back from the connector
		// once Jetty has started.
		jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		// The dispatcher takes its server class and parser factory by class name from these init
		// parameters.
		ServletHolder holder = context.addServlet(JSONServerDispatcher.class, "/api/*");
		holder.setInitParameter("server", TestNoteServer.class.getName());
		holder.setInitParameter("parserFactory", GsonParserFactory.class.getName());
		jetty.setHandler(context);
		jetty.start();
		base = "http://127.0.0.1:" + ((ServerConnector)jetty.getConnectors()[0]).getLocalPort() + "/";

		// Every NoteServer call on this proxy goes to JSONServerHandler, which sends it to the
		// host URL set next.
		client = (NoteServer)Proxy.newProxyInstance(NoteServer.class.getClassLoader(), new Class<?>[] { NoteServer.class },
				new JSONServerHandler());
		client.setHostURL(base);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// Jetty stops before the datastore its request threads use is torn down.
		jetty.stop();
		helper.tearDown();
	}

	private static <T> T value(Result<T> result)
	{
		if (result.failure != null)
		{
			throw new AssertionError(result.failure);
		}
		return result.value;
	}

	/**
	 * A null id makes the server allocate one, and the fixed modified time is what the 304 test
	 * compares against. Returns the server's copy, which carries the new id.
	 */
	private static Note saved(String text)
	{
		Note note = new Note(null, text);
		note.detail = text + " detail";
		note.modified = new Date(1394029800000L);
		Result<Note> result = new Result<Note>(0);
		client.save(note, result);
		return value(result);
	}

	@Test
	public void storeGetAndList()
	{
		Note first = saved("first");
		Note second = saved("second");

		Result<Note> got = new Result<Note>(0);
		client.getNote(second.id, got);
		assertEquals("second", value(got).text);

		Result<List<Note>> all = new Result<List<Note>>(0);
		client.all(all);
		// At least two, not exactly two, because notes from other tests share the datastore.
		assertTrue(value(all).size() >= 2);
		assertTrue(value(all).stream().anyMatch(note -> note.id.equals(first.id) && note.text.equals("first")));

		Note third = saved("third");
		Result<Note> removed = new Result<Note>(0);
		client.remove(first.id, removed);
		// Both calls report to one Result; onSuccess never clears failure, so a failure from
		// either call is still caught by value.
		client.removeAll(Arrays.asList(second.id, third.id), removed);
		value(removed);
		for (Note deleted : Arrays.asList(first, second, third))
		{
			Result<Note> gone = new Result<Note>(0);
			client.getNote(deleted.id, gone);
			assertNull(value(gone));
		}
	}

	@Test
	public void parseGroupFieldsOnlyForTheirMethod()
	{
		// Saved here: the save method has no parse group, so it reads no grouped field.
		Note note = new Note("g1", "grouped");
		note.detail = "grouped detail";
		// Saved straight through Objectify, so detail reaches the datastore.
		ObjectifyService.ofy().save().entity(note).now();

		Result<Note> plain = new Result<Note>(0);
		client.getNote(note.id, plain);
		assertNull(value(plain).detail);

		Result<Note> full = new Result<Note>(0);
		client.getFull(note.id, full);
		assertEquals("grouped detail", value(full).detail);
		// The dispatcher records each method's parse group in a MethodParseGroup entity keyed by
		// its request path.
		assertEquals("full", ObjectifyService.ofy().load().type(MethodParseGroup.class).id("/notes/full").now().getParseGroup());
	}

	@Test
	public void notModifiedSinceAnswers304()
	{
		Note note = saved("dated");

		Result<Note> current = new Result<Note>(note.modified.getTime());
		client.getNote(note.id, current);
		// The handler passes a 304 on to onSuccess, with no body to decode.
		assertNull(value(current));

		// One second older than the stored time, so the server sends the full note.
		Result<Note> older = new Result<Note>(note.modified.getTime() - 1000);
		client.getNote(note.id, older);
		assertEquals("dated", value(older).text);
	}

	@Test
	public void failuresAnswerTheirStatus() throws Exception
	{
		// A raw connection, without the proxy, shows the status code and the body, which holds the
		// exception's message.
		HttpURLConnection refused = (HttpURLConnection)new URL(base + "api/refuse").openConnection();
		assertEquals(403, refused.getResponseCode());
		assertEquals("No entry", JSONServerHandler.read(refused.getErrorStream(), 100));

		HttpURLConnection crashed = (HttpURLConnection)new URL(base + "api/crash").openConnection();
		assertEquals(500, crashed.getResponseCode());

		Result<Note> refusedCall = new Result<Note>(0);
		client.refuse(refusedCall);
		// Through the proxy, the status shows up in the failure's message.
		assertTrue(String.valueOf(refusedCall.failure), refusedCall.failure.getMessage().contains("403"));

		NoteServer lost = (NoteServer)Proxy.newProxyInstance(NoteServer.class.getClassLoader(),
				new Class<?>[] { NoteServer.class }, new JSONServerHandler());
		lost.setHostURL(base + "api/unknown/");
		Result<Note> unknown = new Result<Note>(0);
		lost.getNote("x", unknown);
		// A proxy aimed at an unknown path fails with a 500.
		assertTrue(String.valueOf(unknown.failure), unknown.failure.getMessage().contains("500"));
	}

	/** Parse groups, @Parent, Refs and dates, as Gson writes and reads them. */
	static class Memo
	{
		@Parent
		String owner;
		@ParseGroup("full")
		String detail;
		Ref<Note> note;
		Date when;
	}

	@Test
	public void gsonParsers()
	{
		Note target = new Note("t1", "saved");
		ObjectifyService.ofy().save().entity(target).now();
		String text = "{\"owner\":\"o\",\"detail\":\"d\",\"note\":{\"id\":\"t1\",\"text\":\"sent\"},\"when\":\"2014-03-05 14:30:00\"}";

		Parser plain = new GsonParserFactory().create(null);
		Memo plainMemo = plain.parse(Memo.class, text);
		// The @Parent field is neither read nor written by either parser.
		assertNull(plainMemo.owner);
		assertNull(plainMemo.detail);
		// The Ref is loaded by its id from the datastore, so the text is the stored "saved", not
		// the sent "sent".
		assertEquals("saved", plainMemo.note.get().text);
		plainMemo.owner = "o";
		plainMemo.detail = "d";
		assertEquals("{\"note\":{\"id\":\"t1\",\"text\":\"saved\"},\"when\":\"2014-03-05 14:30:00\"}", plain.write(plainMemo));

		// With group "full", detail is read and written; owner still is not.
		Parser full = new GsonParserFactory().create("full");
		Memo fullMemo = full.parse(Memo.class, text);
		assertNull(fullMemo.owner);
		assertEquals("d", fullMemo.detail);
		assertEquals("{\"detail\":\"d\",\"note\":{\"id\":\"t1\",\"text\":\"saved\"},\"when\":\"2014-03-05 14:30:00\"}",
				full.write(fullMemo));
	}
}
