/*
 * Exercises the search screen and the result lists it starts. SearchActivity is driven through its
 * "from" extra, and the query is read back from the searchContent extra of whatever activity it
 * starts next. Rows from the server arrive asynchronously, so the tests wait on adapter counts and
 * on item, which returns null until a row at that position is bound. Recent terms are built up by
 * launching result lists directly, then read back on a fresh search screen.
 */
package com.brimevio.smallgreedycat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brimevio.smallgreedycat.model.entity.SearchFoodCircleRecent;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.home.FoodCircleActivity;
import com.brimevio.smallgreedycat.view.activty.home.FoodCircleSearchListActivity;
import com.brimevio.smallgreedycat.view.activty.home.FoodClubSearchListActivity;
import com.brimevio.smallgreedycat.view.activty.home.FoodGroupSearchListActivity;
import com.brimevio.smallgreedycat.view.activty.home.HealthySearchListActivity;
import com.brimevio.smallgreedycat.view.activty.home.SearchActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicDetailActivity;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J9.1 (SearchActivity for each "from") and J9.2 (the post search results). */
public class SearchTest extends AppTestBase {

    @Test
    public void eachFromOpensItsListWithTheQuery() {
        // Each row pairs a "from" value with the list activity its search must start.
        Object[][] cases = {{"foodcircle", FoodCircleSearchListActivity.class}, {"foodgroup", FoodGroupSearchListActivity.class},
                {"club", FoodClubSearchListActivity.class}, {"healtheat", HealthySearchListActivity.class}};
        for (Object[] c : cases) {
            SearchActivity search = open((String) c[0]);
            // The spaces around the term show that the query is trimmed before it is passed on.
            type(search, R.id.edt_search, " 烧烤 ");
            click(search, R.id.tv_search);
            Intent list = nextStarted(search);
            assertEquals(((Class<?>) c[1]).getName(), list.getComponent().getClassName());
            assertEquals("烧烤", list.getStringExtra("searchContent"));
        }
    }

    @Test
    public void hotKeysComeFromTheServerAndSearchWhenTapped() {
        SearchActivity search = open("healtheat");
        RecyclerView hot = search.findViewById(R.id.recyclerView_hot);
        // Waits on both the count and a bound second row, because the adapter can report two items
        // before their views exist to click.
        waitFor("the hot keys", () -> hot.getAdapter().getItemCount() == 2 && item(hot, 1) != null);
        assertEquals(Arrays.asList("早餐", "减脂"), texts(hot));
        item(hot, 1).performClick();
        assertEquals("减脂", nextStarted(search).getStringExtra("searchContent"));

        EditText box = search.findViewById(R.id.edt_search);
        box.setText("汤");
        // Submitting from the keyboard's search action must start a list just as the search button
        // does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("汤", nextStarted(search).getStringExtra("searchContent"));
    }

    @Test
    public void recentSearchesOfTheListsShowNewestFirstOnce() {
        // The term used twice checks de-duplication: recent terms are kept once each, with the
        // latest use first, so that term leads the list.
        for (String term : new String[]{"早餐", "汤", "早餐"}) {
            HealthySearchListActivity list = launch(HealthySearchListActivity.class, new Intent().putExtra("searchContent", term));
            waitFor("the results", () -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        }
        SearchActivity search = open("healtheat");
        RecyclerView recent = search.findViewById(R.id.recyclerView_recent);
        waitFor("the recent rows", () -> item(recent, 1) != null);
        assertEquals(Arrays.asList("早餐", "汤"), texts(recent));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_recentTitle).getVisibility());
        // A foodcircle search screen shows no recent title, so terms saved by the healthy lists
        // are not offered there.
        assertEquals(View.GONE, open("foodcircle").findViewById(R.id.tv_recentTitle).getVisibility());

        item(recent, 1).performClick();
        assertEquals("汤", nextStarted(search).getStringExtra("searchContent"));
    }

    @Test
    public void emptyQueryIsRefused() {
        SearchActivity search = open("club");
        // Whitespace alone counts as empty once it is trimmed.
        type(search, R.id.edt_search, "   ");
        click(search, R.id.tv_search);
        waitForToast("请输入搜索内容");
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void postSearchSavesTheTermAndOpensThePosts() {
        login("13800000001", "12345678");
        FoodCircleSearchListActivity mango = results("芒果", 1);
        // The post list stores the term both in shared preferences and as a SearchFoodCircleRecent
        // row.
        assertEquals("芒果", SPUtils.get("searchContent", ""));
        assertEquals("芒果", DataSupport.findLast(SearchFoodCircleRecent.class).getContent());
        Intent post = click(mango, 0);
        assertEquals(FoodCircleActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("甜品达人小桃", post.getStringExtra("userName"));
        assertEquals(1, post.getIntExtra("delicacyId", 0));
        // isBusiness is passed as the string "0", not as a number.
        assertEquals("0", post.getStringExtra("isBusiness"));

        FoodCircleSearchListActivity coupons = results("粤味小馆", 2);
        // A second search appends to the stored value with "#_#_" between terms, oldest first.
        assertEquals("芒果#_#_粤味小馆", SPUtils.get("searchContent", ""));
        Intent coupon = click(coupons, 0);
        // This result opens a different detail screen from the first one, carrying its own
        // delicacyId of 6.
        assertEquals(MyDynamicDetailActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(6, coupon.getIntExtra("delicacyId", 0));
    }

    private static SearchActivity open(String from) {
        return launch(SearchActivity.class, new Intent().putExtra("from", from));
    }

    private static FoodCircleSearchListActivity results(String term, int count) {
        FoodCircleSearchListActivity list = launch(FoodCircleSearchListActivity.class, new Intent().putExtra("searchContent", term));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Waits for the exact count and a bound first row, so that click can tap position 0.
        waitFor("the posts", () -> rows.getAdapter().getItemCount() == count && item(rows, 0) != null);
        return list;
    }

    private static Intent click(FoodCircleSearchListActivity list, int position) {
        item(list.findViewById(R.id.recyclerView), position).performClick();
        return nextStarted(list);
    }

    private static View item(RecyclerView rows, int position) {
        // The holder is null for a position that is not laid out yet, and the callers' waits poll
        // on that null.
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
