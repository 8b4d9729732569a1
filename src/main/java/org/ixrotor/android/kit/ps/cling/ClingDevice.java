package org.ixrotor.android.kit.ps.cling;

import org.b.a.d.d.c_2;
import org.b.a.d.h.ab;
import org.b.a.d.h.l;
import org.ixrotor.android.kit.projection.Device;

class ClingDevice implements Device<c_2>{

	public static final l DEVICE_TYPE = new ab(
			"MediaRenderer");
	
	private c_2 device;
	public ClingDevice(c_2 device){
		this.device = device;
	}
	public c_2 getDevice() {
		return device;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		ClingDevice that = (ClingDevice) obj;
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
		String name = getDevice().d() != null && getDevice().d().b() != null
				? getDevice().d().b() : getDevice().r();
		return !device.q() ? name + " *" : name;
	}
	
}
