// Replacement doing the real work for youth Banner 1.4.x (com.youth.banner), which no registry serves:
// the tap listener; position is the index in the list given to setImages.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
