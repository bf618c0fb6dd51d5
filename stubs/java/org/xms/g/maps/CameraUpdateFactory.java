/* Stand-in for the HMS-Convertor (XMS) CameraUpdateFactory (not served). */
package org.xms.g.maps;

import app.maps.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
