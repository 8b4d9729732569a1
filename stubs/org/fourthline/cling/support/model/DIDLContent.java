// Stand-in for Cling's DIDLContent: the items of a DIDL-Lite document.
package org.fourthline.cling.support.model;

import org.fourthline.cling.support.model.item.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class DIDLContent {
    private final List<VideoItem> items = new ArrayList<>();

    public DIDLContent addItem(VideoItem item) {
        items.add(item);
        return this;
    }

    public List<VideoItem> getItems() {
        return items;
    }
}
