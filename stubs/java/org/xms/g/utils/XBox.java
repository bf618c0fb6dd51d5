/* Stand-in for the HMS-Convertor (XMS) XBox (not served): holds the wrapped Google instance. */
package org.xms.g.utils;

public class XBox {
    private final Object gInstance;

    public XBox(Object gInstance) {
        this.gInstance = gInstance;
    }

    public Object getGInstance() {
        return gInstance;
    }
}
