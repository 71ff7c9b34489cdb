/*
 * A dialog button listener whose onClick has an empty body.
 */
package com.google.ads;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    public NoOpClickListener() {
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
