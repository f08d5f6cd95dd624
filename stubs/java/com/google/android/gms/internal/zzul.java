// Stand-in for Play Services' obfuscated zzul (work account API): only its add-account result zzb.
package com.google.android.gms.internal;

import android.accounts.Account;

import com.google.android.gms.auth.account.WorkAccountApi;
import com.google.android.gms.common.api.Status;

public class zzul {

    static class zzb implements WorkAccountApi.AddAccountResult {
        private final Status status;
        private final Account account;

        zzb(Status status, Account account) {
            this.status = status;
            this.account = account;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public Account getAccount() {
            return account;
        }
    }
}
