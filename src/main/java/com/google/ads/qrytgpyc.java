/*
 * A checked exception that carries nothing but its message.
 */
package com.google.ads;

final class qrytgpyc extends Exception {

    public qrytgpyc(final String message) {
        super(message);
    }
}
