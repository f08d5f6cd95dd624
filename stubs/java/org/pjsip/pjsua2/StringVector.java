// Stand-in for pjsua2's StringVector: a plain list.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class StringVector extends ArrayList<String> {
}
