/*
 * Keeps the list of discovered devices and announces each change to manager listeners as event 1
 * (add), 2 (remove) or 3 (clear), always with state 1.
 */
package org.ixrotor.android.kit.projection;

import java.util.LinkedList;
import java.util.List;

public class DeviceRegistry<D> {

	private List<D> devices = new LinkedList<D>();

	public void addDevice(D device){
		devices.add(device);
		// Duplicates are not filtered. The event carries the live list rather than a copy, so
		// listeners see later changes.
		ProjectionManager.getInstance().dispatchEvent(1, 1, new Object[] { device, devices }, "add a new device,data is object[2],object[0] is the new device which add now instance of I,object[1] is the total device list");
	}

	public void clear(){
		devices.clear();
		ProjectionManager.getInstance().dispatchEvent(3, 1, devices, "remove all device,data is List<IDevice>");
	}
	
	public void removeDevice(D device){
		// Only the first equal entry is removed, and event 2 is still posted when nothing matched.
		devices.remove(device);
		ProjectionManager.getInstance().dispatchEvent(2, 1, new Object[] { device, devices }, "remove a device,data is object[2],object[0] is the new device which remove now,object[1] is the total device list");
	}
}
