/*
 * Lists machine types grouped by model name. setNewData inserts a blank bean at the head and
 * records in mLetterPos the index of each row whose model name differs from the row before it.
 * convert shows the group header only on those recorded rows. getPosition maps a letter back to a
 * recorded index and returns -1 when there is none.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.model.MachineTypeBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MachineTypeAdapter extends BaseQuickAdapter<MachineTypeBean.TypeListBean, BaseViewHolder> {
    /**
     * Maps the first row of each group to its position. Insertion order is kept, so getPosition
     * returns the earliest match. Entries are cleared on each setNewData call.
     */
    private HashMap<MachineTypeBean.TypeListBean, Integer> mLetterPos = new LinkedHashMap<>();

    public MachineTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void setNewData(@Nullable List<MachineTypeBean.TypeListBean> data) {
        super.setNewData(data);
        // The old group starts are dropped even when data is null, so getPosition then returns -1.
        mLetterPos.clear();

        if (null == data) {
            return;
        }
        // This modifies the caller's list in place by adding an empty bean at index 0, and that
        // bean is stored with position 1.
        data.add(0,new MachineTypeBean.TypeListBean());
        mLetterPos.put(data.get(0), 1);
        // Each row is compared with the one before it. For model names a, a, b at indexes 1, 2 and
        // 3, the b row is stored with 3 and the second a row gets no entry.
        for (int i = 1; i < data.size(); i++) {
            MachineTypeBean.TypeListBean lastLetter = data.get(i - 1);
            MachineTypeBean.TypeListBean letter = data.get(i);
            if (!lastLetter.getModelName().equals(letter.getModelName())) {
                //如果之前的字母不等于当前字母，就记录一下
                mLetterPos.put(letter, i);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, MachineTypeBean.TypeListBean machineTypeBean) {
        // A header appears only on recorded rows that have a non-empty model name, so the blank
        // head bean shows no header.
        if (mLetterPos.containsKey(machineTypeBean) && !TextUtils.isEmpty(machineTypeBean.getModelName())) {
            holder.setGone(R.id.tv_top_machine_model,true);
            holder.setText(R.id.tv_top_machine_model,machineTypeBean.getModelName());
        }else{
            holder.setGone(R.id.tv_top_machine_model,false);
        }
        holder.setGone(R.id.tv_machine_type,!TextUtils.isEmpty(machineTypeBean.getTypeName()));
        holder.setText(R.id.tv_machine_type,machineTypeBean.getTypeName());

    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids are not stable when rows move.
        return i;
    }

    public int getPosition(String letter) {
        Set<MachineTypeBean.TypeListBean> typeListBeans = mLetterPos.keySet();
        for (MachineTypeBean.TypeListBean item : typeListBeans) {
            // The query is lower-cased before comparing, so only lower-case model names can match.
            // A null letter throws.
            if (TextUtils.equals(item.getModelName(), letter.toLowerCase())) {
                return mLetterPos.get(item);
            }
        }
        return -1;
    }
}
