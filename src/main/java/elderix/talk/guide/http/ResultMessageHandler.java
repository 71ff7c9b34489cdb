package elderix.talk.guide.http;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

final class ResultMessageHandler
        extends ResultHandler
{
    ResultMessageHandler(HttpRequestThread hrt, HttpResultListener hrl, Activity activity)
    {
        super(hrt, hrl, activity);
    }

    /**
     * One message may carry text, progress and done keys; each key present is forwarded in that
     * order.
     */
    @Override
    public final void handleMessage(Message message)
    {
        HttpRequestThread hrt = request.get();
        HttpResultListener hrl = this.listener.get();
        Activity a = null;

        if (activity != null)
            a = activity.get();
        else
            a = null;

        // If the listener or request has been collected, the message is dropped and nothing is
        // forwarded.
        if (hrl == null)
        {
            Log.e("fanapp", "hrl was somehow null!");

            if (a == null)
                Log.e("fanapp", "a was somehow null too!");

            return;
        }

        if (hrt == null)
        {
            Log.e("fanapp", "hrt was somehow null!");

            if (a == null)
                Log.e("fanapp", "a was somehow null too!");
            return;
        }

        //Pass the status text on to the listener
        String statusText = message.getData().getString("text");
        if (statusText != null)
        {
            hrl.onStatusText(statusText);
        }

        //A progress value has been delivered. Pass it back to the owner.
        int progress = message.getData().getInt("progress", -98);
        // -98 only marks a message without a progress key.
        if (progress != -98)
        {
            hrl.onProgress(hrt, progress);
        }

        Boolean done = message.getData().getBoolean("done", false);
        // onDone runs before release, so the listener must read the response there; afterwards it
        // is null.
        if (done)
        {
            //Pass this on since the host may need to do something with it.
            hrl.onDone(hrt);

            if (a != null)
            {
                //activeRequests holds everything that has been requested that isn't done. If
                //it is empty, set the UI to stop displaying its progress indicators.
                if(HttpRequestThread.activeRequests.size() <= 0)
                    a.setProgressBarIndeterminateVisibility(false);
            }

            //Release the response stream and data to clean things up.
            hrt.release();
        }
    }
}
