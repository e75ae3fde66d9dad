/*
 * Wraps one HttpURLConnection for a single GET or POST exchange. Callers set the request with
 * initGet or initPost, then call connect, which reads the stored url, method, type and length. For
 * a POST they send the body with writeBody, then read with readResponse, which records a status
 * code in the ServiceResult. disconnect releases the connection. writeBody and readResponse work
 * on the connection that connect made, so connect must come first.
 */
package com.lanrivex.adscast.transport;

import com.lanrivex.adscast.service.ServiceResult;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TransportHttpClient {
    private HttpURLConnection connection;
    /**
     * Set only after connect returns without an exception and cleared by disconnect; it does not
     * follow whether the server has closed the link.
     */
    private boolean connected;

    /**
     * connect sends a GET when this is 0 and a POST for any other value; initGet sets 0 and
     * initPost sets 1.
     */
    private int requestType;
    private String url;
    private String contentType;
    private int postLength;

    public TransportHttpClient() {
        connection = null;
        connected = false;

        requestType = 0;
        url = null;
        contentType = null;
        postLength = 0;
    }

    /**
     * Uses the url and settings from the last initGet or initPost, so one of them must run first;
     * a null url makes the URL constructor throw. The same timeout, in milliseconds, bounds both
     * the connect and each read.
     */
    public final void connect(int timeout) throws Exception {
        connection = (HttpURLConnection)new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        if (requestType == 0) {
            connection.setRequestMethod("GET");
        } else {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", "UTF-8");
            // The header carries the length given to initPost, not the size of the bytes later
            // passed to writeBody.
            connection.setRequestProperty("Content-length", ""+postLength);
        }
        connection.setRequestProperty("Connection", "Keep-Alive");
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        connection.connect();

        connected = true;
    }

    public final void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        connected = false;
    }

    /**
     * contentType is left as it was, so a type set by an earlier initPost on this client is still
     * sent with the GET.
     */
    public final void initGet(String url) {
        requestType = 0;

        this.url = url;

        postLength = 0;
    }

    public final void initPost(String url, String contentType, int length) {
        requestType = 1;

        this.url = url;
        // A null type keeps the type stored before rather than clearing it.
        if (contentType != null) {
            this.contentType = contentType;
        }
        postLength = length;
    }

    public final boolean isConnected() {
        return connected;
    }

    /**
     * Needs a prior connect; closing the stream ends the request body, so the whole body goes in
     * one call.
     */
    public final void writeBody(byte[] data) throws Exception {
        DataOutputStream output = new DataOutputStream(connection.getOutputStream());
        output.write(data);
        output.close();
    }

    private int fetchResponseCode() throws Exception {
        // With no connection this reports HTTP_OK instead of failing.
        int responseCode = HttpURLConnection.HTTP_OK;
        if (connection != null) {
            responseCode = connection.getResponseCode();
        }

        return responseCode;
    }

    public final String getContentType() throws Exception {
        if (connection == null) {
            throw new Exception("[TransportHttpClient] not connected");
        } else {
            return connection.getContentType();
        }
    }

    /**
     * A code other than 200 sets result.statusCode to one fixed code and throws; otherwise it sets
     * another fixed code before the body is read, so result is changed even when the method
     * throws.
     */
    public final byte[] readResponse(ServiceResult result) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataInputStream input = new DataInputStream(connection.getInputStream());

        int contentSize;
        int responseCode = this.fetchResponseCode();
        if (HttpURLConnection.HTTP_OK != responseCode) {
            result.statusCode = "110000";
            throw new Exception(String.format("getResponseCode error, return code=%d", responseCode));
        }

        result.statusCode = "000000";
        contentSize = connection.getContentLength();
        int receiveSize = 0;
        // A negative content length means the size is unknown, so reading runs until read gives 0
        // or less. With a length of 12000 the loop takes up to 5120 bytes per pass and stops once
        // 12000 or more bytes are in, or at the end of the stream.
        while (receiveSize < contentSize || contentSize < 0) {
            byte[] data = new byte[5120];
            int n = input.read(data);
            if (n <= 0)
                break;
            receiveSize += n;
            os.write(data, 0, n);
        }

        input.close();
        // An empty body counts as a failure even when the code was 200.
        if (os.size() == 0) {
            throw new Exception("getResponseBodyData error, no data return");
        }

        return os.toByteArray();
    }
}
