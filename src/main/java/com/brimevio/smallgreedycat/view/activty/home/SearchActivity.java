/*
 * Lets the user pick a search term and hands it to one of four result lists, chosen by the "from"
 * extra. The recent rows are read from the local LitePal table that matches "from" each time the
 * screen resumes, and the hot keys come from one network call made in onCreate. Typed text, the
 * keyboard's search action and taps on recent or hot rows all end in search, which trims the text
 * and starts the result list with "searchContent". Hot keys are wrapped in unsaved rows of the
 * same type, so one SearchAdapter type serves both lists.
 */
package com.brimevio.smallgreedycat.view.activty.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.entity.SearchClubRecent;
import com.brimevio.smallgreedycat.model.entity.SearchFoodCircleRecent;
import com.brimevio.smallgreedycat.model.entity.SearchFoodGroupRecent;
import com.brimevio.smallgreedycat.model.entity.SearchHealthRecent;
import com.brimevio.smallgreedycat.model.entity.SearchHot_SC;
import com.brimevio.smallgreedycat.model.entity.SearchRecent;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.SearchAdapter;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 搜索
 * String extra "from" (foodcircle / foodgroup / club / healtheat) picks the result list, the
 * recent-search rows (the Search*Recent table that list saves) and the hot keys
 * (getHotKeyList(from)). Searching, or tapping a row, opens the list with "searchContent".
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /** At most this many recent searches are shown. */
    private static final int MAX_RECENT = 10;

    private ImageView back_view;
    private EditText edt_search;
    private TextView tv_search;
    private TextView tv_recentTitle, tv_hotTitle;
    private RecyclerView recyclerView_recent, recyclerView_hot;
    private SearchAdapter<SearchRecent> recentAdapter;
    private SearchAdapter<SearchRecent> hotAdapter;

    /**
     * Stays "foodcircle" when the extra is missing or empty; any other unknown value also falls to
     * the food circle classes through the default branches of recentClass, listClass and newRow.
     */
    private String from = "foodcircle";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_search);
        // from must be set before getHotKeyList sends it to the server and before onResume calls
        // loadRecent, which picks its table from it.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            from = getIntent().getStringExtra("from");
        }
        initView();
        getHotKeyList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result lists save the searches, so the recent rows are reread on every return.
        loadRecent();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        edt_search = findViewById(R.id.edt_search);
        tv_search = findViewById(R.id.tv_search);
        tv_recentTitle = findViewById(R.id.tv_recentTitle);
        tv_hotTitle = findViewById(R.id.tv_hotTitle);
        recyclerView_recent = findViewById(R.id.recyclerView_recent);
        recyclerView_hot = findViewById(R.id.recyclerView_hot);
        back_view.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        // Only the IME search action is consumed; other actions return false so the keyboard
        // handles them as usual.
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(edt_search.getText().toString());
                    return true;
                }
                return false;
            }
        });

        recentAdapter = new SearchAdapter<>();
        recyclerView_recent.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_recent.setNestedScrollingEnabled(false);
        recyclerView_recent.setAdapter(recentAdapter);
        recentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // searchRow also puts the row's text in the field, so the field shows the searched
                // term when the user comes back.
                searchRow(recentAdapter.getItem(position));
            }
        });

        hotAdapter = new SearchAdapter<>();
        // Hot keys are laid out in two columns, while recent searches use one column.
        recyclerView_hot.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView_hot.setNestedScrollingEnabled(false);
        recyclerView_hot.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                searchRow(hotAdapter.getItem(position));
            }
        });

        // Both titles start hidden and are shown only once loadRecent or the hot-key response
        // yields at least one row.
        tv_recentTitle.setVisibility(View.GONE);
        tv_hotTitle.setVisibility(View.GONE);
    }

    /** The Search*Recent table the matching result list writes. */
    private Class<? extends SearchRecent> recentClass() {
        switch (from) {
            case "foodgroup":
                return SearchFoodGroupRecent.class;
            case "club":
                return SearchClubRecent.class;
            case "healtheat":
                return SearchHealthRecent.class;
            default:
                return SearchFoodCircleRecent.class;
        }
    }

    /** The result list for this "from". */
    private Class<?> listClass() {
        switch (from) {
            case "foodgroup":
                return FoodGroupSearchListActivity.class;
            case "club":
                return FoodClubSearchListActivity.class;
            case "healtheat":
                return HealthySearchListActivity.class;
            default:
                return FoodCircleSearchListActivity.class;
        }
    }

    /** An unsaved row of this "from"'s type, to show a hot key in a SearchAdapter. */
    private SearchRecent newRow(String content) {
        switch (from) {
            case "foodgroup":
                return new SearchFoodGroupRecent(0, content);
            case "club":
                return new SearchClubRecent(0, content);
            case "healtheat":
                return new SearchHealthRecent(0, content);
            default:
                return new SearchFoodCircleRecent(0, content);
        }
    }

    /**
     * 最近搜索
     * Newest first, each text once, empty texts skipped.
     */
    private void loadRecent() {
        // The whole table is read, newest first by its time column; the loop below does the
        // cutting.
        List<? extends SearchRecent> rows = DataSupport.order("time desc").find(recentClass());
        List<SearchRecent> recent = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        if (rows != null) {
            for (SearchRecent row : rows) {
                // The limit counts kept rows, not read rows: with MAX_RECENT 10, a table of 30
                // rows holding only 4 distinct texts shows those 4.
                if (recent.size() >= MAX_RECENT) {
                    break;
                }
                String content = row.getContent();
                // seen.add returns false for a text already kept, so only the newest row of each
                // text survives; rows "tea", "tea", "", "cake" give "tea", "cake".
                if (!TextUtils.isEmpty(content) && seen.add(content)) {
                    recent.add(row);
                }
            }
        }
        recentAdapter.setNewData(recent);
        tv_recentTitle.setVisibility(recent.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * 热门搜索
     */
    private void getHotKeyList() {
        Api.getDefault().getHotKeyList(from)
                .compose(RxHelper.<SearchHot_SC>handleResult())
                .subscribe(new RxObserver<SearchHot_SC>(this) {
                    @Override
                    public void _onNext(SearchHot_SC searchHot_sc) {
                        // The response can arrive after the screen has begun closing, in which
                        // case the adapter and title are left untouched.
                        if (isFinishing()) {
                            return;
                        }
                        List<SearchRecent> hot = new ArrayList<>();
                        if (searchHot_sc != null && searchHot_sc.getData() != null) {
                            for (String key : searchHot_sc.getData()) {
                                if (!TextUtils.isEmpty(key)) {
                                    // Each key becomes a row with id 0 that is never saved, only
                                    // shown; empty keys are dropped.
                                    hot.add(newRow(key));
                                }
                            }
                        }
                        // Replaces any earlier hot list rather than appending to it.
                        hotAdapter.setNewData(hot);
                        tv_hotTitle.setVisibility(hot.isEmpty() ? View.GONE : View.VISIBLE);
                    }

                    // A failed request leaves the hot list empty and its title hidden.
                    @Override
                    public void _onError() {

                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                }.setShowDialog(false));
    }

    private void searchRow(SearchRecent row) {
        // Guards against an adapter position with no item.
        if (row == null) {
            return;
        }
        edt_search.setText(row.getContent());
        search(row.getContent());
    }

    private void search(String content) {
        // Null becomes empty and outer spaces are trimmed: "  cake " opens the list with "cake",
        // while "   " only shows the toast.
        String searchContent = content == null ? "" : content.trim();
        if (TextUtils.isEmpty(searchContent)) {
            ToastUtil.showToast("请输入搜索内容");
            return;
        }
        // This screen writes no recent row itself; it only rereads the table in onResume.
        startActivity(new Intent(this, listClass()).putExtra("searchContent", searchContent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            // The search button takes the same path as the keyboard's search action, including the
            // empty-text toast.
            case R.id.tv_search:
                search(edt_search.getText().toString());
                break;
        }
    }
}
