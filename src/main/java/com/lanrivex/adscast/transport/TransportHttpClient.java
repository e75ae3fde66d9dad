package com.lanrivex.adscast.transport;

import com.lanrivex.adscast.service.ServiceResult;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TransportHttpClient {
    private HttpURLConnection connection;
    private boolean connected;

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

    public final void connect(int timeout) throws Exception {
        try {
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
                connection.setRequestProperty("Content-length", ""+postLength);
            }
            connection.setRequestProperty("Connection", "Keep-Alive");
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            connection.connect();

            connected = true;
        } catch (Exception e) {
            throw e;
        }
    }

    public final void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        connected = false;
    }

    public final void initGet(String url) {
        requestType = 0;

        this.url = new String(url);

        postLength = 0;
    }

    public final void initPost(String url, String contentType, int length) {
        requestType = 1;

        this.url = new String(url);
        if (contentType != null) {
            this.contentType = new String(contentType);
        }
        postLength = length;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final void writeBody(byte[] data) throws Exception {
        try {
            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            output.write(data);
            output.close();
        } catch (Exception e) {
            throw e;
        }
    }

    private int fetchResponseCode() throws Exception {
        int responseCode = 200;
        if (connection != null) {
            try {
                responseCode = connection.getResponseCode();
            } catch (Exception e) {
                throw e;
            }
        }

        return responseCode;
    }

    public final String getContentType() throws Exception {
        if (connection == null) {
            throw new Exception("[MyHttpClient] not connected");
        } else {
            return connection.getContentType();
        }
    }

    public final byte[] readResponse(ServiceResult result) throws Exception {
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            DataInputStream input = new DataInputStream(connection.getInputStream());

            int contentSize;
            int responseCode = this.fetchResponseCode();
            if (200 != responseCode) {
                result.statusCode = "110000";
                String.format("httpClient responseCode=%d", new Object[]{responseCode});

                throw new Exception(String.format("getResponseCode error, return code=%d", new Object[]{responseCode}));
            }

            result.statusCode = "000000";
            String.format("httpClient responseCode=%d", new Object[]{responseCode});
            contentSize = connection.getContentLength();
            int receiveSize = 0;
            while (receiveSize < contentSize || contentSize < 0) {
                byte[] data = new byte[5120];
                int n = input.read(data);
                if (n <= 0)
                    break;
                receiveSize += n;
                os.write(data, 0, n);
            }

            input.close();
            if (os.size() == 0) {
                throw new Exception(String.format("getResponseBodyData error, no data return", new Object[0]));
            }
        } catch (Exception e) {
            throw e;
        }

        return os.toByteArray();
    }
}
