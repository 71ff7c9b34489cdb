package com.google.ads;

// Stand-in for the mobile ads SDK's application-wide state: one instance for the process.
public class l {

    private static final l instance = new l();

    public static l a() {
        return instance;
    }
}
