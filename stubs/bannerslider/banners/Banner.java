/*
 * Stand-in for the banner slider library's banner, under the name the app uses: something an
 * ImageView can show.
 */
package bannerslider.banners;

import android.widget.ImageView;

public abstract class a {

    public abstract void show(ImageView view);
}
