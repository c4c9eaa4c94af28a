package org.calvovio.client.logger;

public class GoogleUniversalAnalytics {
    public GoogleUniversalAnalytics(final String userAccount){
        init(userAccount);
    }
    private native void init(final String userAccount) /*-{
	  $wnd.ga('create', userAccount, 'auto');
	}-*/;

    /**
     * Calls the page's global ga function, which must already be defined on the window.
     */
    public native void trackPageview()/*-{console.log('pageview');
	  $wnd.ga('send', 'pageview');
	}-*/;

    public native void trackPageview(final String path) /*-{console.log(path);
    	  $wnd.ga('send', 'pageview', path);
    	}-*/;
}
