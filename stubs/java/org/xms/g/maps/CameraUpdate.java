/* Stand-in for the HMS-Convertor (XMS) CameraUpdate (not served): a target and zoom. */
package org.xms.g.maps;

import app.maps.LatLng;

public final class CameraUpdate {
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
