// Stand-in for the Weibo SDK's WebpageObject (a share service, not rebuilt): a shared web page.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap thumb) {
        this.thumbImage = thumb;
    }
}
