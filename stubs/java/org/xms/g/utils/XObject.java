/* Stand-in for the HMS-Convertor (XMS) XObject (not served): base of the wrappers around Google instances. */
package org.xms.g.utils;

public class XObject {
    public Object gInstance;

    public XObject(XBox box) {
        if (box != null) {
            gInstance = box.getGInstance();
        }
    }

    public Object getGInstance() {
        return gInstance;
    }
}
