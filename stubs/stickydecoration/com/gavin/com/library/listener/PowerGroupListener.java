// Stands in for StickyDecoration's PowerGroupListener: each item's group name and the view drawn as its header.
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {
    /** Neighbouring items with equal names share one header; null means no header. */
    String getGroupName(int position);

    View getGroupView(int position);
}
