// Stand-in for pjsua2's Account: registers at the registrar of its config; a REGISTER with a
// username in the credentials is accepted (200), one without is refused (401). With no active
// network the REGISTER cannot leave the phone and fails as a transport failure does (503).
package org.pjsip.pjsua2;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Account {
    private AccountConfig config;
    private boolean online;

    public void create(AccountConfig cfg) throws Exception {
        modify(cfg);
    }

    public void modify(AccountConfig cfg) throws Exception {
        Endpoint.check();
        config = cfg;
        if (!cfg.getRegConfig().getRegistrarUri().isEmpty())
            setRegistration(true);
    }

    public void setRegistration(boolean renew) throws Exception {
        Endpoint.check();
        String registrar = config.getRegConfig().getRegistrarUri();
        if (registrar.isEmpty())
            throw new Exception("No registrar");
        NetworkInfo network = ((ConnectivityManager) ActivityThread.currentApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            online = false;
            onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_SERVICE_UNAVAILABLE, renew ? 300 : 0));
            return;
        }
        boolean auth = false;
        for (AuthCredInfo cred : config.getSipConfig().getAuthCreds())
            auth |= !cred.getUsername().isEmpty();
        pjsip_status_code code = auth ? pjsip_status_code.PJSIP_SC_OK : pjsip_status_code.PJSIP_SC_UNAUTHORIZED;
        online = auth && renew;
        FarEnd.receive("REGISTER " + registrar + (renew ? " " : " expires=0 ") + code.swigValue());
        onRegState(new OnRegStateParam(code, renew ? 300 : 0));
    }

    public AccountInfo getInfo() {
        return new AccountInfo(online);
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }
}
