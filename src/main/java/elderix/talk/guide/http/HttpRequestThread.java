/*
 * Runs one HTTP request on its own thread and reports status text, progress percentages and
 * completion to a listener through an Android Handler. startRequest builds a key from the listener
 * class, request id and raw query. A thread under that key that has not finished is reused: it
 * only gets a new handler and is not started again. run posts a TimeoutRunnable on the handler and
 * then calls connect, which builds one of three request shapes (POST of postParams, GET, or POST
 * of the encrypted query), reads the body into responseData and wraps it as responseStream. The
 * volatile status field is shared with TimeoutRunnable, which acts only while it is 0, and connect
 * checks it between blocking steps so a timed-out request stops early.
 */
package elderix.talk.guide.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;

import elderix.talk.guide.StringRes;
import elderix.talk.guide.locale.LocaleInfo;
import elderix.talk.guide.util.AppUtils;
import elderix.talk.guide.wikiApplication;

public final class HttpRequestThread extends Thread
{
    /**
     * Receives every progress, text and done message; each startRequest call for this key replaces
     * it, so only the latest listener hears later messages.
     */
    private ResultHandler handler;

    
    /**
     * Body size in bytes: the announced length, or for a body without one, the count actually
     * read.
     */
    private int contentLength;

    private byte[] responseData; //copy of the response body

    /**
     * Maps each request key to its thread while unfinished; notifyDone removes the entry, and
     * ResultMessageHandler hides the activity's progress indicator once the map is empty.
     */
    static Hashtable<String, HttpRequestThread> activeRequests = new Hashtable();

    /**
     * Set only after the whole body is in responseData; release clears it again.
     */
    private DataInputStream responseStream = null;
    public String key;
    public String url;
    public String queryString;
    /**
     * The constructor leaves this null; if it is set before the thread runs, connect sends these
     * pairs as a POST instead of using the query string.
     */
    public Hashtable<String, String> postParams;
    public boolean postToController;
    /**
     * Skips query building in startRequest, clears postToController, and makes connect set
     * forceRetry on every attempt.
     */
    public boolean forceController;
    /**
     * Milliseconds passed to postDelayed for the TimeoutRunnable.
     */
    private long timeout;

    private long requestId;

    volatile int status = -1; //-1 new, 0 running, above 0 finished: 1 skipped, 2 failed, 3 timed out, 4 done

    private HttpRequestThread(String key,
                              String url,
                              String queryString,
                              boolean postToController,
                              boolean forceController,
                              long timeout,
                              long requestId)
    {
        this.key = key;
        this.url = url;
        this.queryString = queryString;
        this.postParams = null;
        this.postToController = postToController;
        this.forceController = forceController;
        // forceController wins: with postToController cleared and no postParams, connect takes the
        // GET branch.
        if (forceController)
        	this.postToController = false;
        this.status = -1;
        this.timeout = timeout;
        this.requestId = requestId;
    }


    /**
     * True only when no retry has been forced, carrierId equals 131 and the active network's
     * description contains the WAP marker; once forceRetry is set, the normal host is always used.
     */
    private static boolean isCingularWap() {

        boolean is_cingwap = false;
        if (!wikiApplication.forceRetry &&
            ((wikiApplication.carrierId ==
              131))
            ) {

            Context paramContext = wikiApplication.instance;
            ConnectivityManager connManager = (ConnectivityManager)
                paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = connManager.getActiveNetworkInfo();
            if (net != null) {
                String apn = net.toString();
                is_cingwap = apn.contains("wap.cingular");
            }
        }

        return is_cingwap;
    }

    /**
     * Starts a new thread when no entry exists or the existing one has finished (status above 0).
     * Example: two calls from one listener class with request id 7 and query q=a give the same
     * key, so the second call only swaps in its own handler and listener.
     */
    public static HttpRequestThread startRequest(HttpResultListener hrl, Activity a, String url, String queryString,
            boolean postToController, boolean forceController, int timeout, long requestId)
    {
        String encodedQuery = queryString;
        // Unless forceController is set, the query is rebuilt by AppUtils.buildQueryString before
        // being stored; the key below still uses the raw form.
        if (!forceController)
        	encodedQuery = AppUtils.buildQueryString(queryString);
        
        // The key uses the raw query, so identical calls from the same listener class with the
        // same request id share one request.
        String key = hrl.getClass().toString() + requestId + queryString;

        boolean inProgress = false;

        HttpRequestThread hrt = activeRequests.get(key);

        // A finished entry is replaced rather than reused, since a Thread that has already run
        // cannot be started again.
        if (hrt == null ||
            hrt.status > 0)
        {

            hrt = new HttpRequestThread(key, url, encodedQuery, postToController, forceController, timeout, requestId);
            activeRequests.put(key, hrt);
        }
        else
            inProgress = true;

        // The handler must be bound before start: run checks it and drops the request from
        // activeRequests if it is null.
        hrt.handler = new ResultMessageHandler(hrt, hrl, a);
        if (a != null)
        {
            // ResultMessageHandler turns this indicator off when a done message arrives and no
            // request is left in activeRequests.
            a.setProgressBarIndeterminateVisibility(true);
        }
        
        if (!inProgress)
        {
            hrt.start();
        }

        return hrt;
    }

    /**
     * Sends a message carrying only a progress key; ResultMessageHandler passes it to onProgress
     * on the handler's thread.
     */
    private void publishProgress(int percent)
    {
        if (handler != null)
        {
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("progress", percent);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * Package-visible so TimeoutRunnable can report the timeout text; does nothing without a
     * handler.
     */
    void publishText(String text)
    {
        if (handler != null)
        {
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();

            b.putString("text", text);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * Removes the key first, so a later startRequest with the same key creates a fresh thread.
     * Called by run after connect or a skip, and by TimeoutRunnable on timeout.
     */
    final void notifyDone()
    {
        activeRequests.remove(this.key);

        if (handler == null)
        {
            Log.e("fanapp", "notifyDone() mHandler was null");
        }
        else
        {
            publishProgress(100);

            // The done message is sent only while the listener is still reachable; otherwise
            // onDone is not called and ResultMessageHandler never calls release.
            if (handler.listener == null)
            {
                Log.e("fanapp", "notifyDone() mHandler.mHTTPResultListener was null");
            }
            else if (handler.listener.get() == null)
            {
                Log.w("fanapp", "notifyDone() mHandler.mHTTPResultListener.get() was null");
            }
            else
            {
                // Only a running request becomes done (4); a skipped, failed or timed-out status
                // stays as set.
                if (status == 0)
                {
                    status = 4;
                }

                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putBoolean("done", true);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Returns the shared table itself, so changes made through it affect request deduplication.
     */
    public static Hashtable<String, HttpRequestThread> getActiveRequests()
    {
        return activeRequests;
    }

    /**
     * Makes up to three attempts to get a response code, then reads the body. Only code 200 leads
     * to a read. Any other code is shown as text and leaves status at 0, so run's notifyDone marks
     * the request done (4) with responseStream still null.
     */
    private void connect()
    {
        publishProgress(1);
        publishText( wikiApplication.instance.getString(StringRes.connecting) + "...");

        HttpURLConnection con = null;
        try
        {
            // Starts at -1 so the pre-increment in the loop gives attempts 0, 1 and 2.
            int attempts = -1;
            
            int rc = -1;

            while (++attempts < 3)
            {
            	
                // From the second attempt on, the global forceRetry flag is set and stays set,
                // which turns off the carrier WAP routing in isCingularWap.
                if (attempts > 0) 
                	wikiApplication.forceRetry = true; 
                
                if (forceController)
                	wikiApplication.forceRetry = true;                

                if (postParams != null)
                {
                    // build post string manually
                    boolean first = true;
                    String urlParameters = "";
                    for (Iterator<String> it = postParams.keySet().iterator(); it.hasNext(); )
                    {
                        String name = it.next();
                        // Pairs are joined with & in the Hashtable's key order, which is
                        // unspecified; each value is URL-encoded.
                        urlParameters += (first ? "" : "&") + name + "=" + URLEncoder.encode(postParams.get(name));
                        first = false;
                    }

                    URL u2 = new URL(url);
                    con = (HttpURLConnection) u2.openConnection();
                    con.setInstanceFollowRedirects(true);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "plain/text");
                    // The length counts chars, which equals the bytes written because writeBytes
                    // keeps only the low byte of each char.
                    con.setRequestProperty("Content-Length", Integer.toString(urlParameters.length()));
                    con.setUseCaches(false);
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    publishProgress(10);

                    // Send request
                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    wr.writeBytes(urlParameters);
                    wr.flush();
                    wr.close();
                    publishProgress(20);
                }
                else if (!postToController)
                {
                    // on cingular wap, the query string goes into the URL and the request is sent through the carrier host
                    if (isCingularWap())
                    {
                        // Places url and the query in the file part of a URL on the carrier host;
                        // port -1 selects the protocol's default.
                        URL u2 = new URL("http", "wireless.cingular.com", -1, url + "?" + queryString);

                        publishProgress(10);
                        con = (HttpURLConnection) u2.openConnection();
                        con.setInstanceFollowRedirects(true);
                        con.setRequestMethod("GET");
                    }
                    else
                    {
                        URL u3 = null;
                        // A null or empty query gives the bare URL with no trailing question mark.
                        if (queryString != null && queryString.length() > 0)
                        {
                            u3 = new URL(url + "?" + queryString);
                        }
                        else
                        {
                            u3 = new URL(url);
                        }
                        publishProgress(10);
                        con = (HttpURLConnection) u3.openConnection();
                        con.setInstanceFollowRedirects(true);
                        con.setRequestMethod("GET");
                    }
                    con.connect();
                    publishProgress(20);
                }
                else
                {
                    
                    String jsonStr = AppUtils.encryptString(queryString);
                    
                    String jsonUrl = url.replace("/Ctrl","/CP").replace("/Controller","/CP");
                    

                    URL u4;
                    if (isCingularWap())
                    {
                        u4 = new URL("http", "wireless.cingular.com", -1, jsonUrl);
                    }
                    else
                    {
                        u4 = new URL(jsonUrl);
                    }
                    con = (HttpURLConnection) u4.openConnection();
                    con.setInstanceFollowRedirects(true);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "plain/text");
                    con.setRequestProperty("Content-Length", Integer.toString(jsonStr.length()));
                    con.setUseCaches(false);
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    publishProgress(10);

                    // Send request
                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    wr.writeBytes(jsonStr);
                    wr.flush();
                    wr.close();
                    publishProgress(20);
                }

                // The timeout can fire while sending or while getResponseCode blocks, so status is
                // checked after each step; a timed-out request returns here without reading a
                // body.
                if (status > 0)
                {

                    return;
                }

                rc = con.getResponseCode();
                publishProgress(50);

                if (status > 0)
                {                	
                    return;
                }

                // getResponseCode returns -1 only when the response is not valid HTTP, so any real
                // code, 404 included, ends the retries; an IOException skips the remaining
                // attempts and goes to the catch.
                if (rc != -1)
                {
                    break;
                }
            }

            if (rc != 200)
            {
                publishText("ERROR: rc=" + rc);
                return;
            }

            contentLength = con.getContentLength();

            // Falls back to a custom header; if that is missing too, -1 sends the read into the
            // unknown-length branch.
            if (contentLength < 0)
                contentLength = con.getHeaderFieldInt("bonfire-content-length", -1);

            if (contentLength > 0)
            {
                publishText( wikiApplication.instance.getString(StringRes.downloading) + " " + LocaleInfo.numberFormat.format(contentLength) + " " + wikiApplication.instance.getString(StringRes.bytes));

                // Announced lengths over 10,000,000 bytes are refused before the buffer is
                // allocated.
                if (contentLength > (1000 * 10000))
                {
                    throw new Exception();
                }

                responseData = new byte[contentLength];

                DataInputStream dis = new DataInputStream(con.getInputStream());
                int bytes = 0;
                int cnt = 0;

                try
                {
                    // Stops at the announced length: a read of zero bytes returns 0, not -1.
                    while (bytes != -1 && cnt < contentLength)
                    {
                        // Example: with contentLength 2000 and 500 bytes read so far, progress is
                        // 50 + 500*50/2000 = 62.
                        bytes = dis.read(responseData, cnt, contentLength - cnt);
                        cnt += bytes;
                        publishProgress(50 + (cnt * 50 / contentLength));
                    }
                }
                catch (Exception e)
                {
                    //something is wrong ... try reading byte by byte
                    publishText( wikiApplication.instance.getString(StringRes.readFailed) + " " + LocaleInfo.numberFormat.format(contentLength) + " " + wikiApplication.instance.getString(StringRes.bytes) + " due to " + e.toString());
                    
                    int	i = 0;
                    int b = dis.read();
                    while (b != -1)
                    {
                    	responseData[i++] = (byte) b;
                        b = dis.read();
                        if (status > 0)
                        {
                            return;
                        }
                    }
                }

                if (status > 0)
                {
                    return;
                }

                // Wraps the buffer so callers can read the body as a stream or through
                // getResponseData.
                responseStream = new DataInputStream(new ByteArrayInputStream(responseData));

                dis.close();
            }
            else
            {
                publishText( wikiApplication.instance.getString(StringRes.downloading));

                // A body without an announced length is read one byte at a time into a
                // 300,000-byte scratch buffer, then copied into a responseData array of exactly
                // the size read.
                byte[] ba = new byte[300 * 1000];
                DataInputStream dis = new DataInputStream(con.getInputStream());
                int b = dis.read();
                int i = 0;

                while (b != -1)
                {
                    ba[i++] = (byte) b;
                    b = dis.read();

                    if (status > 0)
                    {
                        return;
                    }
                }

                responseData = new byte[i];

                for (int cnt = 0; cnt < i; cnt++)
                {
                    responseData[cnt] = ba[cnt];
                }

                contentLength = i;

                responseStream = new DataInputStream(new ByteArrayInputStream(responseData));

                dis.close();
            }

            publishText(wikiApplication.instance.getString(StringRes.downloaded) + " " + LocaleInfo.numberFormat.format(contentLength) + " " + wikiApplication.instance.getString(StringRes.bytes));
        }
        catch (Exception e)
        {
            publishText(wikiApplication.instance.getString(StringRes.requestFailed) + " Exception: " + e);

            Log.e("fanapp", "HTTPRequestThread.connect() " + e);

            // Any exception, including the size limit, ends as failed and run sends the done
            // notice; after a timeout the status stays 3, whose notice TimeoutRunnable has sent.
            status = (status == 3) ? 3 : 2;
        }
        finally
        {
            // Every way out, a timeout's early return too, releases the connection and its stream.
            if (con != null)
                con.disconnect();
        }
    }

    /**
     * status is volatile, so this sees the latest value written by connect, notifyDone or
     * TimeoutRunnable.
     */
    public final int getStatus()
    {
        return status;
    }

    public final DataInputStream getResponseStream()
    {
        return responseStream;
    }

    /**
     * ResultMessageHandler calls this right after onDone, so the listener must use the response
     * inside onDone; afterwards both getters return null.
     */
    public final void release()
    {
        responseStream = null;
        responseData = null;
    }

    public final long getRequestId()
    {
        return requestId;
    }

    public final byte[] getResponseData()
    {
        return responseData;
    }

    /**
     * The TimeoutRunnable is posted before connect, so the timer covers the whole connect call. If
     * it fires after the request has ended, it finds status above 0 and does nothing.
     */
    @Override
    public final void run()
    {
        // When requestsDisabled is set, no connection is made and the request finishes as skipped
        // (1).
        if (wikiApplication.requestsDisabled)
        {
            // skip the request and report completion right away
            status = 1;
            notifyDone();

            return;
        }

        final TimeoutRunnable timeoutRunnable = new TimeoutRunnable(this);

        // With no handler nothing can report back, so the request is only dropped from
        // activeRequests and its status stays -1.
        if (handler == null)
        {
            Log.w("fanapp", "HTTPRequestThread.run(): hrt " + key + " had mHandler null before we even started connection");
            activeRequests.remove(key);
        }
        else
        {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, timeout);

            status = 0;
            connect();

            //See if we were timed out.
            if (status != 3)
            {
                // For status 3, TimeoutRunnable has already called notifyDone, so this check keeps
                // the listener from getting a second done message.
                notifyDone();
            }
        }
    }

    /**
     * Holds 0 before connect runs and may hold -1 when no length header was found; after a
     * successful read it equals the length of responseData.
     */
    public final int getContentLength()
    {
        return contentLength;
    }
}
