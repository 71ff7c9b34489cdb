package com.google.ads;

// Stand-in for the mobile ads SDK's ad listener; no ad service calls it here.
public interface AdListener {
}
