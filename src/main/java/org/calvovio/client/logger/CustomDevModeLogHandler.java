/*
 * Sends GWT log records to the development-mode log, formatted by LogFormatter.
 */
package org.calvovio.client.logger;

import com.google.gwt.logging.client.DevelopmentModeLogHandler;

public class CustomDevModeLogHandler extends DevelopmentModeLogHandler {

    public CustomDevModeLogHandler(){
        setFormatter(new LogFormatter());
    }
}
