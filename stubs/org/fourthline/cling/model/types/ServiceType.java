// Stand-in for Cling's ServiceType: "urn:<namespace>:service:<type>:<version>".
package org.fourthline.cling.model.types;

public class ServiceType {
    private final String namespace;
    private final String type;
    private final int version;

    public ServiceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    /**
     * Malformed text fails with an index or number exception, and the "service" part goes
     * unchecked; Cling throws InvalidValueException.
     */
    public static ServiceType valueOf(String s) {
        String[] parts = s.split(":");
        return new ServiceType(parts[1], parts[3], Integer.parseInt(parts[4]));
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":service:" + type + ":" + version;
    }
}
