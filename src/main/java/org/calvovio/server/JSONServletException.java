/*
 * Checked exception carrying an HTTP status. JSONServerCallback.onFailure sets that status and
 * writes the message as the body, followed by the stack trace unless the flag is cleared.
 */
package org.calvovio.server;

public class JSONServletException extends Exception
{
	private int code;
	/**
	 * Only the (code, message, boolean) constructor can clear this flag.
	 */
	private boolean stackTrace = true;

	public JSONServletException(int code)
	{
		this.code = code;
	}

	public JSONServletException(int code, String message)
	{
		super(message);
		this.code = code;
	}

    public JSONServletException(int code, String message, boolean stackTrace)
    {
        super(message);
        this.code = code;
        this.stackTrace = stackTrace;
    }

    public JSONServletException(int code, String message, Throwable cause)
	{
		super(message, cause);
		this.code = code;
	}

	public JSONServletException(int code, Throwable cause)
	{
		super(cause);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	public boolean shouldPrintStackTrace()
	{
		return stackTrace;
	}
}
