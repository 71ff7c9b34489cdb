/*
 * Posted by HttpRequestThread.run to fire once the request's timeout has passed. If the request is
 * still running, it marks it timed out (3), sets forceRetry so later requests skip the carrier
 * route, and sends the done notice.
 */
package elderix.talk.guide.http;

import elderix.talk.guide.StringRes;
import elderix.talk.guide.wikiApplication;

final class TimeoutRunnable
        implements Runnable
{
    final HttpRequestThread request;

    TimeoutRunnable(HttpRequestThread hrt)
    {
        this.request = hrt;
    }

    @Override
    public final void run()
    {
        // A request that has already finished, failed or been skipped has status above 0, so a
        // late firing changes nothing.
        if (request.status == 0)
        {
            wikiApplication.forceRetry = true;

            request.status = 3;

            request.publishText(wikiApplication.instance.getString(StringRes.timedOut));

            request.notifyDone();
        }
    }
}
