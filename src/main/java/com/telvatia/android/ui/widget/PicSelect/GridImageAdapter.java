/*
 * Positions 0 to list.size() - 1 are pictures, and position list.size() is the add cell whenever
 * that cell exists. getItemCount and getItemViewType keep that rule together, and the delete
 * handler keeps the notifications in step with it. setList and setSelectMax notify nothing, so the
 * grid shows their changes only after the caller's next notify.
 */
package com.telvatia.android.ui.widget.PicSelect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvatia.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid of a form: one cell per picked picture (with a delete mark) and, while fewer
 * than selectMax are picked, an "add" cell at the end that calls onAddPicClick. The list given to
 * setList is the caller's own list, so a delete here removes the picture from it too.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context context;
    private final onAddPicClickListener addPicClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * At most nine pictures unless setSelectMax says otherwise; the add cell disappears once that
     * count is reached.
     */
    private int selectMax = 9;
    private OnItemClickListener itemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, 3 pictures give 4 cells, while 9 pictures give 9 cells and no add
        // cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When the grid is full, no position equals list.size(), so every cell is a picture.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // Cancels any load started while this holder showed a picture, so that load cannot
            // later cover the add icon.
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.ic_add_picture);
            holder.delete.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, since cells shift after earlier deletes; stale
                // or already removed rows are ignored.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    notifyItemRemoved(index);
                    // A full grid had no add cell; it comes back at the end.
                    if (list.size() == selectMax - 1) {
                        notifyItemInserted(list.size());
                    }
                    // Rebinds from the removed index to the end, add cell included, so later cells
                    // take their new data: deleting index 1 of 5 rebinds positions 1 to 4.
                    notifyItemRangeChanged(index, list.size() + 1 - index);
                }
            }
        });
        // The picture is centre-cropped, with the background colour shown until the file loads.
        Glide.with(context).load(list.get(position).getPath())
                .apply(new RequestOptions().centerCrop().placeholder(R.color.bg_color))
                .into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes the position at tap time, not the position the cell was bound at.
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    /**
     * image and delete are looked up once, from the item_filter_image layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_picture);
            delete = view.findViewById(R.id.iv_picture_delete);
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
