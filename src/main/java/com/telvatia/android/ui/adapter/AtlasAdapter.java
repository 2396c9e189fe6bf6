/*
 * Shows AtlasBean items as a name plus a code with a fixed label prefix. getNextSortLetterPosition
 * scans forward from a row to the first row whose letters value differs, which lets a caller jump
 * between groups of a list ordered by that value.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.model.AtlasBean;

public class AtlasAdapter extends BaseQuickAdapter<AtlasBean, com.chad.library.adapter.base.BaseViewHolder> {

    public AtlasAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, AtlasBean dataBean) {
        if (dataBean != null) {
            helper.setText(R.id.tv_atlas_name, dataBean.getItemName())
                    .setText(R.id.tv_atlas_code, "编码：" + dataBean.getItemCode());
        }
    }

    /**
     * Returns -1 when the list is empty, when position is the last row or beyond, or when every
     * later row shares the row's letters. Example: letters A, A, B at positions 0 to 2 gives 2 for
     * position 0 and -1 for position 2.
     */
    public int getNextSortLetterPosition(int position) {
        int nextPosition = -1;
        if (getData() == null || getData().isEmpty()) {
            return nextPosition;
        }
        if (getData().size() <= position + 1) {
            return nextPosition;
        }

        for (int i = position + 1; i < getData().size(); i++) {
            // Each later row is compared with the row at the starting position, and the first
            // mismatch wins.
            if (!getData().get(position).getLetters().equals(getData().get(i).getLetters())) {
                nextPosition = i;
                return nextPosition;
            }
        }
        return nextPosition;
    }
}
