/*
 * Routes GWT log records to the browser console, formatted by LogFormatter.
 */
package org.calvovio.client.logger;

import com.google.gwt.logging.client.ConsoleLogHandler;

public class CustomConsoleLogHandler extends ConsoleLogHandler {

    public CustomConsoleLogHandler(){
        setFormatter(new LogFormatter());
    }
}
