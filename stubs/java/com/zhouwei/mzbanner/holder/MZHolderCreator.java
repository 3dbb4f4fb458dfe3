// Stand-in for MZBannerView's MZHolderCreator: gives the holder for each banner page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH> {

    VH createViewHolder();
}
