/*
 * Fetches a URL with HttpClient and returns the body as a string, either directly or through
 * FetchTask with the result delivered to a ResultCallback. Each fetch builds a new client with
 * 19-second connect and read timeouts. When RequestManager.currentHost is set, it routes the
 * request through that host as a proxy, using RequestManager.retryCount as the port. Any failure
 * or non-200 status yields null.
 */
package com.melnero.gpad.util;

import com.melnero.gpad.network.RequestManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpFetcher
{
    private DefaultHttpClient client = null;
    private HttpGet request = null;
    ResultCallback callback;
    private String url = "";

    public HttpFetcher(ResultCallback cb) {
        this.callback = cb;
    }

    public final String fetch(String url)
    {
        String result = null;
        try
        {
            request = new HttpGet(url);
            HttpParams params = new BasicHttpParams();
            // Both timeouts are in milliseconds, so a stalled connect or read fails after 19
            // seconds and fetch returns null.
            HttpConnectionParams.setConnectionTimeout(params, 19000);
            HttpConnectionParams.setSoTimeout(params, 19000);
            client = new DefaultHttpClient(params);

            // If retryCount is not positive, it is overwritten with 80 before use as the proxy
            // port, and this change persists in the shared static field for later fetches.
            if (RequestManager.currentHost != null && RequestManager.currentHost.length() > 0)
            {
                if(RequestManager.retryCount<=0){
                    RequestManager.retryCount = 80;
                }
                HttpHost proxy = new HttpHost(RequestManager.currentHost,RequestManager.retryCount);
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
            HttpResponse response = client.execute(request);
            byte[] buffer = null;
            // Only a 200 response body is read; for any other status the buffer stays null and the
            // result is null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                HttpEntity entity = response.getEntity();
                buffer = EntityUtils.toByteArray(entity);
            }
            // The request and client are released before the buffer is decoded, and the fields are
            // cleared so a later fetch starts fresh.
            try
            {
                if (request != null) {
                    request.abort();
                    request = null;
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                    client = null;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (buffer != null) {
                // The bytes are decoded with the platform default charset.
                result = new String(buffer);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The URL is saved on the instance, and FetchTask runs fetch in the background and reports to
     * this fetcher's callback on the UI thread.
     */
    public final void fetchInBackground(String url)
    {
        this.url = url;
        FetchTask task = new FetchTask(this);
        task.execute(new String[] { this.url });
    }
}
