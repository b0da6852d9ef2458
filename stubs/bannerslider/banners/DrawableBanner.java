/*
 * Stand-in for the banner slider library's banner from a drawable, under the name the app uses.
 */
package bannerslider.banners;

import android.widget.ImageView;

public class b extends a {

    private final int drawable;

    public b(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public void show(ImageView view) {
        view.setImageResource(drawable);
    }
}
