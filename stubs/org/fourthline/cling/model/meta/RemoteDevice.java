// Stand-in for Cling's RemoteDevice: a device found on the network, known by its UDN.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class RemoteDevice extends Device {
    private final String udn;

    public RemoteDevice(String udn, DeviceType type, DeviceDetails details) {
        super(type, details);
        this.udn = udn;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RemoteDevice && udn.equals(((RemoteDevice) o).udn);
    }

    @Override
    public int hashCode() {
        return udn.hashCode();
    }
}
