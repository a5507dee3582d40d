// Stand-in for the unavailable Banner library (com.youth.banner): page transition classes to pass
// to Banner.setBannerAnimation. Default is the plain ViewPager slide.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    /** Leaves pages where ViewPager puts them (plain slide). */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
