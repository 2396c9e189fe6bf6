/*
 * Shows a user's addresses with name, phone and address text, a default badge for status "1", and
 * a selection mark. Before each row is bound, the whole list is scanned to set two flags. The
 * flags choose which rows get the mark: rows with selected "1" if any exist, otherwise the default
 * row, otherwise only the first row. The edit button opens the activity's add-address screen in
 * edit mode for that row's model, with request code 1.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.model.AddressModel;
import com.telvatia.android.ui.activity.SelectAddressActivity;

public class SelectAddressAdapter extends BaseRecyclerViewAdapter<AddressModel> {

    /**
     * Holds the same context given to super. The edit click casts it to SelectAddressActivity, so
     * the adapter must be built with that activity.
     */
    public Context mContext;
    /**
     * Both flags are recomputed before every bind. hasSelected is true when any item has selected
     * "1", and hasDefault is true when any item has status "1".
     */
    public Boolean hasSelected = false;
    public Boolean hasDefault = false;

    public SelectAddressAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public SelectAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SelectAddressViewHolder(layoutInflater.inflate(R.layout.list_item_address,parent,false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        SelectAddressViewHolder selectViewHolder = (SelectAddressViewHolder) holder;
        // Rescans the whole list on every bind, so the flags follow the current rows.
        checkListHasSelectedAndDefaultAddress();
        if(dataList != null&&dataList.size() > 0){
             final AddressModel item = dataList.get(position);
             selectViewHolder.selectAddressNameText.setText(item.getName());
             selectViewHolder.selectAddressPhoneText.setText(item.getPhone());
             selectViewHolder.selectAddressText.setText(item.getAddress());
            // Status "1" marks the default address. A null status throws here.
            if(item.getStatus().equals("1")){
                selectViewHolder.defaultImage.setVisibility(View.VISIBLE);
            }else {
                selectViewHolder.defaultImage.setVisibility(View.GONE);
            }

            // Example: with selected values "0","1","0", only the second row is marked, even if
            // the first row is the default. With all selected values "0" and the third row at
            // status "1", only the third row is marked. With neither flag set, only row 0 is
            // marked.
            if(hasSelected){

                Boolean selected = item.getSelected().equals("1");
                itemSelected(selectViewHolder,selected);
            }else if(hasDefault){
                Boolean selected = item.getStatus().equals("1");
                itemSelected(selectViewHolder,selected);
            }else {
                Boolean selected = false;
                if(position == 0){
                    selected = true;
                }
                itemSelected(selectViewHolder,selected);

            }

            selectViewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The cast throws ClassCastException if the adapter was built with any other
                    // context.
                    SelectAddressActivity context = (SelectAddressActivity) mContext;
                    Intent editInent = context.getAddAddressIntent()
                            .putExtra("addressModel", item)
                            .putExtra("edit",true)
                            .putExtra("title",mContext.getString(R.string.txt_edit));
                    // The edit screen's result comes back to the activity under request code 1.
                    context.startActivityForResult(editInent, 1);

                }
            });

        }
    }

    /**
     * Resets both flags and then scans the full list. It runs once per bound row, so binding n
     * rows costs n full scans. An empty list leaves both flags false.
     */
    private void checkListHasSelectedAndDefaultAddress(){
        hasSelected = false;
        hasDefault = false;
        // Because both flags start false on each call, neither stays set from an earlier list
        // after the items change.
        for (AddressModel item:dataList) {
            if(item.getSelected().equals("1")){
                hasSelected = true;
            }

            if(item.getStatus().equals("1"))
            {
                hasDefault = true;
            }
        }
    }

    /**
     * GONE rather than INVISIBLE removes the mark's space from the row layout.
     */
    private void itemSelected(SelectAddressViewHolder selectAddressViewHolder,Boolean selected){
        if(selected){
            selectAddressViewHolder.selectImage.setVisibility(View.VISIBLE);
        }else {
            selectAddressViewHolder.selectImage.setVisibility(View.GONE);
        }
    }

    static class SelectAddressViewHolder extends BaseViewHolder {
        @BindView(R.id.select_image)
        ImageView selectImage;
        @BindView(R.id.select_address_name_text)
        TextView selectAddressNameText;
        @BindView(R.id.select_address_phone_text)
        TextView selectAddressPhoneText;
        @BindView(R.id.default_image)
        ImageView defaultImage;
        @BindView(R.id.select_address_text)
        TextView selectAddressText;
        @BindView(R.id.edit_btn)ImageButton editBtn;


        public SelectAddressViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
