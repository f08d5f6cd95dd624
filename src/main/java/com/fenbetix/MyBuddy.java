/*
 * Reports each presence change of this buddy to MyApp.observer, passing the buddy itself.
 */
package com.fenbetix;

import org.pjsip.pjsua2.Buddy;

public class MyBuddy extends Buddy {
    @Override
    public void onBuddyState() {
        MyApp.observer.notifyBuddyState(this);
    }
}
