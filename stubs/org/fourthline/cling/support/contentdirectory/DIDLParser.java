// Stand-in for Cling's DIDLParser: writes DIDL-Lite metadata for the items.
package org.fourthline.cling.support.contentdirectory;

import android.text.TextUtils;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.VideoItem;

public class DIDLParser {
    public String generate(DIDLContent content) throws Exception {
        StringBuilder xml = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        // Writes each item as object.item.videoItem with only id, parentID, title, creator and
        // resources; Cling's parser also handles containers, other classes and more properties.
        for (VideoItem item : content.getItems()) {
            xml.append("<item id=\"").append(TextUtils.htmlEncode(item.id)).append("\" parentID=\"")
                    .append(TextUtils.htmlEncode(item.parentID)).append("\" restricted=\"1\"><dc:title>")
                    .append(TextUtils.htmlEncode(item.title)).append("</dc:title><dc:creator>")
                    .append(TextUtils.htmlEncode(item.creator)).append("</dc:creator><upnp:class>object.item.videoItem</upnp:class>");
            for (Res res : item.resources) {
                xml.append("<res protocolInfo=\"").append(res.getProtocolInfo()).append("\">")
                        .append(TextUtils.htmlEncode(res.getValue())).append("</res>");
            }
            xml.append("</item>");
        }
        return xml.append("</DIDL-Lite>").toString();
    }
}
