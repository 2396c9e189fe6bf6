/*
 * Shows a refreshable list of repayment records fetched with settlementMethod "4", which the user
 * can sort by date or by amount. onCreateView binds the views and calls initListView, which sets
 * up the adapter and posts the first load. Pull-to-refresh goes through onRefresh, while sort taps
 * call loadData directly. loadData sends the current sortType and tags the call with requestSeq;
 * on success it refills repayMentList with the returned rows whose errorCode is "0". hideRefresh
 * clears isRefresh and the spinner after each success or error, and onDestroyView unbinds the
 * views so later callbacks find them null.
 */
package com.telvatia.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.telvatia.android.R;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.RepayMentObject;
import com.telvatia.android.model.RepayMentRspObject;
import com.telvatia.android.ui.activity.RepaymentDetailActivity;
import com.telvatia.android.ui.adapter.RepayFinanceListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FinanceStageFragment extends BaseMainFragment
    implements SwipeRefreshLayout.OnRefreshListener, RepayFinanceListAdapter.OnItemClickListener {

  private static final String TAG = FinanceStageFragment.class.getSimpleName();
  @BindView(R.id.sort_by_date_text) TextView sortByDateText;
  @BindView(R.id.sort_by_date_img) ImageView sortByDateImg;
  @BindView(R.id.sort_by_date) LinearLayout sortByDate;
  @BindView(R.id.sort_by_amount_text) TextView sortByAmountText;
  @BindView(R.id.sort_by_amount_img) ImageView sortByAmountImg;
  @BindView(R.id.sort_by_amount) LinearLayout sortByAmount;
  @BindView(R.id.sort_ll) LinearLayout sortLl;
  @BindView(R.id.recycler_view) RecyclerView recyclerView;
  @BindView(R.id.empty_view) RelativeLayout emptyView;
  /**
   * Inside this class the name SwipeRefreshLayout in an expression means this field, not the
   * support class, because a variable takes precedence over a type of the same name; only the
   * implements clause refers to the type.
   */
  @BindView(R.id.SwipeRefreshLayout) SwipeRefreshLayout SwipeRefreshLayout;
  LinearLayoutManager layoutManager;
  private Unbinder unbinder;

  private RepayFinanceListAdapter mRepayListAdapter;
  /**
   * Holds the rows on screen; the same instance is refilled on each successful load and handed to
   * the adapter again.
   */
  private ArrayList<RepayMentObject> repayMentList = new ArrayList<>();

  /**
   * True while a refresh-started load is pending, so onRefresh ignores repeat pulls until
   * hideRefresh clears it.
   */
  private boolean isRefresh = false;

  //默认按时间倒序排列
  boolean isTimeSortDesc = true;
  /**
   * Each column keeps its own direction flag, flipped on every tap of that column. Example: from
   * the defaults, tapping amount gives "money,desc", then tapping date flips true to false and
   * gives "time,asc", not the descending order shown at start.
   */
  boolean isAmountSortDesc = false;

  /**
   * Sent as the sort parameter by loadData; it is always "time" or "money" followed by ",asc" or
   * ",desc".
   */
  private String sortType = "time,desc";//新排列方式

  /**
   * Incremented by each load, so only the response to the latest request updates the list.
   */
  private int requestSeq = 0;

  /**
   * The arguments bundle is empty and nothing in this class reads it.
   */
  public static FinanceStageFragment newInstance() {
    Bundle args = new Bundle();
    FinanceStageFragment fragment = new FinanceStageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override protected String getFragmentDescription() {
    return getString(R.string.repayment_type_financing_stage);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_repay, container, false);
    // Binding has to come before the sort bar call and initListView, because both use the bound
    // fields.
    unbinder = ButterKnife.bind(this, v);
    sortLl.setVisibility(View.VISIBLE);
    initListView();
    return v;
  }

  private void initListView() {
    SwipeRefreshLayout.setColorSchemeResources(R.color.base_yellow, R.color.colorPrimaryDark);
    SwipeRefreshLayout.setOnRefreshListener(this);
    // Posted so it runs once the view is attached. It turns the spinner on itself, because setting
    // refreshing from code does not call the refresh listener, and then starts the first load
    // through onRefresh so isRefresh is set.
    SwipeRefreshLayout.post(new Runnable() {
      @Override public void run() {
        SwipeRefreshLayout.setRefreshing(true);
        onRefresh();
      }
    });
    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    mRepayListAdapter = new RepayFinanceListAdapter(getActivity());
    mRepayListAdapter.setOnItemClickListener(this);
    recyclerView.setAdapter(mRepayListAdapter);
  }

  private void loadData() {
    Map<String, String> map = new HashMap<>();
    //分期： 4
    //租赁: 3
    map.put("type", "1");
    map.put("sort", sortType);
    // This value and the description string are the only things that differ from
    // FinanceRentFragment, which sends "3".
    map.put("settlementMethod", "4");
    // Captured for each call. A sort tap while a refresh is pending starts a second request; when
    // the earlier response arrives, its seq is behind requestSeq and it is dropped.
    final int seq = ++requestSeq;
    RetrofitClient.getInstance(getActivity()).createBaseApi().getPayMent(map,
        new BaseSubscriber<BaseRspObject<RepayMentRspObject>>(getActivity()) {
          @Override public void onNext(BaseRspObject<RepayMentRspObject> baseRspObject) {
            // Runs before the staleness check, so even a dropped response clears the spinner and
            // isRefresh.
            hideRefresh();
            if (seq != requestSeq) {
              return;
            }
            if (baseRspObject != null && !baseRspObject.isError()) {
              RepayMentRspObject repayMentRspObject = baseRspObject.getData();
              // A missing list leaves the rows already shown in place. An empty list clears them
              // and shows the empty view.
              if (repayMentRspObject != null
                  && repayMentRspObject.getData() != null) {
                if (repayMentList != null && !repayMentList.isEmpty()) {
                  repayMentList.clear();
                }
                for (int i = 0; i < repayMentRspObject.getData().size(); i++) {
                  RepayMentObject repayMentObject = repayMentRspObject.getData().get(i);
                  // Only rows whose errorCode is exactly "0" are kept. Example: codes "0", "1" and
                  // null leave one row, while three rows coded "0" leave three.
                  if (repayMentObject.getErrorCode() != null && repayMentObject.getErrorCode()
                      .equals("0")) {
                    repayMentList.add(repayMentObject);
                  }
                }
                mRepayListAdapter.setDataList(repayMentList);
                // When no rows are kept, including when every returned row failed the filter, the
                // empty view is shown.
                emptyView.setVisibility(repayMentList.isEmpty() ? View.VISIBLE : View.GONE);
              }
            }
          }

          // Not checked against requestSeq, so a failure of a superseded request still shows its
          // message and clears the refresh state.
          @Override public void onError(ExceptionHandle.ResponseThrowable e) {
            Toast.makeText(getActivity(), e.message, Toast.LENGTH_SHORT).show();
            hideRefresh();
          }
        });
  }

  /**
   * isRefresh is cleared even after the view is gone. The null check covers responses that arrive
   * after onDestroyView has unbound the layout.
   */
  private void hideRefresh() {
    isRefresh = false;
    if (SwipeRefreshLayout == null) {
      return;
    }
    // Posting queues the change behind work already posted to the layout, such as the initial
    // runnable that turns the spinner on.
    SwipeRefreshLayout.post(new Runnable() {
      @Override public void run() {
        SwipeRefreshLayout.setRefreshing(false);
      }
    });
  }

  @Override public void onRefresh() {
    if (!isRefresh) {
      isRefresh = true;
      loadData();
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      // unbind nulls every bound view field. Setting unbinder to null stops a second onDestroyView
      // from calling unbind again, which would throw.
      unbinder.unbind();
      unbinder = null;
    }
  }

  @Override public void onRepayFinanceClick(RepayMentObject repayMentObject) {
    // Opens the detail screen for the tapped row, using the intent that
    // RepaymentDetailActivity.newIntent builds from the row object.
    Intent intent = RepaymentDetailActivity.newIntent(getActivity(), repayMentObject);
    getActivity().startActivity(intent);
  }

  /**
   * The view binding wires this to both sort containers. Each tap flips that column's direction
   * and swaps its arrow, inverted_triangle for descending and triangle for ascending. It then
   * tints the tapped column color_F97474 and the other one font_78, and reloads.
   */
  @OnClick({ R.id.sort_by_date, R.id.sort_by_amount }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.sort_by_date:
        isTimeSortDesc = !isTimeSortDesc;
        if (isTimeSortDesc) {
          sortType = "time,desc";
          sortByDateImg.setImageResource(R.drawable.inverted_triangle);
        } else {
          sortType = "time,asc";
          sortByDateImg.setImageResource(R.drawable.triangle);
        }
        sortByDateText.setTextColor(getResources().getColor(R.color.color_F97474));
        sortByDateImg.setColorFilter(getResources().getColor(R.color.color_F97474));
        sortByAmountText.setTextColor(getResources().getColor(R.color.font_78));
        sortByAmountImg.setColorFilter(getResources().getColor(R.color.font_78));
        // Calls loadData directly, skipping the isRefresh guard, so it runs even while a refresh
        // is pending; requestSeq makes sure the latest request decides the list.
        loadData();
        break;
      case R.id.sort_by_amount:
        isAmountSortDesc = !isAmountSortDesc;
        if (isAmountSortDesc) {
          sortType = "money,desc";
          sortByAmountImg.setImageResource(R.drawable.inverted_triangle);
        } else {
          sortType = "money,asc";
          sortByAmountImg.setImageResource(R.drawable.triangle);
        }
        sortByAmountText.setTextColor(getResources().getColor(R.color.color_F97474));
        sortByAmountImg.setColorFilter(getResources().getColor(R.color.color_F97474));
        sortByDateText.setTextColor(getResources().getColor(R.color.font_78));
        sortByDateImg.setColorFilter(getResources().getColor(R.color.font_78));
        loadData();
        break;
    }
  }
}
