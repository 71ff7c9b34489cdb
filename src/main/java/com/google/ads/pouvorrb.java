package com.google.ads;

import android.content.DialogInterface;

final class pouvorrb implements DialogInterface.OnClickListener {

    public pouvorrb() {
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
