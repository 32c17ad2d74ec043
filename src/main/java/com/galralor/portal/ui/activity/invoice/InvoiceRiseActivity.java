/*
 * Shows the activity_invoice_rise layout through BaseActivity; init adds nothing, so the screen is
 * the layout alone.
 */
package com.galralor.portal.ui.activity.invoice;

import com.galralor.portal.R;
import com.galralor.portal.ui.activity.BaseActivity;

/**
 * The invoice title (发票抬头) screen.
 */
public class InvoiceRiseActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_invoice_rise;
    }

    @Override
    protected void init() {
    }
}
