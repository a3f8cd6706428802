package geolocation;

import android.util.Log;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends JSON requests to a POS API service, one at a time on a worker thread, and calls the
 * request back on that thread.
 */
public class JSONPosApiClient {
    private static final String tag = JSONPosApiClient.class.getSimpleName();
    private static final String HEADER_ACCESS_ID = "x-bwin-accessid";

    public interface JSONPosRequest {
        String requestAsJSONString();

        String getEndpoint();

        void setCustomHeaders(HttpRequestBase request);

        void onRequestSuccess(JSONObject response) throws JSONException;

        void onRequestFailed(int statusCode);

        String httpMethod();
    }

    private final AppConfig appConfig;
    private final Executor executor = Executors.newFixedThreadPool(1);

    public JSONPosApiClient(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * GET or POST to base URL + service + "/" + endpoint. Status 200 hands the JSON body to
     * onRequestSuccess, any other status goes to onRequestFailed; an IOException goes there as
     * status -1, which HttpURLConnection gives for no valid status. A body that is no JSON object
     * is only logged.
     */
    public void execute(final String service, final JSONPosRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String url = appConfig.getPosApiUrl() + service + "/" + request.getEndpoint();
                final HttpRequestBase httpRequest = "GET".equals(request.httpMethod()) ? new HttpGet(url) : new HttpPost(url);
                httpRequest.addHeader(HEADER_ACCESS_ID, appConfig.getPosApiAccessId());
                request.setCustomHeaders(httpRequest);
                try {
                    send(httpRequest, request);
                } catch (IOException e) {
                    Log.e(tag, "Request to " + url + " failed", e);
                    request.onRequestFailed(-1);
                } catch (JSONException e) {
                    Log.e(tag, "Request to " + url + " failed", e);
                }
            }
        });
    }

    /**
     * The platform carries older copies of some org.apache.http classes that HttpClient's own
     * connection code cannot run beside, so the request is sent through HttpURLConnection.
     */
    private static void send(HttpRequestBase httpRequest, JSONPosRequest request) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) httpRequest.getURI().toURL().openConnection();
        conn.setConnectTimeout(20 * 1000);
        conn.setReadTimeout(20 * 1000);
        conn.setRequestMethod(httpRequest.getMethod());
        for (Header header : httpRequest.getAllHeaders()) {
            conn.addRequestProperty(header.getName(), header.getValue());
        }
        if (httpRequest instanceof HttpPost) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(request.requestAsJSONString().getBytes(StandardCharsets.UTF_8));
            }
        }
        final int statusCode = conn.getResponseCode();
        if (statusCode == HttpURLConnection.HTTP_OK) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream is = conn.getInputStream()) {
                byte[] chunk = new byte[4096];
                for (int n; (n = is.read(chunk)) > 0; ) {
                    body.write(chunk, 0, n);
                }
            }
            request.onRequestSuccess(new JSONObject(body.toString("UTF-8")));
        } else {
            request.onRequestFailed(statusCode);
        }
    }
}
