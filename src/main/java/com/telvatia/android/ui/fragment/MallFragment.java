/*
 * A mall tab that binds three entry rows and opens each one in WebViewActivity with a title, an
 * address and type 0. The gift and parts entries use fixed addresses. The complete-machine entry
 * looks up its address in AppConfigBean under mallMachineUrl, passing a built-in default along
 * with the key. Apart from the bound views, no state is kept.
 */
package com.telvatia.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.model.AppConfigBean;
import com.telvatia.android.ui.activity.WebViewActivity;

public class MallFragment extends BaseMainFragment {

    private static final String TAG = "MallFragment";

    @BindView(R.id.iv_horn)
    ImageView ivHorn;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.ll_gift)
    LinearLayout llGift;
    @BindView(R.id.ll_parts)
    LinearLayout llParts;
    @BindView(R.id.ll_complete_machine)
    LinearLayout llCompleteMachine;

    public static MallFragment newInstance() {
        Bundle args = new Bundle();
        MallFragment fragment = new MallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFragmentDescription() {
        // The tab title is read from the tab_mall string resource.
        return getString(R.string.tab_mall);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mall, container, false);
        ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Clicks from every listed id go to this one handler, which switches on the view id; an id
     * with no matching case does nothing.
     */
    @OnClick({R.id.ll_gift, R.id.ll_parts, R.id.ll_complete_machine, 2131296627})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_gift:
                // Each case builds a fresh intent with the same three extras, differing only in
                // the title and content values.
                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("title", getResources().getString(R.string.gift));
                intent.putExtra("content", "http://mall.machinery.example/vshop/ProductList?categoryId=4");
                intent.putExtra("type", 0);
                getContext().startActivity(intent);
                break;
            case R.id.ll_parts:
                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("title", getResources().getString(R.string.parts));
                intent.putExtra("content", "http://mall.machinery.example/vShop/default");
                intent.putExtra("type", 0);
                getContext().startActivity(intent);
                break;
            case R.id.ll_complete_machine:
                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("title", getResources().getString(R.string.complete_machine));
                // Only this address is configurable: it is read from AppConfigBean at click time,
                // so a changed configuration takes effect on the next tap.
                intent.putExtra("content", AppConfigBean.getInstance().getPropropety("mallMachineUrl", "http://www.machinery.example/product/index.htm"));
                intent.putExtra("type", 0);
                getContext().startActivity(intent);
                break;
        }
    }


}
