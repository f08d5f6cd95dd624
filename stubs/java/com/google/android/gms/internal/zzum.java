// Stand-in for Play Services' obfuscated zzum: the client that hands out the remote work account service.
package com.google.android.gms.internal;

import android.os.IInterface;

public abstract class zzum {

    public abstract IInterface zzwW();
}
