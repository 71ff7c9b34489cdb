/*
 * Callbacks that ResultMessageHandler invokes on the handler's thread for a request's status text,
 * progress and completion.
 */
package elderix.talk.guide.http;

public interface HttpResultListener
{
    void onStatusText(String statusText);

    void onProgress(HttpRequestThread r, int percent);

    void onDone(HttpRequestThread hrt);
}
