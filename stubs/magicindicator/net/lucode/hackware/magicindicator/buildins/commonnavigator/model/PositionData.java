// Stands in for MagicIndicator's PositionData: the horizontal extent of one title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public final int mLeft;
    public final int mRight;

    public PositionData(int left, int right) {
        mLeft = left;
        mRight = right;
    }

    public float horizontalCenter() {
        return (mLeft + mRight) / 2f;
    }
}
