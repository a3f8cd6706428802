package com.pos.gvc.gvclibrary;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.pos.gvc.gvclibrary.model.PosApiData;
import com.pos.gvc.gvclibrary.model.PosApiDataResponse;
import com.pos.gvc.gvclibrary.poscalls.PosApiDataRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Base of the POS API calls. execute() sends the request to the stored configuration's pos_api_url
 * followed by posapiEndpoint(), with its access id, the extra headers and, for POST, the JSON body.
 */
public abstract class PosApiRequest {
    private static final String HEADER_ACCESS_ID = "x-bwin-accessid";

    protected String jsonBody;
    protected String httpMethod = "GET";
    protected Map<String, String> httpHeaderParams;

    private final Executor executor = Executors.newFixedThreadPool(1);

    protected abstract String posapiEndpoint();

    /**
     * Called on the worker thread with the body of a 200 response.
     */
    protected abstract void onRequestSuccess(String response);

    /**
     * Called on the worker thread with the status and body of any other response, or with
     * PosApiDataRequest.ERROR_INTERNAL and no body when there is no response.
     */
    protected abstract void onRequestFailed(int statusCode, String response);

    public void execute() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // As in PosApiDataRequest, a failure to connect or to read the body is
                    // reported as a failed request, with no status.
                    processRequest();
                } catch (IOException e) {
                    e.printStackTrace();
                    onRequestFailed(PosApiDataRequest.ERROR_INTERNAL, null);
                }
            }
        });
    }

    private void processRequest() throws IOException {
        final PosApiDataResponse config = PosApiData.getInstance().getPosApiDataResponse();
        HttpURLConnection conn = (HttpURLConnection) new URL(config.posApiUrl + posapiEndpoint()).openConnection();
        conn.setConnectTimeout(20 * 1000);
        conn.setReadTimeout(20 * 1000);
        conn.setUseCaches(false);
        conn.setRequestMethod(httpMethod);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty(HEADER_ACCESS_ID, config.posApiAccessId);
        if (httpHeaderParams != null) {
            for (Map.Entry<String, String> header : httpHeaderParams.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        InstrumentationCallbacks.requestAboutToBeSent(conn);
        int statusCode;
        try {
            if ("POST".equals(httpMethod) && jsonBody != null) {
                conn.setDoOutput(true);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            statusCode = conn.getResponseCode();
            InstrumentationCallbacks.requestSent(conn);
        } catch (IOException e) {
            InstrumentationCallbacks.networkError(conn, e);
            throw e;
        }

        InstrumentationCallbacks.requestHarvestable(conn);
        final String body;
        try (InputStream is = InstrumentationCallbacks.getInputStream(conn)) {
            body = is == null ? null : new String(PosApiDataRequest.readBytesFromStream(is), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
        // Only status 200 counts as success, as in PosApiDataRequest.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            onRequestSuccess(body);
        } else {
            onRequestFailed(statusCode, body);
        }
    }
}
