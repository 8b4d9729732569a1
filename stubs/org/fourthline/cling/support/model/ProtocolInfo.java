// Stand-in for Cling's ProtocolInfo: "<protocol>:<network>:<contentFormat>:<additionalInfo>".
package org.fourthline.cling.support.model;

public class ProtocolInfo {
    private final String value;

    public ProtocolInfo(Protocol protocol, String network, String contentFormat, String additionalInfo) {
        value = protocol + ":" + network + ":" + contentFormat + ":" + additionalInfo;
    }

    @Override
    public String toString() {
        return value;
    }
}
