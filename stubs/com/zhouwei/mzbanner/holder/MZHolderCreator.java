// Stand-in for MZBannerView (com.github.pinguo-zhouwei:MZBannerView) MZHolderCreator: gives the banner a new page holder for each page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {

    MZViewHolder createViewHolder();
}
