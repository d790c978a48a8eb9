/*
 * Lets a stack written against Apache HttpClient serve as a BaseHttpStack. executeRequest runs the
 * wrapped request, then rebuilds the Apache response as a Volley HttpResponse from the status
 * code, the headers in their original order and, when there is an entity, its length and content
 * stream. The result is built only after the whole Apache response has been read into these parts.
 * Connect timeouts and bodies too long for an int are reported as IOExceptions.
 */
package com.mopub.volley.toolbox;

import com.mopub.volley.AuthFailureError;
import com.mopub.volley.Request;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

// Adapts an Apache-based HttpStack to BaseHttpStack.
class AdaptedHttpStack extends BaseHttpStack {
    /**
     * Wrapped Apache-based stack that performs the request.
     */
    private final HttpStack httpStack;
    
    AdaptedHttpStack(HttpStack httpStack) {
        this.httpStack = httpStack;
    }
    
    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        org.apache.http.HttpResponse apacheResponse;
        try {
            // AuthFailureError and other IOExceptions from the wrapped stack pass through
            // unchanged; only ConnectTimeoutException is translated.
            apacheResponse = httpStack.performRequest(request, additionalHeaders);
        } catch (ConnectTimeoutException e) {
            // Report connect timeouts as SocketTimeoutException.
            throw new SocketTimeoutException(e.getMessage());
        }
        
        // Only the numeric status is kept; the reason phrase is dropped.
        int statusCode = apacheResponse.getStatusLine().getStatusCode();
        
        Header[] apacheHeaders = apacheResponse.getAllHeaders();
        // Copies every header in response order into Volley headers, with the list sized to the
        // header count.
        List<com.mopub.volley.Header> headers = new ArrayList<com.mopub.volley.Header>(apacheHeaders.length);
        for (Header apacheHeader : apacheHeaders) {
            headers.add(new com.mopub.volley.Header(apacheHeader.getName(), apacheHeader.getValue()));
        }
        if (apacheResponse.getEntity() == null) {
            // With no entity, the response has no body and no length.
            return new HttpResponse(statusCode, headers);
        }
        
        final long contentLength = apacheResponse.getEntity().getContentLength();
        // The length must fit in an int. For example, 3,000,000,000 bytes is over 2,147,483,647
        // and is rejected. An unknown length of -1 passes unchanged.
        if ((int) contentLength != contentLength) {
            throw new IOException("Response too large: " + contentLength);
        }
        // The length is read from the entity again; the check above ensures the cast to int loses
        // nothing. The content stream is handed over open, so whoever consumes the HttpResponse
        // must read and close it.
        return new HttpResponse(statusCode, headers, (int) apacheResponse.getEntity().getContentLength(), apacheResponse.getEntity().getContent());
    }
}
