// Stand-in for pjsua2's AuthCredInfoVector: a plain list.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector extends ArrayList<AuthCredInfo> {
}
