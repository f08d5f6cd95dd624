/*
 * init must run before addAcc: it sets the static observer that every account, call and buddy
 * callback reports to, and it creates the endpoint that deinit later destroys.
 */
package com.fenbetix;

import com.fenbetix.Utils.Utils;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.pjsip_transport_type_e;

import java.util.ArrayList;

/**
 * Owns the SIP endpoint (TLS transport) and the accounts. The account and call callbacks report
 * to the static observer.
 */
public class MyApp {
    public static MyAppObserver observer;
    public ArrayList<MyAccount> accList = new ArrayList<>();
    private Endpoint ep;

    public void init(MyAppObserver obs, String appDir) {
        observer = obs;
        ep = new Endpoint();
        try {
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS);
            ep.libStart();
        } catch (Exception e) {
            // A failure is only logged, so the app carries on without a started library.
            Utils.e("MyApp", "init failed: " + e);
        }
    }

    public MyAccount addAcc(AccountConfig cfg) {
        MyAccount acc = new MyAccount(cfg);
        try {
            acc.create(cfg);
        } catch (Exception e) {
            Utils.e("MyApp", "addAcc failed: " + e);
            // A failed account is not kept in accList, and the caller gets null.
            return null;
        }
        accList.add(acc);
        return acc;
    }

    public void deinit() {
        accList.clear();
        ep.libDestroy();
    }
}
