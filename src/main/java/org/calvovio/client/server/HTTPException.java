package org.calvovio.client.server;

/**
 * An HTTP reply with an error status; the status text is the message.
 */
public class HTTPException extends Exception {
	private int statusCode;

	public HTTPException(int statusCode, String statusText) {
		super(statusText);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
