// Working replacement for the tamir7 Contacts library's entry point: keeps the application context
// and hands out queries over ContactsContract.
package com.github.tamir7.contacts;

import android.content.Context;

public final class Contacts {

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Query getQuery() {
        return new Query(context);
    }
}
