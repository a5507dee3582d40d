// Stand-in for the unavailable Banner library (com.youth.banner.loader): the app subclasses this
// to load one banner image (a path, URL, resource...) into the ImageView the Banner made for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
