/*
 * Writes GWT log records to the system log output, formatted by LogFormatter.
 */
package org.calvovio.client.logger;

import com.google.gwt.logging.client.SystemLogHandler;

public class CustomSysLogHandler extends SystemLogHandler {

    public CustomSysLogHandler() {
        setFormatter(new LogFormatter());
    }
}
