/*
 * Reads the phonePre and phoneNumber extras. When a network is connected, it passes them with this
 * activity to VerificationStep1.users; otherwise only the no-internet toast appears.
 */
package com.fenbetix;

import android.app.Activity;
import android.os.Bundle;

import com.fenbetix.Utils.Utils;

/**
 * Completes sign-up for the number entered on VerificationStep1.
 */
public class VerificationFinal extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String phonePre = getIntent().getStringExtra("phonePre");
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        // phoneNumberWpre is only logged. Missing extras are logged and passed on as null.
        Utils.e("VerificationFinal", phonePre + "<<>>" + phoneNumber + "<<numWith>>" + getIntent().getStringExtra("phoneNumberWpre"));
        if (Utils.isNetworkAvailable(this)) {
            new VerificationStep1().users(this, phonePre, phoneNumber);
        } else {
            Utils.errortoast(this);
        }
    }
}
