/*
 * Sends one request to add a work account under a given name, through a connected client's remote
 * interface, passing a callback object; a status alone can be turned into a result with no
 * account.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.account.WorkAccountApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

class zzul$2 extends zzzv.zza<WorkAccountApi.AddAccountResult, zzum> {
    /**
     * Account name fixed at construction and sent with the remote request.
     */
    final String val$zzahD;

    zzul$2(zzul outer, Api api, GoogleApiClient client, String accountName) {
        super(api, client);
        this.val$zzahD = accountName;
    }

    // Asks the remote service to add the work account.
    @Override
    protected void zza(zzum client) throws RemoteException {
        ((com.google.android.gms.auth.account.zzb) client.zzwW()).zza(new zzul$2$1(this), this.val$zzahD);
    }

    @Override
    protected Result zzc(Status status) {
        return zzf(status);
    }

    /**
     * Builds the result from the status with a null second value.
     */
    protected WorkAccountApi.AddAccountResult zzf(Status status) {
        return new zzul.zzb(status, null);
    }
}
