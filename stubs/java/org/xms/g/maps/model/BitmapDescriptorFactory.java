/* Stand-in for the HMS-Convertor (XMS) BitmapDescriptorFactory (not served): the default (red) marker icon. */
package org.xms.g.maps.model;

import org.xms.g.utils.XBox;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(new XBox(new com.google.android.gms.maps.model.BitmapDescriptor(0F)));
    }
}
