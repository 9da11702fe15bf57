/*
 * Tests the live room's gift features end to end under Robolectric: the gift panel, sending, lucky
 * combos, boxes, graffiti, the backpack and recharge. Each test opens a room from the home list,
 * works the gift panel by tapping the text it shows, and checks the result both on screen and on
 * the shared server (coins, backpack counts, recorded requests, room sockets). setUp resets the
 * server and seeds room 101 and a viewer with 100 coins. tearDown closes any second viewer's
 * socket and destroys the room. joinOther adds a second viewer whose received frames collect in
 * otherFrames, so tests can read what the room broadcast.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.LoginTest.idle;
import static com.lormedex.feizao.LoginTest.started;
import static com.lormedex.feizao.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lormedex.feizao.HomeTest.itemsOf;
import static com.lormedex.feizao.HomeTest.mainScreen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.gj.basemodule.common.WebConstants;
import com.lormedex.feizao.live.activities.LivePlayerActivity;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.ui.LiveBoxDialog;
import com.lormedex.feizao.live.ui.LiveBoxResultDialog;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.feizao.standin.StandInServer;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The live room's gifts, from a home card's room: the panel, sending, the backpack, recharge. */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftTest {

    /**
     * Shared server object, reset in every setUp so that coins, rooms, backpacks and recorded
     * requests start empty for each test.
     */
    private StandInServer server;
    /**
     * The logged-in viewer's id as returned by addUser; every later server call about this viewer
     * takes it.
     */
    private String uid;
    /**
     * The second viewer's socket, set only by joinOther; tearDown closes it only when a test
     * created one.
     */
    private WebSocket other;
    /**
     * Kept by openRoom so that tearDown can take the room through pause, stop and destroy.
     */
    private ActivityController<LivePlayerActivity> roomController;
    /**
     * The socket listener adds frames on OkHttp's own thread while the test polls them from the
     * main thread, so the list must be safe to read during writes.
     */
    private final List<String> otherFrames = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // A single shared instance; without the reset below, state from earlier tests would leak
        // in.
        server = StandInServer.get();
        server.reset();
        // Room 101 is the id every socket URL, roomOnline and roomFrame call in these tests uses.
        server.addAnchor(101, "主播1", "杭州", 10, 999, true);
        uid = server.addUser("13900000008", "pw", "小明", 1);
        // 100 coins is enough for a 10-coin gift or the 50-coin box, but not for 城堡 in the
        // recharge test.
        server.addCoins(uid, 100);
    }

    @After
    public void tearDown() {
        if (other != null) {
            // 1000 is the WebSocket normal-closure code; no reason text is sent.
            other.close(1000, null);
        }
        // The user leaves the room: its sockets close and do not come back in later tests.
        if (roomController != null) {
            roomController.pause().stop().destroy();
        }
    }

    /** From the home tab's first card into its room. */
    private LivePlayerActivity openRoom(boolean login) {
        CalMainActivity main = mainScreen(login);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        itemsOf(list, 2);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The click only records the intent it started; Robolectric does not launch activities, so
        // the room is built from that intent by hand.
        Intent room = shadowOf(main).getNextStartedActivity();
        // setup() takes the room through create, start and resume so that its views exist before
        // the test touches them.
        roomController = Robolectric.buildActivity(LivePlayerActivity.class, room).setup();
        return roomController.get();
    }

    /** The viewer's room, logged in, with the gift panel open. */
    private Dialog openPanel(LivePlayerActivity room) {
        // The room shows its buttons on a delayed message: the clock runs while it waits. The
        // button does nothing until the room's info (its anchor's name) is in.
        TextView anchor = room.findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        // Each poll moves the main looper's clock forward 100 ms, so messages posted with a delay
        // get to run; a plain idle would run only those already due.
        until(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return room.findViewById(R.id.playing_rl_gift).isShown() && anchor.getText().length() > 0;
        });
        room.findViewById(R.id.playing_rl_gift).performClick();
        idle();
        // The panel dialog may show only after posted work has run, so the test polls for it.
        until(() -> panel() != null);
        return panel();
    }

    /** The shown dialog that holds the gift panel with its gifts. */
    private static Dialog panel() {
        // getShownDialogs also keeps dialogs that have since been dismissed, so isShowing filters
        // those out, and the 玫瑰 gift's text picks the panel out from the rest.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), "玫瑰") != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void thePanelShowsTheRoomsGiftsInPagesWithTheirDescriptionAndCounts() {
        Dialog panel = openPanel(openRoom(true));
        View root = panel.getWindow().getDecorView();
        String shown = AppDriver.screenText(root);
        // Only shown views feed screenText, so this checks the visible page: 城堡 is listed, while
        // PK之剑 and 守护之星 are not.
        assertTrue(shown, shown.contains("城堡") && !shown.contains("PK之剑") && !shown.contains("守护之星"));
        // The room's gifts fill two pages of the pager.
        assertEquals(2, ((ViewPager) root.findViewById(R.id.playing_gifts_bottom_pager)).getAdapter().getCount());
        // The balance label matches the 100 coins seeded in setUp.
        assertEquals("100", text(root, R.id.user_balance));

        tap(root, "棒棒糖");
        // Selecting a gift writes its description into bonus_toast_content.
        assertEquals("送给主播一份棒棒糖", text(root, R.id.bonus_toast_content));
        root.findViewById(R.id.gift_num_cur_select).performClick();
        idle();
        // The count choices open in a window of their own rather than inside the panel, so every
        // window root is searched for the one showing 66.
        View counts = WindowManagerGlobal.getInstance().getWindowViews().stream()
                .filter(window -> find(window, "66") != null).findFirst().get();
        tap(counts, "66");
        assertEquals("66", text(root, R.id.gift_num_cur_select));

        // "other" asks for the count.
        root.findViewById(R.id.gift_num_cur_select).performClick();
        idle();
        View again = WindowManagerGlobal.getInstance().getWindowViews().stream()
                .filter(window -> find(window, "other") != null).findFirst().get();
        tap(again, "other");
        // Choosing "other" opens an AlertDialog whose custom view is the EditText that receives
        // the typed count.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("23");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("23", text(root, R.id.gift_num_cur_select));

        // A number too long for a count can't be typed whole.
        root.findViewById(R.id.gift_num_cur_select).performClick();
        idle();
        tap(WindowManagerGlobal.getInstance().getWindowViews().stream()
                .filter(window -> find(window, "other") != null).findFirst().get(), "other");
        AlertDialog longer = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(longer).getView()).setText("12345678901");
        longer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Eleven digits are typed, but the count reads only the first nine: 12345678901 becomes
        // 123456789.
        assertEquals("123456789", text(root, R.id.gift_num_cur_select));
    }

    @Test
    public void aGiftSentIsPaidAndShownToTheOtherClient() {
        LivePlayerActivity room = openRoom(true);
        Dialog panel = openPanel(room);
        View root = panel.getWindow().getDecorView();
        // The second viewer joins while the panel is open and before the send, so it is in the
        // room when the gift is broadcast.
        joinOther();
        tap(root, "棒棒糖");
        root.findViewById(R.id.playing_gifts_bottom_btn_send).performClick();
        // 棒棒糖 costs 10, so the server balance goes 100 → 90.
        until(() -> server.coins(uid) == 90);
        // The balance the room's echo tells the sender.
        until(() -> "90".equals(text(root, R.id.user_balance)));
        // The other client's frames must include an onSendGift that names the gift.
        until(() -> otherFrames.stream().anyMatch(f -> f.contains("onSendGift") && f.contains("棒棒糖")));
    }

    @Test
    public void aGiftSentAgainAddsToItsLineAndAnEffectGiftPlaysWithItsBanner() {
        // The balance is 1100 in all, so the 1000-coin 跑车 can follow two 10-coin 棒棒糖: 1100 → 1090
        // → 1080 → 80.
        server.addCoins(uid, 1000);
        LivePlayerActivity room = openRoom(true);
        View root = openPanel(room).getWindow().getDecorView();
        tap(root, "棒棒糖");
        root.findViewById(R.id.playing_gifts_bottom_btn_send).performClick();
        until(() -> server.coins(uid) == 1090);
        root.findViewById(R.id.playing_gifts_bottom_btn_send).performClick();
        until(() -> server.coins(uid) == 1080);
        // The same gift sent twice by the same sender merges into one line that counts x2 and
        // carries the sender's name.
        View line = room.findViewById(R.id.item_gift_group3);
        until(() -> AppDriver.screenText(line).contains("x2"));
        assertTrue(AppDriver.screenText(line), AppDriver.screenText(line).contains("小明"));

        tap(root, "跑车");
        root.findViewById(R.id.playing_gifts_bottom_btn_send).performClick();
        until(() -> server.coins(uid) == 80);
        // The banner is told who sent what as the effect starts; it stays written after it ends.
        TextView giftName = room.findViewById(R.id.item_gif_gift_name);
        // The clock runs in 100 ms steps until the effect starts and the banner is filled in.
        until(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return "送出跑车 x1".equals(giftName.getText().toString());
        });
        assertEquals("小明", text(room.getWindow().getDecorView(), R.id.item_gif_user_name));
        // The car effect's SVGA file was fetched from the server.
        assertTrue(server.last("/effect/car.svga") != null);
    }

    @Test
    public void tooFewCoinsOpensTheRechargeDialog() {
        LivePlayerActivity room = openRoom(true);
        Dialog panel = openPanel(room);
        View root = panel.getWindow().getDecorView();
        tap(root, "城堡");
        root.findViewById(R.id.playing_gifts_bottom_btn_send).performClick();
        // The test waits for a showing dialog that is not the panel; the failed send must leave
        // the coins untouched.
        until(() -> ShadowDialog.getLatestDialog() != panel && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(100, server.coins(uid));
        AlertDialog lack = (AlertDialog) ShadowDialog.getLatestDialog();
        String tip = AppDriver.screenText(lack.getWindow().getDecorView());
        assertTrue(tip, tip.contains("余额不足"));
        lack.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button opens the half page, whose address contains
        // RECHARGE_WEB_URL_HALF.
        assertTrue(rechargePage(room).contains(WebConstants.RECHARGE_WEB_URL_HALF));
    }

    @Test
    public void theRechargeHalfPageOpensFromThePanelAndTheBalanceFollowsIt() throws Exception {
        LivePlayerActivity room = openRoom(true);
        View root = openPanel(room).getWindow().getDecorView();
        // The coins are added on the server only after the panel has shown 100, so the label can
        // reach 600 only through a refresh after the page loads.
        server.addCoins(uid, 500);
        root.findViewById(R.id.ll_user_balance).performClick();
        idle();
        rechargePage(room);
        LiveHalfWebViewDialog page = (LiveHalfWebViewDialog) room.getSupportFragmentManager()
                .findFragmentByTag("LiveActivityDialogFragment");
        // Browser loads the half page inside the fragment's WebView; the test then waits for the
        // label to show 100 + 500 = 600.
        new Browser((WebView) page.getView()).load();
        until(() -> "600".equals(text(root, R.id.user_balance)));
    }

    @Test
    public void platformAnimationsFromTheSocketPlayOnceEachInTurn() {
        LivePlayerActivity room = openRoom(true);
        // Room frames are sent only once the viewer's socket counts as online in room 101; an
        // earlier frame would reach no one.
        until(() -> server.roomOnline("101") == 1);
        SVGAImageView view = room.findViewById(R.id.svga_platform_effect);
        for (String effect : new String[]{"platform", "star"}) {
            // The drawable from before the frame; a different one marks the new effect as loaded.
            Object shown = view.getDrawable();
            server.roomFrame("101", "onPlatformAnimation", "{\"androidEffect\":\"" + server.url("/effect/" + effect + ".svga")
                    + "\",\"userNickname\":\"小明\",\"modNickname\":\"主播1\"}");
            // The next is sent once this one has played: its file is fetched after this one's.
            until(() -> view.getDrawable() != shown && !view.isAnimating());
        }
        // The server's recorded requests, filtered to effect files, must show each file fetched
        // once and in the order sent.
        List<String> played = server.requests().stream().map(r -> r.getRequestUrl().encodedPath())
                .filter(path -> path.startsWith("/effect/")).collect(Collectors.toList());
        assertEquals(Arrays.asList("/effect/platform.svga", "/effect/star.svga"), played);
    }

    @Test
    public void goldShowersFromTheSocketPlayOnceEachInTurn() {
        LivePlayerActivity room = openRoom(true);
        until(() -> server.roomOnline("101") == 1);
        SVGAImageView view = room.findViewById(R.id.live_gold_material);
        for (String shower : new String[]{"金币x5", "银币x8"}) {
            // "金币x5" splits into the name 金币 and the num 5, which are sent as an onMaterialAward
            // frame.
            String[] parts = shower.split("x");
            server.roomFrame("101", "onMaterialAward", "{\"name\":\"" + parts[0] + "\",\"num\":" + parts[1] + "}");
            until(() -> view.getDrawable() instanceof SVGADrawable && !view.isAnimating());
            // The animation's text layer reads the whole string back, for example 金币x5.
            assertEquals(shower, layerText(view));
            // The drawable is cleared so the next wait cannot be met by the previous shower's
            // drawable.
            view.setImageDrawable(null);
        }
    }

    @Test
    public void aLuckyGiftSentAgainFromItsComboButtonWinsOnEveryThird() {
        LivePlayerActivity room = openRoom(true);
        View root = openPanel(room).getWindow().getDecorView();
        tap(root, "幸运草");
        root.findViewById(R.id.playing_gifts_bottom_btn_send).performClick();
        View combo = room.findViewById(R.id.rlLuckyContainer);
        // tvLuckyBalance at 90 shows the first 10-coin send went through; the combo button is then
        // visible.
        until(() -> "90".equals(text(room.getWindow().getDecorView(), R.id.tvLuckyBalance)));
        assertEquals(View.VISIBLE, combo.getVisibility());
        combo.performClick();
        // The second send goes through the combo button: 90 → 80.
        until(() -> server.coins(uid) == 80);
        combo.performClick();
        // The third wins five times its price.
        until(() -> server.coins(uid) == 120);
        SVGAImageView win = room.findViewById(R.id.live_gift_lucky);
        // The win animation has loaded and stopped, and its text layer reads 5倍. The balance trace
        // is 80 − 10 + 5 × 10 = 120.
        until(() -> win.getDrawable() instanceof SVGADrawable && !win.isAnimating());
        assertEquals("5倍", layerText(win));
        until(() -> "120".equals(text(room.getWindow().getDecorView(), R.id.tvLuckyBalance)));
    }

    /** The text an SVGA animation shows in its "kong" layer. */
    private static Object layerText(SVGAImageView view) {
        try {
            // SVGADynamicEntity keeps its texts in a private map, so reflection reads it; "kong"
            // is the key that layer's text sits under.
            java.lang.reflect.Field texts = com.opensource.svgaplayer.SVGADynamicEntity.class.getDeclaredField("texts");
            texts.setAccessible(true);
            return ((java.util.Map<?, ?>) texts.get(((SVGADrawable) view.getDrawable()).getDynamicItem())).get("kong");
        } catch (ReflectiveOperationException e) {
            // A missing field or failed access fails the test rather than returning null.
            throw new AssertionError(e);
        }
    }

    /** The address of the half page the room shows. */
    private static String rechargePage(LivePlayerActivity room) {
        Fragment page = room.getSupportFragmentManager().findFragmentByTag("LiveActivityDialogFragment");
        // The test fails unless the tagged fragment is the half web view and is showing.
        assertTrue(page instanceof LiveHalfWebViewDialog && ((LiveHalfWebViewDialog) page).isShowing());
        // getLastLoadedUrl is Robolectric's record of the last address the WebView was asked to
        // load.
        return shadowOf((WebView) page.getView()).getLastLoadedUrl();
    }

    @Test
    public void aVisitorIsSentToLogin() {
        // The room is opened logged out, so the gift button must lead to login instead of the
        // panel.
        LivePlayerActivity room = openRoom(false);
        // The room shows its buttons on a delayed message: the clock runs while it waits.
        until(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return room.findViewById(R.id.playing_rl_gift).isShown();
        });
        room.findViewById(R.id.playing_rl_gift).performClick();
        // started checks that the room launched LoginActivity.
        assertTrue(started(room, LoginActivity.class));
    }

    @Test
    public void aBackpackGiftSentLeavesOneLessAndTheLastGoes() {
        // Two of gift id 4 and one of id 7 go into the backpack; the panel lists them as 啤酒 and
        // 游艇.
        server.giveBackpack(uid, "4", 2);
        server.giveBackpack(uid, "7", 1);
        Dialog panel = openPanel(openRoom(true));
        View root = panel.getWindow().getDecorView();
        // The system's connectivity broadcast, which a device hands the room's receiver as it registers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The gift_switch_guard button brings up the backpack gifts, which then load into the
        // page.
        root.findViewById(R.id.gift_switch_guard).performClick();
        idle();
        until(() -> find(root, "啤酒") != null);
        assertEquals("×2", held(root, "啤酒"));
        assertEquals("×1", held(root, "游艇"));
        // The blank cells filling the page show neither price nor count.
        ViewGroup page = (ViewGroup) find(root, "啤酒").getParent().getParent();
        // With whitespace removed, the page reads name, price and count for each held gift, and
        // the blank cells add nothing.
        assertEquals("啤酒50×2游艇500×1", AppDriver.screenText(page).replaceAll("\\s", ""));
        tap(root, "啤酒");
        root.findViewById(R.id.playing_gifts_bottom_btn_send).performClick();
        // A backpack send takes one from the backpack instead of coins, as the final check of 100
        // coins confirms.
        until(() -> server.backpackCount(uid, "4") == 1);
        idle();
        until(() -> "×1".equals(held(root, "啤酒")));
        tap(root, "啤酒");
        root.findViewById(R.id.playing_gifts_bottom_btn_send).performClick();
        until(() -> server.backpackCount(uid, "4") == 0);
        // At zero the gift's cell leaves the page.
        until(() -> find(root, "啤酒") == null);
        // The cell the gift was selected in keeps no count label of it.
        assertEquals("游艇500×1", AppDriver.screenText((View) find(root, "游艇").getParent().getParent()).replaceAll("\\s", ""));
        assertEquals(100, server.coins(uid));
    }

    /** The count a backpack cell shows for the gift of this name. */
    private static String held(View root, String name) {
        // The count label is a sibling of the gift's name under their shared parent.
        return text((View) find(root, name).getParent(), R.id.tv_gift_held);
    }

    @Test
    public void aBoxSentWithACommandCountsDownAndOpensForWhoSaidTheCommand() {
        LivePlayerActivity room = openRoom(true);
        View root = openPanel(room).getWindow().getDecorView();
        // 宝箱 asks for a command in its own dialog before it is sent.
        tap(root, "宝箱");
        root.findViewById(R.id.playing_gifts_bottom_btn_send).performClick();
        idle();
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.et_chest_command)).setText("芝麻开门");
        LoginTest.click(send, R.id.btn_send_chest);
        // The box costs 50: 100 → 50.
        until(() -> server.coins(uid) == 50);
        LiveBoxLayout box = room.findViewById(R.id.live_box_layout);
        TextView time = box.findViewById(R.id.tv_box_show);
        // While running, the countdown reads between 00:05 and 00:09; the clock moves in 500 ms
        // steps until it does.
        until(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return time.getText().toString().matches("00:0[5-9]");
        });
        // Ten more seconds runs the countdown out, after which the label reads 领取.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals("领取", time.getText().toString());

        // Not said in the room yet: the box shows its command.
        LoginTest.click(room, R.id.rl_box);
        // Before the command has been said in chat, clicking the box shows its command instead of
        // opening it.
        until(() -> ShadowDialog.getLatestDialog() instanceof LiveBoxDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("芝麻开门", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_box_command));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) room.findViewById(R.id.playing_et_msg_content)).setText("芝麻开门");
        LoginTest.click(room, R.id.playing_btn_send_msg);
        // The command is sent as a chat message and must appear in the room's chat before the box
        // is clicked again.
        until(() -> LiveRoomTest.chat(room).contains("芝麻开门"));
        LoginTest.click(room, R.id.rl_box);
        until(() -> ShadowDialog.getLatestDialog() instanceof LiveBoxResultDialog);
        // Opening pays 25 coins: 50 → 75.
        assertEquals("恭喜获得25金币", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_box_result));
        okhttp3.mockwebserver.RecordedRequest open = server.last("/room/openBox");
        // fromRid=101 may be in the query or in the form body, so both are joined; clone() lets
        // the body be read without draining the recorded buffer.
        assertTrue((open.getPath() + open.getBody().clone().readUtf8()).contains("fromRid=101"));
        assertEquals(75, server.coins(uid));
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void aBoxSentBeforeTheViewerCameShowsWhenTheRoomOpens() {
        // The sender joins and pays before this viewer opens the room.
        String sender = joinOther();
        server.addCoins(sender, 100);
        // Gift 10 with a command is the box; the sender's coins must drop to 50.
        other.send("{\"cmd\":\"sendGift\",\"giftId\":\"10\",\"num\":\"1\",\"command\":\"芝麻开门\"}");
        until(() -> server.coins(sender) == 50);
        LivePlayerActivity room = openRoom(true);
        LiveBoxLayout box = room.findViewById(R.id.live_box_layout);
        TextView time = box.findViewById(R.id.tv_box_show);
        // After the room opens, the box must be shown and read 领取 once the clock has moved on in
        // one-second steps.
        until(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return box.isShown() && "领取".equals(time.getText().toString());
        });
    }

    @Test
    public void anExpiredBoxIsRemovedWithTheServersWord() {
        LivePlayerActivity room = openRoom(true);
        until(() -> server.roomOnline("101") == 1);
        String sender = joinOther();
        server.addCoins(sender, 100);
        other.send("{\"cmd\":\"sendGift\",\"giftId\":\"10\",\"num\":\"1\",\"command\":\"芝麻开门\"}");
        LiveBoxLayout box = room.findViewById(R.id.live_box_layout);
        TextView time = box.findViewById(R.id.tv_box_show);
        until(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return "领取".equals(time.getText().toString());
        });
        // The boxes are expired on the server before the click, so the click's reply is what
        // removes the box and shows 宝箱已消失.
        server.expireBoxes("101");
        LoginTest.click(room, R.id.rl_box);
        until(() -> "宝箱已消失".equals(ShadowToast.getTextOfLatestToast()));
        until(() -> box.getVisibility() == View.GONE);
    }

    /** Another viewer's graffiti of ten points, drawn on a 320x470 screen. */
    private static final String GRAFFITI = "{\"cmd\":\"sendGift\",\"giftId\":\"20\",\"num\":\"10\",\"graffitiInfo\":"
            + "\"{\\\"screen\\\":\\\"320x470\\\",\\\"xyList\\\":[10,10,40,10,70,10,100,10,130,10,160,10,190,10,220,10,250,10,280,10]}\"}";

    @Test
    public void aGraffitiIsSentFromTenPointsAndAnotherOneIsReplayedForItsTime() {
        LivePlayerActivity room = openRoom(true);
        View root = openPanel(room).getWindow().getDecorView();
        String sender = joinOther();
        server.addCoins(sender, 100);
        other.send(GRAFFITI);
        View display = room.findViewById(R.id.graffiti_display);
        until(() -> display.getVisibility() == View.VISIBLE);
        // Still shown at 2.9 s and gone by 3.1 s, so the replay lasts about three seconds after it
        // appears.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, display.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(View.GONE, display.getVisibility());

        // Switches the panel to its graffiti gifts; 爱心 is the one drawn with.
        root.findViewById(R.id.gift_switch_graffiti).performClick();
        idle();
        tap(root, "爱心");
        View canvas = root.findViewById(R.id.graffitiView);
        View send = root.findViewById(R.id.playing_gifts_bottom_btn_send);
        // Send stays disabled until the tenth point; each point is a down and an up at x = 30, 60
        // … 300 and y = 100.
        for (int i = 0; i < 10; i++) {
            assertTrue(!send.isEnabled());
            canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 30 + i * 30, 100, 0));
            canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 30 + i * 30, 100, 0));
        }
        assertTrue(send.isEnabled());
        idle();
        send.performClick();
        // The frame must come from this viewer and carry 20 numbers in xyList (19 followed by
        // commas, then one more), which is ten points.
        until(() -> otherFrames.stream().anyMatch(f -> f.contains("onSendGift") && f.contains("\"fromUid\":\"" + uid + "\"")
                && f.matches(".*\"xyList\":\\[([0-9.]+,){19}[0-9.]+].*")));
        assertEquals(90, server.coins(uid));
    }

    /** Another room closing (one opened from this room, say) leaves this room's graffiti whole. */
    @Test
    public void aGraffitiStillShowingOutlivesAnotherRoomClosing() {
        LivePlayerActivity room = openRoom(true);
        // The panel is closed at once; only the graffiti display is needed here.
        openPanel(room).dismiss();
        String sender = joinOther();
        server.addCoins(sender, 100);
        other.send(GRAFFITI);
        View display = room.findViewById(R.id.graffiti_display);
        until(() -> display.getVisibility() == View.VISIBLE);
        // bitmapHashMap is static, so every room shares it; the bitmap for gift 20 is held here to
        // check it survives.
        android.graphics.Bitmap shown = com.lormedex.feizao.live.ui.GraffitiAnimation.bitmapHashMap.get("20");
        // A second room is built from the same intent and torn down at once, while the first still
        // shows the graffiti.
        Robolectric.buildActivity(LivePlayerActivity.class, room.getIntent()).setup().pause().stop().destroy();
        assertTrue(display.isShown());
        assertTrue(!shown.isRecycled());
    }

    /** A second viewer in the same room, on a socket of its own. */
    private String joinOther() {
        // The count before joining, so the wait below sees exactly this viewer added.
        int online = server.roomOnline("101");
        String other2 = server.addUser("13900000009", "pw", "小红", 2);
        String sid = server.logIn(other2);
        // The socket address carries the session id from logIn, the uid and room 101; type=-1 is
        // passed as it stands.
        String url = "ws://127.0.0.1:" + HttpUrl.get(server.url("/")).port() + "/live?PHPSESSID=" + sid + "&uid=" + other2 + "&rid=101&type=-1";
        other = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                otherFrames.add(text);
            }
        });
        // The test returns only once the server counts the new socket, so later frames reach it.
        until(() -> server.roomOnline("101") == online + 1);
        return other2;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the item whose text this is: the text's nearest clickable view. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no \"" + text + "\" shown:\n" + AppDriver.screenText(root), view != null);
        // Climbs from the text view to the nearest ancestor with a click listener, stopping at the
        // root if none has one.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted, so callers see its effect at once.
        idle();
    }

    static View find(View view, String text) {
        // Hidden views and all their children are skipped, so text on pages or windows not shown
        // never matches.
        if (!view.isShown()) {
            return null;
        }
        // Only an exact match of the whole text counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth first: the first match in child order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
