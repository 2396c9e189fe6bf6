/*
 * Feeds an ExpandableListView from a list of AtlasGroupList groups, each holding a child list of
 * items. Group rows show "code (name)" with an up or down arrow matching the expanded state, and
 * child rows show an item's name and labelled code. setDataSource swaps the whole list and
 * triggers a refresh. Both row kinds reuse views through holder objects stored in the view tag.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telvatia.android.R;
import com.telvatia.android.model.AtlasGroupList;

import java.util.ArrayList;
import java.util.List;

public class AtlasGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Starts as an empty list so every count is zero before setDataSource; afterwards it is the
     * caller's list object itself.
     */
    private List<AtlasGroupList> dataSource;

    private Context mContext;

    public AtlasGroupAdapter(Context context) {
        mContext = context;
        dataSource = new ArrayList<>();
    }

    public void setDataSource(List<AtlasGroupList> dataSource) {
        this.dataSource = dataSource;
        // Makes the list ask again for counts and views, so the new groups appear.
        notifyDataSetChanged();
    }

    public List<AtlasGroupList> getDataSource() {
        return dataSource;
    }

    @Override
    public int getGroupCount() {
        return dataSource.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getList() must be non-null, because its size is read directly.
        return dataSource.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataSource.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataSource.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from positions only, so they change if groups are reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // The layout is inflated and its views looked up only for a new row; recycled rows get
        // their holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_atlas_group, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.viewTitle = (TextView) convertView.findViewById(R.id.view_title);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Example: code "A01" and name "Pumps" give the title "A01 (Pumps)".
        String title = dataSource.get(groupPosition).getCode() + String.format(" (%s)", dataSource.get(groupPosition).getName());
        viewHolder.viewTitle.setText(title);

        // Only the first group hides its divider, so no line is drawn above the top row.
        if (groupPosition == 0) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        if (getChildrenCount(groupPosition) == 0) {
            // Groups without children get no arrow, because they cannot expand.
            viewHolder.viewTitle.setCompoundDrawables(null, null, null, null);
        } else {
            if (isExpanded) {
                Drawable drawableRight = mContext.getResources().getDrawable(R.drawable.lg_ic_arrow_up_gray);
                // setCompoundDrawables draws with the drawable's current bounds, so bounds are set
                // first or the arrow would not show.
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                viewHolder.viewTitle.setCompoundDrawables(null, null, drawableRight, null);
            } else {
                Drawable drawableRight = mContext.getResources().getDrawable(R.drawable.lg_ic_arrow_dowm_gray);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                viewHolder.viewTitle.setCompoundDrawables(null, null, drawableRight, null);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_atlas, parent, false);
            viewHolder = new ChildViewHolder();
            viewHolder.tvAtlasName = (TextView) convertView.findViewById(R.id.tv_atlas_name);
            viewHolder.tvAtlasCode = (TextView) convertView.findViewById(R.id.tv_atlas_code);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Both texts are read straight from dataSource by group and child index, so child lists
        // must match the counts reported above.
        viewHolder.tvAtlasName.setText(dataSource.get(groupPosition).getList().get(childPosition).getItemName());
        viewHolder.tvAtlasCode.setText("编码：" + dataSource.get(groupPosition).getList().get(childPosition).getItemCode());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupViewHolder {
        TextView viewTitle;
        View divider;
    }

    static class ChildViewHolder {
        TextView tvAtlasName;
        TextView tvAtlasCode;
    }
}
