// Stand-in for Cling's VideoItem: a DIDL video item.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.Res;

/**
 * Carries no UPnP class, unlike Cling's object.item.videoItem.
 */
public class VideoItem {
    public final String id;
    public final String parentID;
    public final String title;
    public final String creator;
    public final Res[] resources;

    public VideoItem(String id, String parentID, String title, String creator, Res... resources) {
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
        this.resources = resources;
    }
}
