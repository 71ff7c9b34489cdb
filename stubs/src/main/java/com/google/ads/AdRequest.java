package com.google.ads;

// Stand-in for the mobile ads SDK's ad request; no ad service.
public class AdRequest {
}
