// Stand-in for Cling's Device: a UPnP device's type, details and services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

import java.util.ArrayList;
import java.util.List;

public abstract class Device {
    private final DeviceType type;
    private final DeviceDetails details;
    private final List<Service> services = new ArrayList<>();

    protected Device(DeviceType type, DeviceDetails details) {
        this.type = type;
        this.details = details;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public void addService(Service service) {
        services.add(service);
    }

    public Service findService(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    /**
     * True once any service is known, whereas Cling requires every service, including those of
     * embedded devices, to be hydrated.
     */
    public boolean isFullyHydrated() {
        return !services.isEmpty();
    }

    public String getDisplayString() {
        return type.getType();
    }
}
