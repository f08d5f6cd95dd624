// Stand-in for Play Services' obfuscated zzzv: only the API call base class that zzul$2 extends.
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class zzzv {

    public abstract static class zza<R extends Result, A> {
        protected final Api api;
        protected final GoogleApiClient client;

        protected zza(Api api, GoogleApiClient client) {
            this.api = api;
            this.client = client;
        }

        protected abstract void zza(A client) throws RemoteException;

        protected abstract Result zzc(Status status);
    }
}
