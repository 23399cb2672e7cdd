/*
 * Drives the article comment screens end to end under Robolectric, working only through views,
 * dialogs and toasts. Each test opens an article with AppRun, logs in where it must, then posts,
 * replies or likes and reads the results back from the comment list. `write` fills and sends
 * whichever dialog was shown last. `post` adds the click before it and waits for the success
 * toast. `row` finds a comment's whole list row by its text. `openComments` sets `AppRun.current`
 * to the article screen first, so the same article's list can be reopened and reloaded after a
 * login or another screen.
 */
package cn.jaldatix.business.comments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jaldatix.AppRun;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleCommentItemData;
import cn.jaldatix.business.article.Activity_ArticleDet;
import cn.jaldatix.business.user.Activity_User_Register;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Comments on an article, from the app's start, each test on its own article. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    /** Types into the open comment dialog and taps 发送. */
    static void write(String text) {
        // `getLatestDialog` returns the most recently shown dialog, so `write` must come right
        // after the click that opened the comment dialog; `isShowing` fails if that click opened
        // nothing or the dialog was already closed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((TextView) d.findViewById(R.id.comment_content)).setText(text);
        d.findViewById(R.id.dialog_comment_send).performClick();
    }

    /** Opens the comment dialog with the view, writes and sends, and waits for 发表成功. */
    static void post(View button, String text) {
        // Without this reset, a 发表成功 toast left over from the previous post would satisfy the wait
        // below at once, and the next lines would run before the new comment exists.
        ShadowToast.reset();
        button.performClick();
        write(text);
        // The posted text is the assertion message, so a failed wait names the comment that was
        // not confirmed.
        assertTrue(text, AppRun.waitFor(() -> "发表成功".equals(AppRun.toast()), 10));
    }

    /**
     * Position 0 is a section header row (its title is read with `getSectionTitle`), so comments
     * start at position 1 and `item(1)` is the first comment under the header.
     */
    static ArticleCommentItemData item(int i) {
        return (ArticleCommentItemData) ((ListView) AppRun.root().findViewById(R.id.comment_listview)).getItemAtPosition(i);
    }

    /**
     * The count includes header rows, so a list with only the 最新评论 header and no comments gives 1.
     */
    static int rows() {
        return ((ListView) AppRun.root().findViewById(R.id.comment_listview)).getCount();
    }

    /** The list row that shows the comment, once the list holds it (scrolled to it). */
    static View row(String text) {
        ListView lv = (ListView) AppRun.root().findViewById(R.id.comment_listview);
        // A one-element array lets the lambda below write the found index, since a lambda can only
        // capture effectively final locals.
        int[] at = {-1};
        AppRun.waitFor(() -> {
            // Scans from the last row upward and stops at the first hit, so if two rows carry the
            // same text, the one nearer the end is returned.
            for (int i = lv.getCount() - 1; i >= 0 && at[0] < 0; i--)
                if (text.equals(((ArticleCommentItemData) lv.getItemAtPosition(i)).getComment())) at[0] = i;
            return at[0] >= 0;
        }, 10);
        assertTrue("not listed: " + text, at[0] >= 0);
        // Only laid-out rows exist as child views, so the list is scrolled to the found position
        // and pumped before `findText` searches its children.
        lv.setSelection(at[0]);
        AppRun.pump(100);
        View v = AppRun.findText(lv, text);
        while (v.getParent() != lv) v = (View) v.getParent();
        return v;
    }

    static Activity openComments(Activity_ArticleDet det) {
        AppRun.current = det;
        det.findViewById(R.id.article_commentcount_container).performClick();
        Activity a = AppRun.waitForActivity(Activity_NewsComments.class, 10);
        // Waits for the 最新评论 header to render, which shows the list has loaded and not just that
        // the screen started.
        assertTrue(AppRun.waitFor(() -> AppRun.findText(AppRun.root(), "最新评论") != null, 10));
        return a;
    }

    @Test
    public void postCommentFromArticleAndFromList() {
        Activity_ArticleDet det = AppRun.openArticle("市长谈营商环境：办事要少跑腿");
        det.findViewById(R.id.article_comment).performClick();
        // Still logged out here, so sending from the article dialog starts the register screen
        // instead of posting.
        write("未登录时写的评论");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_User_Register.class.getName(), next.getComponent().getClassName());

        AppRun.login("13800001010", "pw1010");
        post(det.findViewById(R.id.article_comment), "文章页发表的评论");
        // After the first successful post, the article's comment counter reads "1".
        assertEquals("1", AppRun.text(det, R.id.article_commentcount_num));
        det.findViewById(R.id.article_comment).performClick();
        // Reopening the dialog after a successful send shows an empty input, so the sent text does
        // not linger.
        assertEquals("", AppRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.comment_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_dismiss).performClick();

        openComments(det);
        // The first comment on an article is labelled 沙发 in its floor field, not with a number.
        assertEquals("沙发", AppRun.text(row("文章页发表的评论"), R.id.comment_item_lou));
        post(AppRun.root().findViewById(R.id.comment_new), "评论列表发表的评论");
        // The author name is the login number with its middle four digits replaced by ****.
        assertEquals("138****1010", AppRun.text(row("评论列表发表的评论"), R.id.comment_item_name));
        // Newest first: the comment posted from the list sits at position 1, above the one posted
        // from the article screen.
        assertEquals("评论列表发表的评论", item(1).getComment());
        assertEquals("文章页发表的评论", item(2).getComment());
    }

    @Test
    public void hotAndLatestCommentsWithPaging() {
        Activity_ArticleDet det = AppRun.openArticle("交通部门：五条道路夜间施工");
        AppRun.login("13800001101", "pw1101");
        openComments(det);
        // Posts 热评01 to 热评11, using `%02d` for two-digit numbering.
        for (int i = 1; i <= 11; i++) post(AppRun.root().findViewById(R.id.comment_new), String.format("热评%02d", i));
        row("热评11");
        // The first page holds 10 comments, 热评11 down to 热评02, so 热评02 is at position 10 under the
        // header at 0.
        assertEquals(11, rows()); // 最新评论 + a page of 10
        assertEquals("热评02", item(10).getComment());
        View comments = AppRun.root().findViewById(R.id.comment_listview);
        // Dragging up by nearly the full list height reaches the end of the list, which loads the
        // next page: 热评01 becomes row 12 at position 11.
        AppRun.drag(comments, 0, -(comments.getHeight() - 20));
        assertTrue(AppRun.waitFor(() -> rows() == 12, 10));
        assertEquals("热评01", item(11).getComment());

        row("热评05").findViewById(R.id.comment_item_up).performClick();
        AppRun.waitFor(() -> "1".equals(AppRun.text(row("热评05"), R.id.comment_item_up)), 10);
        // A second user likes the same comment; reopening the list after the login reloads it
        // under that user, so the count goes from 1 to 2.
        AppRun.login("13800001102", "pw1102");
        openComments(det);
        row("热评05").findViewById(R.id.comment_item_up).performClick();
        AppRun.waitFor(() -> "2".equals(AppRun.text(row("热评05"), R.id.comment_item_up)), 10);

        openComments(det);
        // With a liked comment, the list starts with a 热门评论 section: header at 0, 热评05 with 2
        // likes at 1, then the 最新评论 header at 2 and the newest comment at 3.
        assertEquals("热门评论", item(0).getSectionTitle());
        assertEquals("热评05", item(1).getComment());
        assertEquals(2, item(1).getUp());
        assertEquals("最新评论", item(2).getSectionTitle());
        assertEquals("热评11", item(3).getComment());
        assertNotNull(AppRun.findText(AppRun.root(), "热门评论"));

        // the phone turned: the page is rebuilt around its one list, which shows the comments again
        Activity_NewsComments turned = Robolectric.buildActivity(Activity_NewsComments.class, AppRun.current.getIntent()).setup().recreate().get();
        Object[] lists = turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment_CommentsList).toArray();
        assertEquals(1, lists.length);
        ListView lv = ((Fragment_CommentsList) lists[0]).listView;
        assertTrue(AppRun.waitFor(() -> lv.getCount() > 1 && "热评05".equals(((ArticleCommentItemData) lv.getItemAtPosition(1)).getComment()), 10));
    }

    @Test
    public void replyToCommentAndReadAllReplies() {
        Activity_ArticleDet det = AppRun.openArticle("评论：让城市慢行系统真正好用");
        AppRun.login("13800001201", "pw1201");
        openComments(det);
        post(AppRun.root().findViewById(R.id.comment_new), "楼主评论");
        // Tapping a comment's row layout opens the reply dialog for that comment, so each loop
        // pass adds one reply to 楼主评论.
        for (int i = 1; i <= 4; i++) post(row("楼主评论").findViewById(R.id.comment_item_layout), "回复" + i);
        // The row shows the first three replies inline, and the remaining count (4 − 3 = 1)
        // appears in the 还有1条回复 link.
        AppRun.waitFor(() -> AppRun.findText(row("楼主评论"), "还有1条回复，点击查看全部") != null, 10);
        View r = row("楼主评论");
        assertNotNull(AppRun.findText(r, "回复3"));
        assertNull(AppRun.findText(r, "回复4"));

        AppRun.findText(r, "点击查看全部").performClick();
        AppRun.waitForActivity(Activity_NewsCommentReplyListMore.class, 10);
        // Replies are numbered by floor in posting order, so the fourth reply is 4楼.
        assertEquals("4楼", AppRun.text(row("回复4"), R.id.reply_item_lou));
        assertEquals("楼主评论", AppRun.text(AppRun.root(), R.id.comment_item_content));
        // The title of the all-replies screen is 回复: followed by the masked name of the comment's
        // author.
        assertEquals("回复:138****1201", AppRun.text(AppRun.root(), R.id.topBar_tv_C));
        // the comment's like, here too only once
        AppRun.root().findViewById(R.id.comment_item_up).performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(AppRun.text(AppRun.root(), R.id.comment_item_up)), 10));
        AppRun.root().findViewById(R.id.comment_item_up).performClick();
        // A second like on the same comment is refused with a toast, and the count stays at 1.
        assertEquals("您已经点过赞了", AppRun.toast());
        post(AppRun.root().findViewById(R.id.comment_new), "楼中回复");
        assertEquals("5楼", AppRun.text(row("楼中回复"), R.id.reply_item_lou));
        post(row("回复2").findViewById(R.id.reply_item_layout), "跟帖");
        // A reply to a reply gets the target's floor as a prefix in its text (回复2楼：) and the next
        // floor number, 6楼.
        assertEquals("6楼", AppRun.text(row("回复2楼：跟帖"), R.id.reply_item_lou));
    }

    @Test
    public void likeCommentOrReplyOnce() {
        Activity_ArticleDet det = AppRun.openArticle("市领导检查防汛准备工作");
        AppRun.login("13800001301", "pw1301");
        openComments(det);
        post(AppRun.root().findViewById(R.id.comment_new), "求点赞");
        post(row("求点赞").findViewById(R.id.comment_item_layout), "回复也求赞");

        row("求点赞").findViewById(R.id.comment_item_up).performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(AppRun.text(row("求点赞"), R.id.comment_item_up)), 10));
        row("求点赞").findViewById(R.id.comment_item_up).performClick();
        assertEquals("您已经点过赞了", AppRun.toast());
        assertNotNull(AppRun.findText(row("求点赞"), "回复也求赞"));
        // The reply's like button sits inside the comment's row, so the reply is liked through the
        // comment's row view.
        row("求点赞").findViewById(R.id.reply_up).performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(AppRun.text(row("求点赞"), R.id.reply_up)), 10));

        openComments(det); // counts and votes as the server holds them
        assertEquals("1", AppRun.text(row("求点赞"), R.id.comment_item_up));
        assertEquals("1", AppRun.text(row("求点赞"), R.id.reply_up));
        // The reset ensures the toast below comes from this tap on the reloaded list, so the
        // refusal must rest on vote data loaded from the server, not on state kept by the screen
        // that was closed.
        ShadowToast.reset();
        row("求点赞").findViewById(R.id.reply_up).performClick();
        assertEquals("您已经点过赞了", AppRun.toast());
    }

    @Test
    public void commentRulesAndErrors() {
        Activity_ArticleDet det = AppRun.openArticle("市场监管部门开展食品安全检查");
        det.findViewById(R.id.article_comment).performClick();
        // Logged out here, yet the empty-text toast appears instead of the login redirect, so the
        // article dialog checks for empty text before it checks the login.
        write("");
        assertEquals("请写点什么吧^_^", AppRun.toast());
        det.findViewById(R.id.article_comment).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.comment_content)).setText(new String(new char[601]).replace("\0", "a"));
        assertEquals(View.INVISIBLE, d.findViewById(R.id.dialog_comment_send).getVisibility());
        // The error gives the overflow as the length minus the 600 limit, here 601 − 600 = 1, and
        // the send button is hidden while it shows.
        assertEquals("评论内容最多编辑600个英文字母（大约300个汉字），您已经超出1", AppRun.text(d.getWindow().getDecorView(), R.id.err_info));
        d.findViewById(R.id.dialog_comment_dismiss).performClick();

        openComments(det);
        AppRun.root().findViewById(R.id.comment_new).performClick();
        write("未登录");
        // In the list screen, a non-empty comment written while logged out gives the login toast
        // and then starts the register screen.
        assertEquals("您尚未登录，请先登录再做后续操作。", AppRun.toast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_User_Register.class.getName(), next.getComponent().getClassName());
        AppRun.login("13800001401", "pw1401");
        AppRun.root().findViewById(R.id.comment_new).performClick();
        write("");
        // Once logged in, an empty comment from the list screen gets a different toast from the
        // one on the article screen.
        assertEquals("请输入评论内容", AppRun.toast());
        assertEquals(1, rows()); // nothing posted: only 最新评论
    }
}
