// Stand-in for Play Services' obfuscated auth.account.zzb: the remote work account service.
package com.google.android.gms.auth.account;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.zzul$2$1;

public interface zzb extends IInterface {

    void zza(zzul$2$1 callback, String accountName) throws RemoteException;
}
