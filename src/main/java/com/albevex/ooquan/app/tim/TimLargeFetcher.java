/*
 * Reuses the image fetcher's URL lookup and map updates, but for the Large-size image of an
 * element instead of the original.
 */
package com.albevex.ooquan.app.tim;

import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;

public class TimLargeFetcher extends TimImageFetcher {
    @Override
    protected TIMImage getImage(TIMImageElem elem) {
        for (TIMImage img : elem.getImageList()) {
            if (img.getType() == TIMImageType.Large) {
                return img;
            }
        }

        return null;
    }
}
