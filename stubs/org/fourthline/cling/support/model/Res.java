// Stand-in for Cling's Res: one resource (URI and protocolInfo) of a DIDL item.
package org.fourthline.cling.support.model;

public class Res {
    private String value;
    private ProtocolInfo protocolInfo;

    public void setValue(String value) {
        this.value = value;
    }

    public void setProtocolInfo(ProtocolInfo protocolInfo) {
        this.protocolInfo = protocolInfo;
    }

    public String getValue() {
        return value;
    }

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }
}
