/*
 * Drives the app's Q&A (城问) screens from a fresh start through Robolectric and the AppRun helpers,
 * asserting only on the texts, views, toasts and started activities a user would meet. The helpers
 * reach an answerer's page from the news list's 城问 tab, open my Q&A from the drawer and fetch one
 * of its two pages, and each test chains them with taps and typed text. Tests that need an account
 * log in before opening the screens that check it. Results that come back from the server are
 * awaited with AppRun.waitFor rather than read at once.
 */
package cn.jaldatix.business.qa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.jaldatix.AppRun;
import cn.jaldatix.R;
import cn.jaldatix.business.article.Activity_NewsList;
import cn.jaldatix.business.user.Activity_User_Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 城问 (Q&A): answerers, an answerer's page, asking, likes and shares, my Q&A and answering. */
@RunWith(RobolectricTestRunner.class)
public class QAJobsTest {

    /**
     * Returns the decor view of the most recent dialog so findText can search its texts; it
     * assumes some dialog has already been shown.
     */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The 城问 tab of the news list, then the answerer's row: the answerer's page. */
    static Activity_QA_QAList_MD openAnswerer(Activity_NewsList nl, String name) {
        AppRun.findText(AppRun.root(nl), "城问").performClick();
        // The answerer rows load from the server, so the name must appear before tapRow can find a
        // row to tap.
        assertTrue(AppRun.waitFor(() -> AppRun.findText(AppRun.root(nl), name) != null, 20));
        AppRun.tapRow(AppRun.root(nl), name);
        Activity_QA_QAList_MD md = AppRun.waitForActivity(Activity_QA_QAList_MD.class, 10);
        // The 分享 text shows up only once the answers have loaded, so the page returned is ready
        // for row lookups.
        assertTrue(AppRun.waitFor(() -> AppRun.findText(md.findViewById(R.id.qalistview), "分享") != null, 20));
        return md;
    }

    /** Drawer, 问答: my Q&A. */
    static Activity_QA_MyQA openMyQA(Activity_NewsList nl) {
        AppRun.drawer(nl).findViewById(R.id.slidinguser_lay_qa).performClick();
        return AppRun.waitForActivity(Activity_QA_MyQA.class, 10);
    }

    /** The view of page i of my Q&A (0 我的提问, 1 我的回答). */
    static View page(Activity_QA_MyQA my, int i) {
        // The page view exists only after its fragment has been created, so call this once my Q&A
        // is on screen.
        return my.fragments.get(i).getView();
    }

    @Test
    public void answerersWithCategoryTags_andAnswerersOfOneCategory() {
        Activity_NewsList nl = AppRun.startApp();
        AppRun.findText(AppRun.root(nl), "城问").performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(AppRun.root(nl), "高校长") != null, 20));
        // The row's parent is the list itself; it is searched for the tags and later cast to
        // ListView.
        View list = (View) AppRun.row(AppRun.root(nl), "高校长").getParent();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(list.findViewById(R.id.tagview), "教育") != null, 20));
        assertNotNull(AppRun.findText(list, "人推荐  |  江城一中校长"));
        assertNotNull(AppRun.findText(list, "最新回答：今年招生计划什么时候公布？"));
        assertNotNull(AppRun.findText(list, "郑洁"));
        // a tap on the header, beside its tags, opens no answerer
        ListView lv = (ListView) list;
        // Position 0 is the header holding the category tags, and a click on it must start no
        // activity, which a null next started activity confirms.
        lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Tapping a tag opens the category list titled with that tag, and it must hold neither the
        // answerer of another category nor the other tag.
        AppRun.findText(list.findViewById(R.id.tagview), "教育").performClick();
        Activity byClass = AppRun.waitForActivity(Activity_QA_QADZListByClass.class, 10);
        assertTrue(AppRun.waitFor(() -> AppRun.findText(AppRun.root(byClass), "高校长") != null, 20));
        assertEquals("教育", AppRun.text(byClass, R.id.topBar_tv_C));
        assertNull(AppRun.findText(AppRun.root(byClass), "郑洁"));
        assertNull(AppRun.findText(AppRun.root(byClass), "政务"));
    }

    @Test
    public void answererPageListsAnswers_andRecommendingCountsOnce() {
        Activity_QA_QAList_MD md = openAnswerer(AppRun.startApp(), "高校长");
        View list = md.findViewById(R.id.qalistview);
        assertNotNull(AppRun.findText(list, "今年招生计划什么时候公布？"));
        assertNotNull(AppRun.findText(list, "预计下月初在学校网站公布。"));
        assertEquals("推荐", AppRun.text(md, R.id.qa_dzrecommond));
        // Keeps the count before 人 in the recommendation line, so a text such as "12人推荐  | …"
        // gives 12.
        int before = Integer.parseInt(AppRun.text(md, R.id.qa_dzother).split("人")[0]);

        // After one recommendation the button reads 已推荐 and is disabled, so the count rises by
        // exactly one, from 12 to "13人推荐  | 江城一中校长" in that example.
        md.findViewById(R.id.qa_dzrecommond).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.toasted("感谢推荐"), 20));
        assertEquals("已推荐", AppRun.text(md, R.id.qa_dzrecommond));
        assertFalse(md.findViewById(R.id.qa_dzrecommond).isEnabled());
        assertEquals((before + 1) + "人推荐  | 江城一中校长", AppRun.text(md, R.id.qa_dzother));
    }

    @Test
    public void askAnAnswerer_showsInMyQuestions() {
        Activity_NewsList nl = AppRun.startApp();
        AppRun.login("13577330351", "qa123456");
        Activity_QA_QAList_MD md = openAnswerer(nl, "郑洁");
        // An empty question is rejected with a toast before anything is sent, so no wait is needed
        // here.
        md.findViewById(R.id.qa_answer_post).performClick();
        assertTrue(AppRun.toasted("请输入问题"));

        TextView input = md.findViewById(R.id.qa_answer_input);
        input.setText("城南有好吃的火锅吗？");
        md.findViewById(R.id.qa_answer_post).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.toasted("提交成功，TA回答后将显示您的问题。"), 20));
        // A successful post clears the input field.
        assertEquals("", input.getText().toString());

        // Going back leaves the answerer's page so that the news list's drawer can open my Q&A.
        AppRun.back();
        Activity_QA_MyQA my = openMyQA(nl);
        assertTrue(AppRun.waitFor(() -> AppRun.findText(page(my, 0), "城南有好吃的火锅吗？") != null, 20));
        View r = AppRun.row(page(my, 0), "城南有好吃的火锅吗？");
        assertEquals("@郑洁", ((TextView) r.findViewById(R.id.qa_asker_atsomeone)).getText().toString());
        // A question the user asked has its reply button hidden in the user's own list.
        assertEquals(View.GONE, r.findViewById(R.id.qa_ask_reply).getVisibility());
    }

    @Test
    public void likeAnAnswer_needsLogin_andCountsOnce_andShareIt() {
        Activity_NewsList nl = AppRun.startApp();
        Activity_QA_QAList_MD md = openAnswerer(nl, "高校长");
        View r = AppRun.row(md.findViewById(R.id.qalistview), "预计下月初在学校网站公布。");
        TextView up = r.findViewById(R.id.qa_answer_up);
        int before = Integer.parseInt(up.getText().toString());

        // As a guest the tap gives the login toast and starts the register screen instead of
        // counting the like.
        up.performClick();
        assertTrue(AppRun.toasted("您尚未登录，请先登录再做后续操作。"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_User_Register.class.getName(), next.getComponent().getClassName());

        AppRun.login("13577330352", "qa123456");
        up.performClick();
        // Once logged in, the first tap adds one to the count and a second tap is refused with the
        // already-liked toast.
        assertTrue(AppRun.waitFor(() -> up.getText().toString().equals(String.valueOf(before + 1)), 20));
        up.performClick();
        assertTrue(AppRun.toasted("您已经点过赞了"));

        r.findViewById(R.id.qa_answer_share).performClick();
        assertTrue(AppRun.toasted("已分享：今年招生计划什么时候公布？"));
        assertTrue(AppRun.waitFor(() -> AppRun.toasted("分享成功，积分+5"), 20)); // the share points, before the next test
        // The first OnekeyShare log entry must carry the answer text followed by the 详情点击: prefix.
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("text=预计下月初在学校网站公布。详情点击:"));
    }

    @Test
    public void myQA_questionsPutToMe_switchedBySegments_likeTheAnswer() {
        Activity_NewsList nl = AppRun.startApp();
        AppRun.login("13800000001", "qa123456");
        Activity_QA_MyQA my = openMyQA(nl);
        AppRun.findText(my.findViewById(R.id.topBar_seg), "我的回答").performClick();
        // Each segment label switches the view pager, 我的回答 to item 1 and 我的提问 to item 0.
        assertEquals(1, my.vp.getCurrentItem());
        assertTrue(AppRun.waitFor(() -> AppRun.findText(page(my, 1), "周末服务中心上班吗？") != null, 20));
        View r = AppRun.row(page(my, 1), "周末服务中心上班吗？");
        assertEquals("周六上午有值班窗口，周日休息。", ((TextView) r.findViewById(R.id.qa_answer)).getText().toString());
        assertEquals(View.GONE, r.findViewById(R.id.qa_ask_reply).getVisibility());
        // A question put to this account is listed only on the answers page, never among its own
        // questions.
        assertNull(AppRun.findText(page(my, 0), "周末服务中心上班吗？"));

        // the like goes to the answer: the answerer's page then shows it counted and voted
        TextView up = r.findViewById(R.id.qa_answer_up);
        up.performClick();
        assertTrue(AppRun.waitFor(() -> up.getText().toString().equals("1"), 20));
        AppRun.tapRow(page(my, 1), "周末服务中心上班吗？");
        Activity_QA_QAList_MD md = AppRun.waitForActivity(Activity_QA_QAList_MD.class, 10);
        assertTrue(AppRun.waitFor(() -> AppRun.findText(md.findViewById(R.id.qalistview), "周末服务中心上班吗？") != null, 20));
        TextView mdUp = AppRun.row(md.findViewById(R.id.qalistview), "周末服务中心上班吗？").findViewById(R.id.qa_answer_up);
        // The answerer's page shows the like made from my Q&A and refuses a second one for this
        // user.
        assertEquals("1", mdUp.getText().toString());
        mdUp.performClick();
        assertTrue(AppRun.toasted("您已经点过赞了"));

        AppRun.findText(my.findViewById(R.id.topBar_seg), "我的提问").performClick();
        assertEquals(0, my.vp.getCurrentItem());
    }

    @Test
    public void answerAQuestionPutToMe_refreshesTheList() {
        Activity_NewsList nl = AppRun.startApp();
        AppRun.login("13800000003", "qa123456");
        Activity_QA_MyQA my = openMyQA(nl);
        AppRun.findText(my.findViewById(R.id.topBar_seg), "我的回答").performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(page(my, 1), "江边有适合聚餐的地方吗？") != null, 20));
        // The reply button on an unanswered row opens the reply editor with that question filled
        // in.
        AppRun.row(page(my, 1), "江边有适合聚餐的地方吗？").findViewById(R.id.qa_ask_reply).performClick();
        Activity_QA_EditReply ed = AppRun.waitForActivity(Activity_QA_EditReply.class, 10);
        assertEquals("江边有适合聚餐的地方吗？", AppRun.text(ed, R.id.qa_question));

        // topBar_layout_R submits, and an empty reply is refused with a prompt toast.
        ed.findViewById(R.id.topBar_layout_R).performClick();
        assertTrue(AppRun.toasted("请先填写内容再提交"));
        ((TextView) ed.findViewById(R.id.user_feedback_edit)).setText("滨江路的渔家菜馆，包间能看江景。");
        ed.findViewById(R.id.topBar_layout_R).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(dialog(), "提交成功。") != null, 20));
        AppRun.findText(dialog(), "确定").performClick();
        // Confirming the success dialog finishes the editor.
        assertTrue(ed.isFinishing());

        // Back on my Q&A the answers page reloads, showing the new answer and hiding the reply
        // button of that row.
        assertTrue(AppRun.waitFor(() -> AppRun.findText(page(my, 1), "滨江路的渔家菜馆，包间能看江景。") != null, 20));
        View r = AppRun.row(page(my, 1), "江边有适合聚餐的地方吗？");
        assertEquals(View.GONE, r.findViewById(R.id.qa_ask_reply).getVisibility());
    }
}
