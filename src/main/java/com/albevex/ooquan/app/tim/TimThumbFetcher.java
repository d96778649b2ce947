/*
 * Image fetcher that differs from TimImageFetcher only in which image it picks: the first entry of
 * the element's image list whose type is Thumb, or null when none has that type.
 */
package com.albevex.ooquan.app.tim;

import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;

import java.util.List;

public class TimThumbFetcher extends TimImageFetcher {
    @Override
    protected TIMImage getImage(TIMImageElem imageElem) {
        List<TIMImage> imageList = imageElem.getImageList();

        for (TIMImage img : imageList) {
            if (img.getType() == TIMImageType.Thumb) {
                return img;
            }
        }

        return null;
    }
}
