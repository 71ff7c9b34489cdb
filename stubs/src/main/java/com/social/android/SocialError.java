package com.social.android;

// Stand-in for the social sign-in SDK's error, as a request listener receives it.
public class SocialError extends RuntimeException {

	public SocialError(String message) {
		super(message);
	}
}
