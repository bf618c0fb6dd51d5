/* Stand-in for the HMS-Convertor (XMS) BitmapDescriptor wrapper (not served). */
package org.xms.g.maps.model;

import org.xms.g.utils.XBox;
import org.xms.g.utils.XObject;

public class BitmapDescriptor extends XObject {
    public BitmapDescriptor(XBox box) {
        super(box);
    }
}
