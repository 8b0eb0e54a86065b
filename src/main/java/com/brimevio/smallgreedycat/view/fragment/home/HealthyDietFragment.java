/*
 * Shows health-diet categories fetched from the server in two places: the first four also fill
 * four fixed tiles (an image and a name), and the whole list feeds a two-column grid.
 * onViewCreated runs initView before initData, so the adapter, tiles and empty view exist before
 * the request is made. On a response, _onNext replaces healthTypeBeanList, pushes it into the
 * adapter and reveals tiles through initItemView. Tile clicks and grid clicks both read
 * healthTypeBeanList by position and open HealthyListActivity with the category name as "title"
 * and its id as "archiveType".
 */
package com.brimevio.smallgreedycat.view.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.HealthTypeBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.view.activty.home.HealthyListActivity;
import com.brimevio.smallgreedycat.view.adapter.HealthyDietAdapter;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthyDietFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RelativeLayout rl_child, rl_woman, rl_oldman, rl_jijie;
    private ImageView iv_child, iv_woman, iv_oldman, iv_jijie;
    private TextView tv_child, tv_woman, tv_oldman, tv_jijie;
    private HealthyDietAdapter healthyDietAdapter;
    /**
     * Starts empty and is replaced, not merged, on each response. Click handlers index into it, so
     * grid row i and tile i both map to element i.
     */
    List<HealthTypeBean> healthTypeBeanList = new ArrayList<>();
    /**
     * Inflated once in initView, but handed to the adapter only inside _onNext, after a response
     * has been handled.
     */
    private View emptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_healthy_diet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        initData();
    }

    private void initData() {
        // The request is sent with the fixed arguments "1" and "10". Only _onNext does any work:
        // _onError ignores failures and _onMessage returns null.
        Api.getDefault()
                .getHealthTypeList("1", "10")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<HealthTypeBean>>>(getActivity()) {
                               @Override
                               public void _onError() {

                               }

                               @Override
                               public String _onMessage() {
                                   return null;
                               }

                               @Override
                               public void _onNext(Page_SC<PageBean<HealthTypeBean>> pageBeanPage_sc) {
                                   // The fragment may already be detached when the response arrives
                                   if (getActivity() == null || getActivity().isFinishing()) {
                                       return;
                                   }
                                   // When the wrapper or its data is null, the list, grid and
                                   // tiles keep their previous content, but the empty view is
                                   // still attached below.
                                   if (pageBeanPage_sc != null) {
                                       PageBean<HealthTypeBean> pageBean = pageBeanPage_sc.getData();
                                       if (pageBean != null) {
                                           // The field and the adapter are given the same rows,
                                           // which keeps click positions in line with what is
                                           // shown. For example, a response with 3 rows reveals
                                           // the child, woman and oldman tiles, while rl_jijie
                                           // stays invisible.
                                           healthTypeBeanList = pageBean.getRows();
                                           healthyDietAdapter.setNewData(healthTypeBeanList);
                                           initItemView();
                                       }


                                   }
                                   // This runs for every response that passes the detach check,
                                   // including one with a null wrapper.
                                   healthyDietAdapter.setEmptyView(emptyView);
                               }
                           }
                );
    }

    /**
     * Maps list position to tile: indices 0 to 3 fill the four tiles in order, and rows past index
     * 3 fall to default and appear only in the grid. This method only sets tiles to VISIBLE and
     * never hides one, so a later response with fewer rows leaves tiles shown by an earlier one.
     */
    private void initItemView() {
        if (healthTypeBeanList != null && healthTypeBeanList.size() > 0) {
            for (int i = 0; i < healthTypeBeanList.size(); i++) {
                switch (i) {
                    case 0:
                        rl_child.setVisibility(View.VISIBLE);
                        GlideUtils.loadImage(getActivity(), healthTypeBeanList.get(i).getTypeImg(), iv_child);
                        tv_child.setText(healthTypeBeanList.get(i).getTypeName());
                        break;
                    case 1:
                        rl_woman.setVisibility(View.VISIBLE);
                        GlideUtils.loadImage(getActivity(), healthTypeBeanList.get(i).getTypeImg(), iv_woman);
                        tv_woman.setText(healthTypeBeanList.get(i).getTypeName());
                        break;
                    case 2:
                        rl_oldman.setVisibility(View.VISIBLE);
                        GlideUtils.loadImage(getActivity(), healthTypeBeanList.get(i).getTypeImg(), iv_oldman);
                        tv_oldman.setText(healthTypeBeanList.get(i).getTypeName());
                        break;
                    case 3:
                        rl_jijie.setVisibility(View.VISIBLE);
                        GlideUtils.loadImage(getActivity(), healthTypeBeanList.get(i).getTypeImg(), iv_jijie);
                        tv_jijie.setText(healthTypeBeanList.get(i).getTypeName());
                        break;
                    default:
                        break;
                }

            }
        }
    }

    private void initView(View view) {
        rl_child = view.findViewById(R.id.rl_child);
        rl_woman = view.findViewById(R.id.rl_woman);
        rl_oldman = view.findViewById(R.id.rl_oldman);
        rl_jijie = view.findViewById(R.id.rl_jijie);
        iv_child = view.findViewById(R.id.iv_child);
        iv_woman = view.findViewById(R.id.iv_woman);
        iv_oldman = view.findViewById(R.id.iv_oldman);
        iv_jijie = view.findViewById(R.id.iv_jijie);
        tv_child = view.findViewById(R.id.tv_child);
        tv_woman = view.findViewById(R.id.tv_woman);
        tv_oldman = view.findViewById(R.id.tv_oldman);
        tv_jijie = view.findViewById(R.id.tv_jijie);

        // INVISIBLE keeps each tile's layout space while hiding it until initItemView reveals the
        // tiles that have a category.
        rl_child.setVisibility(View.INVISIBLE);
        rl_woman.setVisibility(View.INVISIBLE);
        rl_oldman.setVisibility(View.INVISIBLE);
        rl_jijie.setVisibility(View.INVISIBLE);
        // Listeners are attached to the ImageViews rather than the RelativeLayouts, so only the
        // image part of a tile reacts to taps. onClick then dispatches by view id.
        iv_child.setOnClickListener(this);
        iv_woman.setOnClickListener(this);
        iv_oldman.setOnClickListener(this);
        iv_jijie.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Inflated with a null parent, so no parent layout params are applied at this point.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        healthyDietAdapter = new HealthyDietAdapter();
        recyclerView.setAdapter(healthyDietAdapter);
        healthyDietAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Concatenating with "" passes both values as Strings, so a null name or id
                // becomes the text "null". The row is looked up in healthTypeBeanList by the
                // clicked adapter position.
                Intent intent = new Intent(getActivity(), HealthyListActivity.class).putExtra("title", "" + healthTypeBeanList.get(position).getTypeName())
                        .putExtra("archiveType", "" + healthTypeBeanList.get(position).getTypeId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case opens the same activity for a fixed list index: iv_child uses 0, iv_woman 1,
        // iv_oldman 2 and iv_jijie 3. These match the tiles that initItemView fills.
        switch (v.getId()) {
            case R.id.iv_child:
                Intent intent = new Intent(getActivity(), HealthyListActivity.class).putExtra("title", "" + healthTypeBeanList.get(0).getTypeName()).putExtra("archiveType", "" + healthTypeBeanList.get(0).getTypeId());
                startActivity(intent);
                break;
            case R.id.iv_woman:
                Intent intent1 = new Intent(getActivity(), HealthyListActivity.class).putExtra("title", "" + healthTypeBeanList.get(1).getTypeName()).putExtra("archiveType", "" + healthTypeBeanList.get(1).getTypeId());
                startActivity(intent1);
                break;
            case R.id.iv_oldman:
                Intent intent2 = new Intent(getActivity(), HealthyListActivity.class).putExtra("title", "" + healthTypeBeanList.get(2).getTypeName()).putExtra("archiveType", "" + healthTypeBeanList.get(2).getTypeId());
                startActivity(intent2);
                break;
            case R.id.iv_jijie:
                Intent intent3 = new Intent(getActivity(), HealthyListActivity.class).putExtra("title", "" + healthTypeBeanList.get(3).getTypeName()).putExtra("archiveType", "" + healthTypeBeanList.get(3).getTypeId());
                startActivity(intent3);
                break;
            default:
                break;
        }
    }
}
