/*
 * Supplies the about-screen layout id to the base activity through setLayout; init adds no further
 * setup.
 */
package com.galralor.portal.ui.activity.setting;

import com.galralor.portal.R;
import com.galralor.portal.ui.activity.BaseActivity;

public class AboutGalraLorActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_about_galralor;
    }

    @Override
    protected void init() {

    }
}
