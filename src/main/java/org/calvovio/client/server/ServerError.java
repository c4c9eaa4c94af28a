/*
 * Describes a failed server call, built either from an HTTP response, keeping its status and body,
 * or from a thrown exception.
 */
package org.calvovio.client.server;

import com.google.gwt.http.client.Response;

public class ServerError {
	private final String response;
	private final int statusCode;
	private final String statusText;
	private final Throwable throwable;

	public ServerError(Response response) {
		statusCode = response.getStatusCode();
		statusText = response.getStatusText();
		throwable = null;
		this.response = response.getText();
	}

	/**
	 * There is no HTTP status here, so statusCode is -1, the status text is the exception message
	 * (which may be null), and the response stays null.
	 */
	public ServerError(Throwable throwable) {
		statusCode = -1;
		statusText = throwable.getMessage();
		response = null;
		this.throwable = throwable;
	}

	public String getResponse() {
		return response;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusText() {
		return statusText;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
