/*
 * Base for JSON servers that send form-encoded requests over XMLHttpRequest and pass the parsed
 * result to an AsyncCallback. A JSONRequest is set up through its setters. Its send method opens
 * the request, replays any copy kept in local storage under the cache id, and sets
 * If-Modified-Since from the known timestamp. When the request completes, a 200 body is parsed,
 * stored through the JSONCache and passed on. A 304 is only logged, while other statuses and
 * browser-level failures go to onFailure. Every request of a server shares the server's storage
 * field.
 */
package org.calvovio.client.server;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptException;
import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.TimeZone;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.storage.client.Storage;
import com.google.gwt.xhr.client.ReadyStateChangeHandler;
import com.google.gwt.xhr.client.XMLHttpRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.calvovio.client.parser.JSONCache;
import org.calvovio.client.parser.JSONParser;
import org.calvovio.logger.Log;

public abstract class AbstractJSONServer implements JSONServer {

	/**
	 * Formats If-Modified-Since values in the HTTP date style; it is always paired with the UTC
	 * zone below, so the printed zone matches the time.
	 */
	private final static DateTimeFormat format = DateTimeFormat.getFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
	private final static TimeZone UTC = TimeZone.createTimeZone(0);

	/**
	 * A single request whose fields start as POST, with no parameters, no cache and no timestamp;
	 * the setters are meant to be called before send.
	 */
	protected class JSONRequest<U> {
		/**
		 * Milliseconds since the epoch; 0 means unknown, and then no If-Modified-Since header is
		 * sent.
		 */
		protected long modified = 0;
		protected String httpMethod = "POST";
		protected String url = null;
		protected String cacheId = null;
		protected JSONParser<U> parser = null;
		protected JSONCache<U> cache = null;
		/**
		 * Built up by setParameter; null means there is no body, which selects the text/plain
		 * content type and the no-argument send.
		 */
		protected StringBuffer requestData = null;
		/**
		 * Reused on each send to format the timestamp, so no new Date is created.
		 */
		protected final Date modifiedDate = new Date();

		public JSONRequest(String path) {
			url = path;
		}

		/**
		 * Headers can only be set after open, so open comes first. The stored copy is read before
		 * the If-Modified-Since step because it may fill in modified from the cache's timestamp. A
		 * stored item makes onSuccess run synchronously inside send, and a later 200 calls it
		 * again with the fresh result.
		 */
		public void send(final AsyncCallback<U> callback) {
			final XMLHttpRequest xmlHttpRequest = XMLHttpRequest.create();

			xmlHttpRequest.open(httpMethod, url);

			Log.info("Request: " + url);

			if (requestData != null) {
				Log.info("Request: " + URL.decodeQueryString(requestData.toString()));
				xmlHttpRequest.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			} else {
				xmlHttpRequest.setRequestHeader("Content-Type", "text/plain; charset=utf-8");
			}

			// The parser must be set whenever cacheId is, because the stored text is rebuilt with
			// it.
			if (cacheId != null) {
				String storedItem = storage.getItem(cacheId);
				if (storedItem != null) {
					JSONValue value = com.google.gwt.json.client.JSONParser.parseStrict(storedItem);
					U result = parser.parse(value);
					// A value given to setLastModified takes precedence; the cache's timestamp is
					// used only when none was given.
					if (modified == 0 && cache != null) {
						modified = cache.getTimestamp(result);
					}
					Log.info("Response: Cached Response. Last Modified " + modified);
					callback.onSuccess(result);
				}
			}

			// Set If Modified Since
			if (modified != 0) {
				// For example, modified 0 sends no header, while any other value is written as a
				// UTC HTTP date, so the server can answer 304.
				modifiedDate.setTime(modified);
				xmlHttpRequest.setRequestHeader("If-Modified-Since", format.format(modifiedDate, UTC));
			}

			xmlHttpRequest.setOnReadyStateChange(new ReadyStateChangeHandler() {

				@Override
				public void onReadyStateChange(XMLHttpRequest response) {

					if (response.getReadyState() == XMLHttpRequest.DONE) {
						// Detaching the handler once the request is DONE stops it from firing
						// again.
						response.clearOnReadyStateChange();

						// This check runs first: a status of 0, or an exception while reading the
						// status, counts as a failure before any status code is compared.
						String errorMsg = getBrowserSpecificFailure(response);
						if (errorMsg != null) {
							Throwable exception = new RuntimeException(errorMsg);
							callback.onFailure(exception);
						} else if (xmlHttpRequest.getStatus() == 200) {
							JSONValue value = com.google.gwt.json.client.JSONParser.parseStrict(xmlHttpRequest.getResponseText());
							U result = parser.parse(value);
							Log.info("Response: " + xmlHttpRequest.getResponseText());
							if (cache != null) {
								// Only 200 responses are written to storage, keyed as the
								// JSONCache decides, so a later send can replay them.
								cache.store(storage, result, xmlHttpRequest.getResponseText());
							}
							callback.onSuccess(result);
						} else if (xmlHttpRequest.getStatus() == 304) {
							Log.info("Response: Not Modified");
						} else {
							Log.error("Response " + xmlHttpRequest.getStatus() + ": " + xmlHttpRequest.getStatusText());
							callback.onFailure(new HTTPException(xmlHttpRequest.getStatus(), xmlHttpRequest.getStatusText()));
						}
					}
				}
			});

			// A JavaScriptException thrown by send is passed to onFailure and does not reach the
			// caller.
			try {
				if (requestData == null) {
					xmlHttpRequest.send();
				} else {
					xmlHttpRequest.send(requestData.toString());
				}
			} catch (JavaScriptException e) {
				callback.onFailure(e);
			}
		}

		public void setCacheId(String id) {
			this.cacheId = id;
		}

		public void setCache(JSONCache<U> cache) {
			this.cache = cache;
		}

		public void setLastModified(long modified) {
			this.modified = modified;
		}

		public void setMethod(Request.Method method) {
			httpMethod = method.name();
		}

		/**
		 * Appends name=value pairs joined by &, encoding only the value; for example, a=1 then b=2
		 * gives a=1&b=2. Setting any parameter switches the request to the form content type.
		 */
		public void setParameter(String name, String value) {
			if (requestData == null) {
				requestData = new StringBuffer();
			} else {
				requestData.append("&");
			}
			requestData.append(name);
			requestData.append("=");
			requestData.append(URL.encodeQueryString(value));
		}

		public void setParser(JSONParser<U> parser) {
			this.parser = parser;
		}
	}

	private final Map<Integer, Date> calltimes = new HashMap<Integer, Date>();
	private boolean offline = false;
	/**
	 * Null when the browser has no local storage.
	 */
	protected Storage storage = Storage.getLocalStorageIfSupported();
	private String hostURL;

	/**
	 * Starts from the module base URL, which setHostURL trims.
	 */
	public AbstractJSONServer() {
		setHostURL(GWT.getModuleBaseURL());
	}

	/**
	 * Returns a message when reading the status throws or when the status is 0, and null
	 * otherwise.
	 */
	private native String getBrowserSpecificFailure(XMLHttpRequest jso) /*-{
		var status;
	
		try {
			status = jso.status;
		} catch (e) {
			return e.toString();
		}
	
		if (status === 0)
			return "Http Status 0";
		return null;
	}-*/;

	@Override
	public <T> T get(Class<T> clazz, String id) {
		return null;
	}

	public String getHostURL() {
		return hostURL;
	}

	@Override
	public boolean isOffline() {
		return offline;
	}

	@Override
	public void setHostURL(String hostURL) {
		// Removes a trailing module-name segment but keeps the slash before it: with module mod,
		// /app/mod/ becomes /app/, and any other URL is kept as given.
		if (hostURL.endsWith(GWT.getModuleName() + "/")) {
			this.hostURL = hostURL.substring(0, hostURL.length() - GWT.getModuleName().length() - 1);
		} else {
			this.hostURL = hostURL;
		}
	}

	@Override
	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	@Override
	public void store(Object newThing) {
	}
}
