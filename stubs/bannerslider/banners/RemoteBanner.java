/*
 * Stand-in for the banner slider library's banner from a URL: the image
 * is loaded with Universal Image Loader.
 */
package bannerslider.banners;

import android.widget.ImageView;

import com.pelbero.utils.ImageLoader;

public class RemoteBanner extends Banner {

    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    @Override
    public void show(ImageView view) {
        ImageLoader.load(view, url, null);
    }
}
