/* Stand-in for the HMS-Convertor (XMS) OnMapReadyCallback (not served). */
package org.xms.g.maps;

public interface OnMapReadyCallback {
    void onMapReady(ExtensionMap map);
}
