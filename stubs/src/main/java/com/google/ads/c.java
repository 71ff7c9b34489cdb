package com.google.ads;

// Stand-in for the mobile ads SDK's ad network loader; with no ad network it never finds an ad.
public class c {
}
