// Stand-in for pjsua2's AccountConfig and its parts: each keeps what is set.
package org.pjsip.pjsua2;

/**
 * Keeps each value that is set, but only the registrar URI, credentials and proxies can be read
 * back. pjsua2 also has getters for the ID URI and for the NAT, video and media settings.
 */
public class AccountConfig {
    private String idUri = "";
    private final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();
    private final AccountNatConfig natConfig = new AccountNatConfig();
    private final AccountVideoConfig videoConfig = new AccountVideoConfig();
    private final AccountMediaConfig mediaConfig = new AccountMediaConfig();

    public void setIdUri(String uri) {
        idUri = uri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }

    public AccountMediaConfig getMediaConfig() {
        return mediaConfig;
    }

    public static class AccountRegConfig {
        private String registrarUri = "";

        public void setRegistrarUri(String uri) {
            registrarUri = uri;
        }

        public String getRegistrarUri() {
            return registrarUri;
        }
    }

    public static class AccountSipConfig {
        private final AuthCredInfoVector authCreds = new AuthCredInfoVector();
        private final StringVector proxies = new StringVector();

        public AuthCredInfoVector getAuthCreds() {
            return authCreds;
        }

        public StringVector getProxies() {
            return proxies;
        }
    }

    public static class AccountNatConfig {
        private boolean iceEnabled;

        public void setIceEnabled(boolean enabled) {
            iceEnabled = enabled;
        }
    }

    public static class AccountVideoConfig {
        private boolean autoTransmitOutgoing, autoShowIncoming;

        public void setAutoTransmitOutgoing(boolean on) {
            autoTransmitOutgoing = on;
        }

        public void setAutoShowIncoming(boolean on) {
            autoShowIncoming = on;
        }
    }

    public static class AccountMediaConfig {
        private pjmedia_srtp_use srtpUse;
        private int srtpSecureSignaling;

        public void setSrtpUse(pjmedia_srtp_use use) {
            srtpUse = use;
        }

        public void setSrtpSecureSignaling(int level) {
            srtpSecureSignaling = level;
        }
    }
}
