/*
 * Implements the four error callbacks of the sign-in SDK's RequestListener by logging each
 * exception under the tag "fanapp". None of them rethrows or retries, so a failed request just
 * ends unless a subclass overrides the callback. Subclasses only need to supply the completion
 * callback.
 */
package elderix.talk.guide.facebook;

import android.util.Log;

import com.social.android.RequestListener;
import com.social.android.SocialError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Logs each error that ends a request; subclasses read the reply.
 */
public abstract class LoggingErrorListener implements RequestListener {

    /**
     * Handle onFacebookError
     */
    @Override
    public void onFacebookError(SocialError e, Object state) {
        // The exception's toString forms the message, and the state object is ignored.
        Log.e("fanapp", "LoggingErrorListener.onFacebookError() e=" + e);
    }

    /**
     * Handle onFileNotFoundException
     */
    @Override
    public void onFileNotFoundException(FileNotFoundException e, Object state) {
        Log.e("fanapp", "LoggingErrorListener.onFileNotFoundException() e=" + e);
    }

    /**
     * Handle onIOException
     */
    @Override
    public void onIOException(IOException e, Object state) {
        Log.e("fanapp", "LoggingErrorListener.onIOException() e=" + e);
    }

    /**
     * Handle onMalformedURLException
     */
    @Override
    public void onMalformedURLException(MalformedURLException e, Object state) {
        Log.e("fanapp", "LoggingErrorListener.onMalformedURLException() e=" + e);
    }
}
