// Stand-in for Play Services' obfuscated zzul$2$1: the callback of zzul$2's add-account call.
package com.google.android.gms.internal;

public class zzul$2$1 {
    final zzul$2 call;

    zzul$2$1(zzul$2 call) {
        this.call = call;
    }
}
