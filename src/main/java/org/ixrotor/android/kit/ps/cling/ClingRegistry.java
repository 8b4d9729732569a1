/*
 * Adapts Cling registry callbacks to the generic device list. Remote additions that implement the
 * MediaRenderer type become ClingDevice entries, and remote or local removals drop the matching
 * entry. The other callbacks are ignored.
 */
package org.ixrotor.android.kit.ps.cling;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;
import org.ixrotor.android.kit.projection.DeviceRegistry;

class ClingRegistry extends DeviceRegistry<ClingDevice> implements RegistryListener{
    @Override
    public void afterShutdown() {
        //do nothing
    }

    @Override
    public void beforeShutdown(Registry registry) {
        //do nothing
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        onRendererFound(registry, device);
    }

    @Override
    public void remoteDeviceUpdated(Registry registry, RemoteDevice device) {
        //do nothing
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        onRendererLost(registry, device);
    }

    @Override
    public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
        //do nothing
    }

    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
        //do nothing
    }

    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice info) {
        onRendererLost(registry, info);
    }

    public void onRendererFound(Registry controlPoint, Device device) {
        // implementsVersion accepts MediaRenderer devices of version 1 or higher, so a v2 or v3
        // renderer is listed too. Other device types are ignored.
        if (device.getType().implementsVersion(ClingDevice.DEVICE_TYPE))
            addDevice(new ClingDevice(device));
    }

    public void onRendererLost(Registry controlPoint, Device device) {
        // There is no type check here: removing a device that was never listed leaves the list
        // unchanged but still posts event 2.
        removeDevice(new ClingDevice(device));
    }
}
