package com.google.ads.util;

import java.lang.ref.WeakReference;

// Stand-in for the mobile ads SDK's base of state objects: each value is held under a name, as a
// fixed value (b), one set later (c) or a weak reference (d, for an activity).
public class i {

    public static class b<T> {

        private final T value;

        public b(final i owner, final String name, final T value) {
            this.value = value;
        }

        public T a() {
            return this.value;
        }
    }

    public static class c<T> {

        public c(final i owner, final String name) {
        }
    }

    public static class d<T> {

        private final WeakReference<T> value;

        public d(final i owner, final String name, final T value) {
            this.value = new WeakReference<T>(value);
        }

        public T a() {
            return this.value.get();
        }
    }
}
