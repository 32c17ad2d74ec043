// Stands in for Banner 1.x's Transformer: the page animations.
package com.youth.banner;

import android.support.v4.view.ViewPager;

public class Transformer {
    /** Pages slide in and out as they are. */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(android.view.View page, float position) {
        }
    }
}
