/*
 * Checks that AdaptedHttpStack carries an Apache HttpClient response from a wrapped stack into
 * Volley's HttpResponse, and turns its failures into the exceptions Volley callers see. Each stack
 * is a lambda with one fixed answer or throw, so no network is used.
 */
package com.mopub.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collections;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class AdaptedHttpStackTest {

    private static HttpResponse execute(final org.apache.http.HttpResponse answer) throws Exception {
        return new AdaptedHttpStack((request, headers) -> answer).executeRequest(null, Collections.<String, String>emptyMap());
    }

    @Test
    public void statusHeadersInOrderAndBodyReachTheVolleyResponse() throws Exception {
        BasicHttpResponse answer = new BasicHttpResponse(HttpVersion.HTTP_1_1, 201, "Created");
        answer.addHeader("Set-Cookie", "a=1");
        answer.addHeader("Content-Type", "text/plain");
        answer.addHeader("Set-Cookie", "b=2");
        answer.setEntity(new StringEntity("hello"));
        HttpResponse response = execute(answer);
        assertEquals(201, response.getStatusCode());
        // The two Set-Cookie headers must stay separate and on either side of Content-Type, so a
        // map keyed by header name would fail here.
        assertEquals(Arrays.asList(new com.mopub.volley.Header("Set-Cookie", "a=1"),
                new com.mopub.volley.Header("Content-Type", "text/plain"),
                new com.mopub.volley.Header("Set-Cookie", "b=2")), response.getHeaders());
        // StringEntity with no charset encodes "hello" as ISO-8859-1, which is five bytes, and
        // that count must arrive as the content length.
        assertEquals(5, response.getContentLength());
        byte[] body = new byte[5];
        assertEquals(5, response.getContent().read(body));
        assertEquals("hello", new String(body, "UTF-8"));

        // A 204 built without an entity must give null content, not an empty stream.
        assertNull(execute(new BasicHttpResponse(HttpVersion.HTTP_1_1, 204, "No Content")).getContent());
    }

    @Test(expected = SocketTimeoutException.class)
    public void connectTimeoutComesOutAsSocketTimeout() throws Exception {
        new AdaptedHttpStack((request, headers) -> {
            // HttpClient's ConnectTimeoutException is an InterruptedIOException but not a
            // SocketTimeoutException, so this test passes only if the adapter converts it.
            throw new ConnectTimeoutException("connect timed out");
        }).executeRequest(null, Collections.<String, String>emptyMap());
    }

    @Test(expected = IOException.class)
    public void lengthOverAnIntIsRefused() throws Exception {
        BasicHttpResponse answer = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(new ByteArrayInputStream(new byte[0]));
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so it cannot fit an int length. The
        // stream is empty, so the refusal must rest on the declared length alone.
        entity.setContentLength(3000000000L);
        answer.setEntity(entity);
        execute(answer);
    }
}
