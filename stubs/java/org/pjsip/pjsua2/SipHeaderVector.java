// Stand-in for pjsua2's SipHeaderVector: a plain list.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class SipHeaderVector extends ArrayList<SipHeader> {
}
