/*
 * Handler base that holds the request, its listener and an optional activity through weak
 * references, so pending messages or a queued timeout do not keep them alive; ResultMessageHandler
 * reads them when messages arrive.
 */
package elderix.talk.guide.http;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class ResultHandler extends Handler
{
    public WeakReference<HttpResultListener> listener;
    public WeakReference<HttpRequestThread> request;
    public WeakReference<Activity> activity;

    public ResultHandler(HttpRequestThread hrt, HttpResultListener hrl, Activity activity)
    {
        request = new WeakReference<HttpRequestThread>(hrt);
        listener = new WeakReference<HttpResultListener>(hrl);

        // activity stays null when none is given, so readers must null-check the reference itself
        // before calling get.
        if (activity != null)
        {
            this.activity = new WeakReference(activity);
        }
    }
}
