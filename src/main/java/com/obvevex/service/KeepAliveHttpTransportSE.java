/*
 * Sends a SOAP envelope through HttpURLConnection and parses the reply into the same envelope.
 * call serialises the envelope and posts it in fixed-length mode, then collects the response
 * headers. It reads the whole body from the normal or error stream and keeps it as text when debug
 * is on. Only then does it use the status to choose between parsing and throwing. responseDump is
 * the only per-call state, so concurrent calls on one instance overwrite each other's dump.
 */
package com.obvevex.service;

import org.ksoap2clone.HeaderProperty;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * SOAP 1.1 over HTTP(S) with persistent connections: the envelope is POSTed to the url, and the
 * answer is parsed back into it (bodyIn). The platform's connection pool keeps the socket open
 * between calls, so one instance can be used for every retry of a call.
 * <p>
 * Errors keep their Java types: TLS failures arrive as javax.net.ssl.SSLException, timeouts as
 * SocketTimeoutException, failed connections as SocketException / IOException, and a SOAP Fault
 * as org.ksoap2clone.SoapFault (an IOException).
 */
public class KeepAliveHttpTransportSE {

    private final String url;
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private final int timeout;

    /**
     * When set, the raw response text is kept in responseDump.
     */
    public boolean debug;
    /**
     * Holds the last call's body as UTF-8 text when debug is on. It is reset to null at the start
     * of every call, so it stays null if the call fails before a response is read.
     */
    public String responseDump;

    public KeepAliveHttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Sends the envelope's request and fills envelope.bodyIn from the answer. The body is read and
     * parsed on HTTP 500 too, where a SOAP Fault arrives; any other status outside 2xx throws an
     * IOException.
     *
     * @param soapAction     sent, quoted, in the SOAPAction header
     * @param headers        extra request headers (for example Cookie); may be null. A header
     *                       whose value is null is not sent.
     * @return the response headers, one entry per header line in the order received; the status
     * line comes first with a null key
     */
    public List<HeaderProperty> call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers)
            throws IOException, XmlPullParserException {
        if (soapAction == null) {
            // A null action becomes "", which is sent as a bare pair of quotes.
            soapAction = "";
        }
        // The envelope is serialised before the connection is opened, so a serialisation failure
        // never opens a socket.
        byte[] requestData = envelope.createRequestData();
        responseDump = null;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        // SOAPAction is wrapped in quotes, so an action urn:X is sent as "urn:X" with the quotes
        // included.
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setRequestProperty("Connection", "keep-alive");
        if (headers != null) {
            for (HeaderProperty header : headers) {
                if (header != null && header.getKey() != null && header.getValue() != null) {
                    // Caller headers are set after the fixed ones, so a caller Content-Type,
                    // SOAPAction or Connection value replaces them.
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        // Fixed-length mode sends Content-Length as requestData.length and streams the body
        // without buffering it; the bytes written must match that length.
        connection.setFixedLengthStreamingMode(requestData.length);

        OutputStream os = connection.getOutputStream();
        try {
            os.write(requestData);
            os.flush();
        } finally {
            os.close();
        }

        // Blocks until the status line arrives; a slow server surfaces here as
        // SocketTimeoutException.
        int status = connection.getResponseCode();
        List<HeaderProperty> responseHeaders = new ArrayList<HeaderProperty>();
        // Header lines are indexed from 0, and getHeaderField returns null past the last one,
        // which ends the loop.
        for (int i = 0; ; i++) {
            String value = connection.getHeaderField(i);
            if (value == null) {
                break;
            }
            responseHeaders.add(new HeaderProperty(connection.getHeaderFieldKey(i), value));
        }

        boolean ok = (status >= 200 && status < 300) || status == HttpURLConnection.HTTP_INTERNAL_ERROR;
        // From 400 up the body comes from getErrorStream, because getInputStream throws for those
        // codes. The error stream can be null when there is no body, which yields an empty array.
        InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        // The whole body is read, so the connection can go back to the pool.
        byte[] responseData = is == null ? new byte[0] : readAll(is);
        // The dump is taken before the status check, so it is also available for failed calls.
        if (debug) {
            responseDump = new String(responseData, "UTF-8");
        }
        // Any status outside 2xx, other than 500, throws only after the body has been drained: a
        // 404 throws "HTTP request failed, HTTP status: 404", with responseDump set if debug is
        // on.
        if (!ok) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        // Parsing reads the buffered bytes, so it no longer needs the connection.
        envelope.parse(new ByteArrayInputStream(responseData));
        return responseHeaders;
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it even when reading throws.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            is.close();
        }
    }
}
