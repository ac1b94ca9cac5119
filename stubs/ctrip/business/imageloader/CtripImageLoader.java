/*
 * Stand-in for the host platform's image loader. Nothing is fetched over a network here: the
 * image view keeps the placeholder it already shows.
 */
package ctrip.business.imageloader;

import android.widget.ImageView;

public class CtripImageLoader {
    private static final CtripImageLoader instance = new CtripImageLoader();

    public static CtripImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {
    }
}
