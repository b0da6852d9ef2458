/*
 * Stand-in for the banner slider library's view (no registry serves it under this name): a row that
 * shows the banners side by side and reports a tap on one with its position.
 */
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import bannerslider.banners.Banner;
import bannerslider.events.OnBannerClickListener;

public class BannerSlider extends LinearLayout {

    private OnBannerClickListener listener;

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanners(List<Banner> banners) {
        removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            banners.get(i).show(view);
            int position = i;
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(position);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }
}
