// Stand-in for Cling's DeviceType: "urn:<namespace>:device:<type>:<version>".
package org.fourthline.cling.model.types;

public class DeviceType {
    private final String namespace;
    private final String type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    /**
     * Malformed text fails with an index or number exception, and the "device" part goes
     * unchecked; Cling throws InvalidValueException instead.
     */
    public static DeviceType valueOf(String s) {
        String[] parts = s.split(":");
        return new DeviceType(parts[1], parts[3], Integer.parseInt(parts[4]));
    }

    public String getType() {
        return type;
    }

    /** Same namespace and type, at least that version. */
    public boolean implementsVersion(DeviceType that) {
        return namespace.equals(that.namespace) && type.equals(that.type) && version >= that.version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceType && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
