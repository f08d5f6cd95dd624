// Stand-in for pjsua2's Endpoint: the library runs between libStart and libDestroy.
package org.pjsip.pjsua2;

/**
 * transportCreate takes no TransportConfig and returns no transport id, unlike pjsua2.
 */
public class Endpoint {
    private static pjsip_transport_type_e transport;
    private static boolean running;

    public void transportCreate(pjsip_transport_type_e type) {
        transport = type;
    }

    public void libStart() throws Exception {
        if (transport == null)
            throw new Exception("No SIP transport");
        running = true;
    }

    public void libDestroy() {
        running = false;
        transport = null;
        Call.calls.clear();
    }

    static void check() throws Exception {
        if (!running)
            throw new Exception("Library not started");
    }
}
