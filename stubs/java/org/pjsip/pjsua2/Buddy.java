// Stand-in for pjsua2's Buddy: a contact whose presence changes are reported to onBuddyState.
package org.pjsip.pjsua2;

public class Buddy {
    public void onBuddyState() {
    }
}
