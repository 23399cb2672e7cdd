package com.allelor.framework.utils.net.http.request;

import com.squareup.okhttp.internal.framed.Header;

public class HttpRequestHeaderItem {
    /**
     * The one-argument constructor always sets this to false; both fields are fixed once
     * constructed.
     */
    public final boolean overwrite;
    public final Header header;
    public HttpRequestHeaderItem(Header header) {
        this.overwrite = false;
        this.header=header;
    }
    /**
     * Creates an item for the given header, optionally overwriting an existing one
     *
     */
    public HttpRequestHeaderItem(Header header,boolean overwrite) {
        this.overwrite=overwrite;
        this.header=header;
    }

}
