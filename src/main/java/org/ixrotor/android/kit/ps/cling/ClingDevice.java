/*
 * Wraps a Cling device for the generic registry and player, with equality and hash taken from the
 * wrapped device.
 */
package org.ixrotor.android.kit.ps.cling;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDADeviceType;

class ClingDevice implements org.ixrotor.android.kit.projection.Device<Device>{

	public static final DeviceType DEVICE_TYPE = new UDADeviceType(
			"MediaRenderer");
	
	private Device device;
	public ClingDevice(Device device){
		this.device = device;
	}
	public Device getDevice() {
		return device;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		ClingDevice that = (ClingDevice) obj;
		// Equality by wrapped device lets onRendererLost remove, with a fresh wrapper, the entry
		// onRendererFound stored.
		if (this.device != null) {
			return this.device.equals(that.device);
		}

		return false;
	}

	@Override
	public int hashCode() {
		return this.device == null ? 0 : this.device.hashCode();
	}
	
	@Override
	public String toString() {
		String name = getDevice().getDetails() != null && getDevice().getDetails().getFriendlyName() != null
				? getDevice().getDetails().getFriendlyName() : getDevice().getDisplayString();
		// The name is the friendly name when the details have one, else Cling's display string. A
		// trailing * marks a device whose details are not fully fetched yet.
		return !device.isFullyHydrated() ? name + " *" : name;
	}
	
}
