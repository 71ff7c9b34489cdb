package com.social.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

// Stand-in for the social sign-in SDK's request listener: the reply's text, or the error that
// ended the request.
public interface RequestListener {

	void onComplete(String response);

	void onIOException(IOException e, Object state);

	void onFileNotFoundException(FileNotFoundException e, Object state);

	void onMalformedURLException(MalformedURLException e, Object state);

	void onFacebookError(SocialError e, Object state);
}
