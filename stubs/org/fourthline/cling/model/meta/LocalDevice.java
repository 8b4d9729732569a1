// Stand-in for Cling's LocalDevice (a device hosted by this app; only named in a listener signature).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class LocalDevice extends Device {
    public LocalDevice(DeviceType type, DeviceDetails details) {
        super(type, details);
    }
}
