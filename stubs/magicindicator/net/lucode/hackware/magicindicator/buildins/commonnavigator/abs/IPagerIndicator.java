// Stands in for MagicIndicator's IPagerIndicator: a mark that follows the pager between titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Where each title lies, in this indicator's coordinates. */
    void onPositionDataProvide(List<PositionData> dataList);
}
