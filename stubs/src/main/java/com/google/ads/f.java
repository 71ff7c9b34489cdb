package com.google.ads;

// Stand-in for the mobile ads SDK's listener handed on with a loaded ad view.
public interface f {
}
