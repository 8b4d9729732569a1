package org.ixrotor.android.kit.ps.cling;

import org.b.a.d.d.l;
import org.b.a.f.g;
import org.ixrotor.android.kit.projection.DeviceRegistry;

class ClingRegistry extends DeviceRegistry<ClingDevice> implements g{
    @Override
    public void a() {
        //do nothing
    }

    @Override
    public void a(org.b.a.f.c_2 registry) {
        //do nothing
    }

    @Override
    public void b(org.b.a.f.c_2 registry, l device) {
        onRendererFound(registry, (org.b.a.d.d.c_2) device);
    }

    @Override
    public void c(org.b.a.f.c_2 registry, l device) {
        //do nothing
    }

    @Override
    public void d(org.b.a.f.c_2 registry, l device) {
        onRendererLost(registry, (org.b.a.d.d.c_2) device);
    }

    @Override
    public void a(org.b.a.f.c_2 registry, l device) {
        //do nothing
    }

    @Override
    public void a(org.b.a.f.c_2 registry, l device, Exception ex) {
        //do nothing
    }

    @Override
    public void a(org.b.a.f.c_2 registry, org.b.a.d.d.g info) {
        onRendererLost(registry, info);
    }

    public void onRendererFound(org.b.a.f.c_2 controlPoint, org.b.a.d.d.c_2 device) {
        if (device.c().equals(ClingDevice.DEVICE_TYPE))
            addDevice(new ClingDevice(device));
    }

    public void onRendererLost(org.b.a.f.c_2 controlPoint, org.b.a.d.d.c_2 device) {
        removeDevice(new ClingDevice(device));
    }
}
