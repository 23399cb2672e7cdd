/*
 * Robolectric tests of CS_GetNewsListModel against the server the tests run with. page() issues
 * one getArticleDataListFromServer call with caching off and async logic. It records the order in
 * which the callbacks fire and returns the single list passed to the success callback. The first
 * test compares a chain of 5-item pages against one request of 100. The second compares each
 * bean's fields with the raw JSON that rawList fetches directly from the same endpoint.
 */
package cn.jaldatix.business.article.model;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.data.cache.strategy.CacheLogicMode;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.jaldatix.AppRun;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.serverapi.NetAPIManager;

/**
 * The news list model as the lists drive it: pages by from_pk (id of the last item shown) and num, and the
 * server's reply read into ArticleBaseData beans.
 */
@RunWith(RobolectricTestRunner.class)
public class CS_GetNewsListModelTest {

    /**
     * Returns one page starting after id from, at most num items. The boolean argument is true
     * exactly when paging from a nonzero id.
     */
    private ListData<ArticleBaseData> page(CS_GetNewsListModel m, long from, int num) throws Exception {
        List<String> calls = new ArrayList<>();
        List<ListData<ArticleBaseData>> got = new ArrayList<>();
        CacheStrategy<ListData<ArticleBaseData>> cs = new CacheStrategy<>();
        // The strategy asks for no cache use, so repeated pages of the same model are requested
        // anew each time.
        cs.setUseStrategy(CacheUseStrategy.USE_CACHE_NO);
        cs.setLogicMode(CacheLogicMode.ASYNC);
        m.getArticleDataListFromServer(1, 0, num, from, "news.article", from > 0, cs,
                new HttpTaskCompletedCallback<String, ListData<ArticleBaseData>>() {
                    // Each callback appends its name to calls, so both the number of callbacks and
                    // their order can be asserted afterwards.
                    public void OnCompeleted(HttpResponseData<String, ListData<ArticleBaseData>> r) {
                        calls.add("completed");
                    }

                    public void OnSccess(HttpResponseData<String, ListData<ArticleBaseData>> r) {
                        calls.add("success");
                        got.add(r.getModelRes());
                    }

                    public void OnFailure(HttpResponseData<String, ListData<ArticleBaseData>> r) {
                        // A failure records the server's state description, which then shows up in
                        // the list-equality failure message.
                        calls.add("failure " + r.getDetailedState().getDes());
                    }

                    public boolean OnUpdateProgress(TaskProgress p) {
                        return true;
                    }
                });
        // Waits for exactly two callbacks. The following assertion then requires completed before
        // success, with no failure between them.
        assertTrue(AppRun.waitFor(() -> calls.size() == 2, 20));
        assertEquals(asList("completed", "success"), calls);
        return got.get(0);
    }

    /** Paging from 0 and then from the last id shown goes through the whole column once, in order. */
    @Test
    public void pagesFollowTheLastIdWithoutGapOrOverlap() throws Exception {
        CS_GetNewsListModel m = new CS_GetNewsListModel(RuntimeEnvironment.getApplication());
        // One request of 100 takes the whole column. More than 10 items ensures the 5-item paging
        // below needs several steps.
        List<Long> all = ids(page(m, 0, 100));
        assertTrue(all.size() > 10);

        // The loop below pages from 0, then from the last id of each page, and stops at the first
        // page shorter than 5. With 12 items that gives pages of 5, 5 and 2. With 10 items, a
        // final empty page ends it.
        List<Long> paged = new ArrayList<>();
        ListData<ArticleBaseData> p = page(m, 0, 5);
        while (true) {
            paged.addAll(ids(p));
            if (p.size() < 5) break;
            p = page(m, p.get(p.size() - 1).getId(), 5);
        }
        // Equal lists mean no id was skipped or repeated and the order matches the single large
        // request.
        assertEquals(all, paged);

        // a refresh tells how many items are new: those before the first item of the last refresh
        m.setLastStart(all.get(2));
        // With the third item set as the last refresh's start, the two items before it count as
        // new, so getUpdateCount is 2.
        assertEquals(2, page(m, 0, 5).getUpdateCount());
    }

    /** Each bean carries its item of the reply: id, title, tag with its colour, thumbnails, counts, date. */
    @Test
    public void theReplyIsReadIntoBeans() throws Exception {
        ListData<ArticleBaseData> beans = page(new CS_GetNewsListModel(RuntimeEnvironment.getApplication()), 0, 100);
        JSONArray raw = rawList();
        // The beans must line up one to one and in order with the raw result array.
        assertEquals(raw.length(), beans.size());
        boolean sawTag = false;
        for (int i = 0; i < raw.length(); i++) {
            JSONObject j = raw.getJSONObject(i);
            ArticleBaseData b = beans.get(i);
            assertEquals(j.getLong("id"), b.getId());
            assertEquals(j.getString("title"), b.getTitle());
            assertEquals(j.getString("ctype"), b.getCtype());
            assertEquals(j.getInt("entry_type"), b.getEntry_type());
            assertEquals(j.getString("thumbnail"), b.getThumbnail());
            assertEquals(j.getJSONArray("extra_thumbnails").length(), b.getExtra_thumbnails().size());
            // The comment count arrives as a number and is exposed as its decimal string.
            assertEquals(String.valueOf(j.getLong("comments_count")), b.getComments_count_str());
            // The publish date is turned into relative text, such as a number of minutes or days
            // ago, rather than kept as the raw value.
            assertTrue(b.getPub_date(), b.getPub_date().matches("刚刚|\\d+(分钟|小时)前|昨天|前天|\\d+天前"));
            assertEquals(j.has("ctag"), b.isHasTag());
            if (j.has("ctag")) {
                sawTag = true;
                assertEquals(j.getJSONObject("ctag").getString("name"), b.getCtag().getName());
                // The tag colour is a hex string parsed base 16 with full alpha added: "1e90ff"
                // becomes 0xFF1E90FF.
                assertEquals(0xFF000000 | Integer.parseInt(j.getJSONObject("ctag").getString("color"), 16), b.getCtag().getColor());
            }
        }
        // At least one item must carry a tag, so the tag and colour checks actually ran.
        assertTrue(sawTag);
    }

    private static List<Long> ids(List<ArticleBaseData> l) {
        List<Long> r = new ArrayList<>();
        for (ArticleBaseData b : l) r.add(b.getId());
        return r;
    }

    private static JSONArray rawList() throws Exception {
        // Setting doOutput and writing a body makes HttpURLConnection send a POST to the news list
        // URL.
        HttpURLConnection c = (HttpURLConnection) new URL(NetAPIManager.NewsList.getUrl()).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            // Uses the same parameter builder as the app, for a first page of 100.
            o.write(NetAPIManager.CreateJsonParams_GetNewsList(1, 0, 0, 100).getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The items are the "result" array of the reply object.
        return new JSONObject(body).getJSONArray("result");
    }
}
