/*
 * Robolectric end-to-end tests that drive the moments screens and the messages tab through real
 * activities. The data comes from the shared StandInServer and from messages inserted into the
 * local RongIMClient store. Each test first seeds server data, logs in through the LoginTest
 * helpers and then moves between screens with next(), which takes the latest started intent and
 * builds that activity. Test code waits with until() rather than assuming work has finished. The
 * server and redUid fields are set up before every test and read by the helpers; anything tied to
 * the logged-in user must be seeded after mainScreen() returns, because UserInfoConfig only holds
 * the user's id from then on.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.LoginTest.accept;
import static com.lormedex.feizao.LoginTest.click;
import static com.lormedex.feizao.LoginTest.idle;
import static com.lormedex.feizao.LoginTest.oneClickLogin;
import static com.lormedex.feizao.LoginTest.openLoginPage;
import static com.lormedex.feizao.LoginTest.type;
import static com.lormedex.feizao.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.dynamic.activity.DynamicActivity;
import com.lormedex.feizao.dynamic.activity.DynamicDetailActivity;
import com.lormedex.feizao.dynamic.activity.ReleaseDynamicActivity;
import com.lormedex.feizao.message.MessageListActivity;
import com.lormedex.feizao.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Runs on Robolectric, so dialogs, toasts, popups and started intents are read from shadows rather
 * than from a device.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    /**
     * Shared server whose users, moments, comments and follows the tests seed and then query to
     * check what the app sent.
     */
    private StandInServer server;
    /**
     * Id of 小红, the user created in setUp who writes most moments and every comment notice built
     * by commentNotice.
     */
    private String redUid;

    @Before
    public void setUp() {
        // reset() clears server data before each test, so counts such as the 12 moments or 4
        // conversations start from zero.
        server = StandInServer.get();
        server.reset();
        // Logging out drops any IM session left over, so the next login starts a new one before
        // messages are inserted.
        RongIMClient.getInstance().logout();
        redUid = server.addUser("13800000021", "abc12345", "小红", 2);
    }

    @Test
    public void aUsersMomentsPageByPageLikeAndDeleteMine() {
        // Twelve moments let paging be checked: the first page shows 10, and one more load adds
        // the remaining 2.
        for (int i = 1; i <= 12; i++) {
            server.addMoment(redUid, "小红", "moment " + i);
        }
        CalMainActivity main = mainScreen("13700000031");
        // Added after login because the owner id and nickname only exist in UserInfoConfig once
        // mainScreen has finished.
        long mine = server.addMoment(UserInfoConfig.getInstance().id, UserInfoConfig.getInstance().nickname, "my moment");
        // The moment card puts 小红's conversation at row 0 of the messages tab, and tapping its
        // first message opens her moments.
        newMomentCard(redUid);
        DynamicActivity moments = openCard(openConversation(messagesTab(main), 0));

        RecyclerView list = moments.findViewById(R.id.recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        // Newest first: the last moment added, "moment 12", is at the top.
        assertEquals("moment 12", text(row(list, 0), R.id.tv_content));
        click(moments, R.id.tv_load_more);
        until(() -> list.getAdapter().getItemCount() == 12);
        click(moments, R.id.tv_load_more);
        // A second load with nothing left switches the footer text instead of adding rows.
        until(() -> "没有更多了".equals(text(moments, R.id.tv_load_more)));
        // Delete is hidden on another user's moment; the own list below shows it.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_delete).getVisibility());

        // Liking twice toggles the count from 0 to 1 and back to 0.
        row(list, 0).findViewById(R.id.tv_like).performClick();
        until(() -> "已赞 1".equals(text(row(list, 0), R.id.tv_like)));
        row(list, 0).findViewById(R.id.tv_like).performClick();
        until(() -> "赞 0".equals(text(row(list, 0), R.id.tv_like)));

        click(main, R.id.tv_my_dynamic);
        DynamicActivity own = next(main, DynamicActivity.class);
        RecyclerView ownList = own.findViewById(R.id.recycler_view);
        until(() -> ownList.getAdapter().getItemCount() == 1);
        row(ownList, 0).findViewById(R.id.tv_delete).performClick();
        until(() -> ownList.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server no longer has the text, which shows the delete reached the server and did not
        // only remove the row.
        assertNull(server.momentText(mine));
    }

    @Test
    public void momentDetailCommentsRepliesAndFollow() {
        String mingUid = server.addUser("13800000022", "abc12345", "小明", 1);
        long moment = server.addMoment(redUid, "小红", "sunset");
        // Parent id 0 makes c1 a top-level comment; r1 below passes c1 as its parent, which the
        // detail page shows as a reply.
        long c1 = server.addComment(moment, mingUid, "小明", "c1", 0);
        CalMainActivity main = mainScreen("13700000032");
        String me = UserInfoConfig.getInstance().id;
        server.addComment(moment, redUid, "小红", "r1", c1);
        commentNotice(moment, c1);
        MessageListActivity notices = openConversation(messagesTab(main), 0);
        TextView notice = row(notices.findViewById(R.id.recycler_view), 0).findViewById(R.id.tv_message);
        // Span 1 is the "查看详情" link, which opens the moment detail; span 0 opens the author's
        // moments, as the messages-tab test checks.
        spans(notice)[1].onClick(notice);
        DynamicDetailActivity detail = next(notices, DynamicDetailActivity.class);
        until(() -> AppDriver.screenText(detail).contains("小红 回复 小明：r1"));
        assertTrue(AppDriver.screenText(detail).contains("sunset\n"));
        assertTrue(AppDriver.screenText(detail).contains("c1\n"));

        // Sending with an empty field must be refused with a toast before any comment is posted.
        click(detail, R.id.tv_send);
        until(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        type(detail, R.id.et_comment, "nice");
        click(detail, R.id.tv_send);
        until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView comments = detail.findViewById(R.id.recycler_view);
        // The new comment is listed first, so c1 moves to row 1.
        assertEquals("nice", text(row(comments, 0), R.id.tvCommentContent));

        // Tapping 小明's comment c1 turns the next send into a reply, shown through the input hint.
        row(comments, 1).findViewById(R.id.rootComment).performClick();
        assertEquals("回复 小明", ((TextView) detail.findViewById(R.id.et_comment)).getHint().toString());
        type(detail, R.id.et_comment, "hi");
        click(detail, R.id.tv_send);
        until(() -> AppDriver.screenText(detail).contains(UserInfoConfig.getInstance().nickname + " 回复 小明：hi"));

        // Row 0 is now the user's own "nice", and tapping it opens a confirm dialog whose positive
        // button deletes it.
        row(comments, 0).findViewById(R.id.rootComment).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With "nice" gone, c1 moves back up to row 0.
        until(() -> "c1".equals(text(row(comments, 0), R.id.tvCommentContent)));
        assertFalse(AppDriver.screenText(detail).contains("nice"));

        click(detail, R.id.tv_follow);
        until(() -> "已关注".equals(text(detail, R.id.tv_follow)));
        // Checks that the follow was recorded on the server and not only shown on the button.
        assertTrue(server.follows(me, redUid));
    }

    @Test
    public void publishWithPicturesThenWithAVideoAndTheVideoPlaysInTheList() throws IOException {
        CalMainActivity main = mainScreen("13700000033");
        messagesTab(main);
        click(main, R.id.tv_my_dynamic);
        DynamicActivity own = next(main, DynamicActivity.class);

        ReleaseDynamicActivity release = release(own, "two pictures",
                new String[]{"image/*", "image/*"}, picked("a.jpg", 300), picked("b.jpg", 400));
        assertEquals("已选 2 张图片", text(release, R.id.tv_selected));
        publish(own, release);
        RecyclerView list = own.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("two pictures", text(row(list, 0), R.id.tv_content));
        // One image view per picture is expected in the row's picture container.
        assertEquals(2, ((ViewGroup) row(list, 0).findViewById(R.id.ll_pics)).getChildCount());

        release = release(own, "a video", new String[]{"video/*"}, picked("v.mp4", 200_000));
        assertEquals("已选视频", text(release, R.id.tv_selected));
        publish(own, release);
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("a video", text(row(list, 0), R.id.tv_content));
        // The cover is hidden once the video starts playing in the list.
        until(() -> row(list, 0).findViewById(R.id.iv_video_cover).getVisibility() == View.GONE);
    }

    @Test
    public void aVideoTheCloudRefusesPublishesNothing() throws IOException {
        CalMainActivity main = mainScreen("13700000036");
        messagesTab(main);
        click(main, R.id.tv_my_dynamic);
        DynamicActivity own = next(main, DynamicActivity.class);
        Uri video = picked("gone.mp4", 1000);
        ReleaseDynamicActivity release = release(own, "lost video", new String[]{"video/*"}, video);
        // Deleting the cached video.mp4 copy before publishing makes the upload step fail.
        new File(release.getCacheDir(), "video.mp4").delete();
        click(release, R.id.tv_publish);
        until(() -> "上传失败，点“发布”重试".equals(text(release, R.id.tv_progress)));
        // After a failed upload the page stays open so the user can retry, and no save request
        // reaches the server.
        assertFalse(release.isFinishing());
        assertNull(server.last("/moment/save"));
    }

    @Test
    public void aVideoPlaysMutedWhileItsRowIsShownAndStopsWhenItLeaves() {
        // Eight text moments plus the video make nine rows; the video is added last, so it is row
        // 0.
        for (int i = 1; i <= 8; i++) {
            server.addMoment(redUid, "小红", "moment " + i);
        }
        server.addVideoMoment(redUid, "小红", "video", "https://vod.example/v.mp4");
        CalMainActivity main = mainScreen("13700000034");
        newMomentCard(redUid);
        DynamicActivity moments = openCard(openConversation(messagesTab(main), 0));
        RecyclerView list = moments.findViewById(R.id.recycler_view);
        View video = row(list, 0);
        until(() -> video.findViewById(R.id.iv_video_cover).getVisibility() == View.GONE);
        // The player is read from the activity's private field, so its state can be checked
        // directly.
        com.tencent.rtmp.TXVodPlayer player = videoManager(moments).getPlayer();
        assertTrue(player.isPlaying());
        assertTrue(player.isMute());
        assertEquals("https://vod.example/v.mp4", player.getUrl());

        // Scrolling to the last row, position 8, pushes row 0 off screen; detaching it must stop
        // playback and show the cover again.
        list.scrollToPosition(8);
        until(() -> !video.isAttachedToWindow());
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_video_cover).getVisibility());
    }

    @Test
    public void messagesTabShowsConversationsCardsNoticesAndTheTicketAndHelpPopups() {
        String gangUid = server.addUser("13800000023", "abc12345", "小刚", 1);
        String liUid = server.addUser("13800000024", "abc12345", "小李", 2);
        CalMainActivity main = mainScreen("13700000035");
        // Following 小刚 keeps his conversation open, while 小李, who is not followed, shows as hidden
        // and asks for a ticket.
        server.follow(UserInfoConfig.getInstance().id, gangUid);
        newMomentCard(redUid);
        long now = System.currentTimeMillis();
        // The read flag decides the unread count: 你好 is read, while 在吗 and the unread moment card
        // give 小红 a count of 2.
        text(redUid, "你好", 1, now - 2000);
        text(redUid, "在吗", 0, now - 1000);
        text(gangUid, "hello", 1, now - 900);
        // The draft replaces 小刚's preview, and with his only message read his unread badge is
        // INVISIBLE rather than GONE.
        RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, gangUid, "草稿内容", null);
        text(liUid, "secret", 0, now - 800);
        long moment = server.addMoment(redUid, "小红", "sunset");
        commentNotice(moment, server.addComment(moment, UserInfoConfig.getInstance().id, "me", "c1", 0));

        messagesTab(main);
        RecyclerView conversations = AppDriver.view(main, R.id.recycler_view);
        // There are four conversations: the notice at row 0, 小李 at row 1, 小刚 at row 2 and 小红 at
        // row 3.
        until(() -> conversations.getAdapter().getItemCount() == 4);
        View red = row(conversations, 3);
        assertEquals("小红", text(red, R.id.tv_nickname));
        assertEquals("在吗", text(red, R.id.tv_content));
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(now - 1000)), text(red, R.id.tv_time));
        assertEquals("2", text(red, R.id.tv_unread_count));
        assertEquals(View.VISIBLE, red.findViewById(R.id.tv_unread_count).getVisibility());
        assertEquals("[草稿]草稿内容", text(row(conversations, 2), R.id.tv_content));
        assertEquals(View.INVISIBLE, row(conversations, 2).findViewById(R.id.tv_unread_count).getVisibility());
        assertEquals("[1条新消息]", text(row(conversations, 1), R.id.tv_content));
        assertEquals("小红回复了你的评论", text(row(conversations, 0), R.id.tv_content));

        // Row 1 is 小李's hidden conversation; opening it shows the ticket dialog, and its profile
        // button starts the user-info action for liUid.
        MessageListActivity hidden = openConversation(main, 1);
        android.app.Dialog ticket = ShadowDialog.getLatestDialog();
        assertTrue(ticket.isShowing());
        assertEquals("您有0张私信券，使用一张即可查看消息", ((TextView) ticket.findViewById(R.id.conversation_ticket_num)).getText().toString());
        assertEquals("购买私信券", ((TextView) ticket.findViewById(R.id.conversation_buy_ticket)).getText().toString());
        click(hidden, R.id.tv_help);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        click(ticket, R.id.btn_person_info);
        Intent profile = shadowOf(hidden).getNextStartedActivity();
        assertEquals(LoginNavigator.ACTION_USER_INFO, profile.getAction());
        assertEquals(liUid, profile.getStringExtra("uid"));

        MessageListActivity chat = openConversation(main, 3);
        RecyclerView messages = chat.findViewById(R.id.recycler_view);
        View card = row(messages, 0);
        assertEquals("发布了新动态", text(card, R.id.tvTitle));
        assertEquals("new moment", text(card, R.id.tvContent));
        assertEquals("在吗", ((TextView) row(messages, 2)).getText().toString());
        card.performClick();
        assertEquals(redUid, next(chat, DynamicActivity.class).getIntent().getStringExtra(DynamicActivity.EXTRA_USER_ID));

        MessageListActivity notices = openConversation(main, 0);
        TextView notice = row(notices.findViewById(R.id.recycler_view), 0).findViewById(R.id.tv_message);
        // The bracketed token in the notice content r1[微笑] is shown as the escaped character,
        // followed by the link text.
        assertEquals("小红回复了你：r1\uD83D\uDE42 查看详情", notice.getText().toString());
        spans(notice)[0].onClick(notice);
        DynamicActivity author = next(notices, DynamicActivity.class);
        until(() -> "小红的动态".equals(text(author, R.id.tv_title)));
        spans(notice)[1].onClick(notice);
        assertEquals(moment, next(notices, DynamicDetailActivity.class).getIntent().getLongExtra(DynamicDetailActivity.EXTRA_MOMENT_ID, 0));
    }

    // --- helpers

    private void text(String uid, String text, int read, long time) {
        // read is passed straight to ReceivedStatus: 1 marks the message read and 0 leaves it
        // unread.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, uid, uid,
                new Message.ReceivedStatus(read), io.rong.message.TextMessage.obtain(text), time, null);
    }

    /**
     * Logs in with the given phone number through the LoginTest helpers and returns the main
     * activity started afterwards.
     */
    private CalMainActivity mainScreen(String number) {
        LoginActivity login = openLoginPage();
        accept();
        oneClickLogin(login, number);
        return next(login, CalMainActivity.class);
    }

    /** Opens the messages tab and waits for its conversations. */
    private CalMainActivity messagesTab(CalMainActivity main) {
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(CalMainActivity.TAB_MESSAGE).performClick();
        // idle() lets queued main-looper work run, so the conversation list can start loading
        // before callers poll it.
        idle();
        return main;
    }

    /**
     * Waits until the list has more than position rows, so asking for row 2 needs at least three
     * conversations.
     */
    private MessageListActivity openConversation(CalMainActivity main, int position) {
        RecyclerView conversations = AppDriver.view(main, R.id.recycler_view);
        until(() -> conversations.getAdapter().getItemCount() > position);
        row(conversations, position).performClick();
        MessageListActivity messages = next(main, MessageListActivity.class);
        idle();
        return messages;
    }

    /**
     * Taps the first message, which callers expect to be the moment card, and waits until the
     * moments list has loaded a row.
     */
    private DynamicActivity openCard(MessageListActivity messages) {
        row(messages.findViewById(R.id.recycler_view), 0).performClick();
        DynamicActivity moments = next(messages, DynamicActivity.class);
        until(() -> ((RecyclerView) moments.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        return moments;
    }

    /**
     * Follows the author first, so the conversation is not shown as hidden; publishTime is in
     * seconds, while the message time is in milliseconds.
     */
    private void newMomentCard(String uid) {
        server.follow(UserInfoConfig.getInstance().id, uid);
        CustomDynamicMessage.Extra extra = new CustomDynamicMessage.Extra();
        extra.content = "new moment";
        extra.publishTime = System.currentTimeMillis() / 1000;
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, uid, uid,
                new Message.ReceivedStatus(0), new CustomDynamicMessage(extra), System.currentTimeMillis(), null);
    }

    /**
     * Builds a type 2 notice, which the app shows as "回复了你", in the SYSTEM conversation "动态通知"
     * sent by 小红; the moment and comment ids are what the "查看详情" link opens.
     */
    private void commentNotice(long moment, long comment) {
        CustomDynamicNotifyMessage.Extra extra = new CustomDynamicNotifyMessage.Extra();
        extra.type = 2;
        extra.comment = new CustomDynamicNotifyMessage.Comment();
        extra.comment.nickname = "小红";
        extra.comment.uid = redUid;
        extra.comment.content = "r1[微笑]";
        extra.comment.dynamicId = moment;
        extra.comment.commentId = comment;
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.SYSTEM, "动态通知", redUid,
                new Message.ReceivedStatus(0), new CustomDynamicNotifyMessage(extra), System.currentTimeMillis(), null);
    }

    /**
     * The first MIME type picks the video or picture button; every Uri is then packed into one
     * ClipData, as a multi-select picker would return.
     */
    private ReleaseDynamicActivity release(DynamicActivity own, String content, String[] types, Uri... files) {
        click(own, R.id.tv_release);
        ReleaseDynamicActivity release = next(own, ReleaseDynamicActivity.class);
        click(release, types[0].startsWith("video") ? R.id.tv_pick_video : R.id.tv_pick_pictures);
        Intent pick = shadowOf(release).getNextStartedActivity();
        // Checks that the picker was launched with GET_CONTENT before its result is faked.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ClipData clip = new ClipData("picked", types, new ClipData.Item(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(files[i]));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivers the pick as a RESULT_OK result, which fills the selected-count label that the
        // tests read.
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, result);
        type(release, R.id.et_content, content);
        return release;
    }

    private void publish(DynamicActivity own, ReleaseDynamicActivity release) {
        // Captures any activity the moments page had started before publishing; it must be null,
        // so publishing starts nothing else there.
        Intent started = shadowOf(own).peekNextStartedActivity();
        click(release, R.id.tv_publish);
        until(release::isFinishing);
        assertEquals("上传中 100%", text(release, R.id.tv_progress));
        // Passes the release page's result code back to the moments page, so its list reloads with
        // the new moment.
        shadowOf(own).receiveResult(new Intent(own, ReleaseDynamicActivity.class), shadowOf(release).getResultCode(), null);
        assertNull(started);
    }

    /**
     * Writes size bytes into the external cache directory; the bytes depend on the index and the
     * name's hash, so files of equal size still differ.
     */
    private static Uri picked(String name, int size) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                bytes[i] = (byte) (i * 31 + name.hashCode());
            }
            out.write(bytes);
        }
        return Uri.fromFile(file);
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the method
        // waits before reading the view.
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity activity, int id) {
        return LoginTest.text(activity, id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static ClickableSpan[] spans(TextView view) {
        // The cast fails if the text has no spans, so this is only used on notice messages built
        // with links.
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    static <T extends Activity> T next(Activity from, Class<T> page) {
        // Reads the last started intent from the application shadow, so activities started from
        // any screen are found.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views and first loads
        // are ready.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static com.lormedex.feizao.dynamic.VideoPlayerManager videoManager(DynamicActivity activity) {
        try {
            // Reflection reads the private field; a missing or renamed field ends the test with an
            // AssertionError.
            java.lang.reflect.Field field = DynamicActivity.class.getDeclaredField("videoManager");
            field.setAccessible(true);
            return (com.lormedex.feizao.dynamic.VideoPlayerManager) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
