// Stand-in for Cling's Protocol: the transport part of a UPnP protocolInfo.
package org.fourthline.cling.support.model;

public enum Protocol {
    ALL("*"), HTTP_GET("http-get"), RTSP_RTP_UDP("rtsp-rtp-udp");

    private final String name;

    Protocol(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
