/*
 * Lists device faults in a RecyclerView, showing each fault's code, description and time. The
 * description is the fault's own message when it has one. Otherwise it comes from a code-to-text
 * map that the constructor loads through JsonUtil from warningDtc.json. The holder binds the row
 * views, and onBindViewHolder fills them from the DeviceFaultObject at the position.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.telvatia.android.R;
import com.telvatia.android.common.util.JsonUtil;
import com.telvatia.android.model.DeviceFaultObject;

import java.util.Map;

public class DeviceFaultListAdapter extends BaseRecyclerViewAdapter<DeviceFaultObject> {

    /**
     * Stays null if loading failed, and every lookup then yields an empty description.
     */
    private Map<String, String> warnMap;

    public DeviceFaultListAdapter(Context context) {
        super(context);
        // A failure is only printed, so the adapter is still built and works without the code
        // descriptions.
        try {
            String json = JsonUtil.getJson(context, "warningDtc.json");
            warnMap = JsonUtil.jsonToObject(json);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public DeviceFaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceFaultViewHolder(layoutInflater.inflate(R.layout.list_item_device_fault, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        DeviceFaultViewHolder holder = (DeviceFaultViewHolder) baseViewHolder;
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        DeviceFaultObject faultObject = dataList.get(position);
        // Null code and time fields are shown as empty text.
        holder.faultCode.setText(faultObject.getWarnCode() == null ? "" : faultObject.getWarnCode());
        // Example: with an empty message and code "E12", the text is the map's value for "E12", or
        // "" if that key is absent.
        if (TextUtils.isEmpty(faultObject.getWarnMsg())) {
            holder.faultDesc.setText(faultObject.getWarnCode() == null ? "" : getWarnInfoByCode(faultObject));
        } else {
            holder.faultDesc.setText(faultObject.getWarnMsg());
        }
        holder.faultDate.setText(faultObject.getTime() == null ? "" : faultObject.getTime());
    }

    /**
     * Returns the map value whose key equals the fault's code exactly. A null fault, an empty
     * code, a missing or empty map, or no matching key all give "".
     */
    private String getWarnInfoByCode(DeviceFaultObject faultObject) {
        if (faultObject == null) {
            return "";
        }
        String code = faultObject.getWarnCode();
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        if (warnMap == null || warnMap.isEmpty()) {
            return "";
        }
        String key;
        for (Map.Entry<String, String> entry : warnMap.entrySet()) {
            key = entry.getKey();
            if (code.equals(key)) {
                return warnMap.get(key);
            }
        }
        return "";
    }

    /**
     * Holds one fault row's views, bound by the ids in the annotations.
     */
    class DeviceFaultViewHolder extends BaseViewHolder implements View.OnClickListener {
        @BindView(R.id.fault_code)
        TextView faultCode;
        @BindView(R.id.fault_date)
        TextView faultDate;
        @BindView(R.id.fault_desc)
        TextView faultDesc;
        @BindView(R.id.fault_icon)
        ImageView faultIcon;

        public DeviceFaultViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
