/*
 * Robolectric tests of account deletion, reached from the login page through the main screen's me
 * tab and settings, against a server that records which mobiles are frozen. An account with a
 * mobile is frozen rather than removed: the page shows its regret group and hides back, and
 * confirming logs out. Logging in again then shows a freeze dialog, where cancel lifts the freeze
 * and confirm logs out. An account logged in through the weixin button, which has no mobile, goes
 * straight to the login page. The helpers come from LoginTest and ProfileTest and rely on the
 * reset done in setUp.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.LoginTest.accept;
import static com.lormedex.feizao.LoginTest.click;
import static com.lormedex.feizao.LoginTest.oneClickLogin;
import static com.lormedex.feizao.LoginTest.openLoginPage;
import static com.lormedex.feizao.LoginTest.started;
import static com.lormedex.feizao.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.login.LoginState;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.DeleteAccountActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.standin.StandInServer;
import com.lormedex.feizao.activities.SettingsActivity;
import com.lormedex.feizao.ui.FreezeAccountDialog;
import com.lormedex.feizao.user.api.UserInfoRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Deleting the account, from the settings page of the "me" tab, and the freeze that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.get();
        // reset clears what earlier tests left on the shared server; it must run before addAnchor,
        // or the new anchor would be wiped.
        server.reset();
        // Someone is live, so the home tab offers no teen mode over the main screen.
        server.addAnchor(101, "主播", "杭州", 10, 10, true);
    }

    @Test
    public void deletionFreezesTheAccountAndTheFreezeDialogUndoesIt() {
        LoginActivity login = openLoginPage();
        accept();
        oneClickLogin(login, "13700000005");
        DeleteAccountActivity page = openDeletePage(login);
        // Next stays disabled until the protocol is acknowledged by the tap below.
        assertFalse(page.findViewById(R.id.tvNext).isEnabled());
        click(page, R.id.tvIKnowProtocol);
        click(page, R.id.tvNext);
        assertEquals(View.GONE, page.findViewById(R.id.tvNext).getVisibility());
        assertEquals(page.getString(R.string.delete_account_hint_2), LoginTest.text(page, R.id.tvDeleteHint));
        click(page, R.id.tvConfirmDelete);
        // The confirm dialog is the latest one shown; its positive button sends the deletion.
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_positive);
        // The deletion answer arrives asynchronously, so the test polls until the regret group
        // shows before it asks the server.
        until(() -> page.findViewById(R.id.groupRegret).getVisibility() == View.VISIBLE);
        assertTrue(server.isFrozen("13700000005"));
        // Back is hidden once the account is frozen.
        assertEquals(View.GONE, page.findViewById(R.id.rlBack).getVisibility());

        click(page, R.id.tvRegretConfirm);
        assertLoggedOutTo(page);

        // Logging in again during the freeze, the main screen says so, and the user undoes it.
        Dialog dialog = loginToFrozenAccount(login, "13700000005");
        // The test waits for the dialog to close before asking the server, because the undo
        // completes asynchronously.
        click(dialog, R.id.btnCancel);
        until(() -> !dialog.isShowing());
        assertFalse(server.isFrozen("13700000005"));
    }

    @Test
    public void theFreezeDialogLogsOutToTheLoginPage() {
        String mobile = "13700000006";
        LoginActivity login = openLoginPage();
        accept();
        oneClickLogin(login, mobile);
        // The freeze dialog only shows for an account the server holds as frozen, so this request
        // is run to completion before the second login.
        AppDriver.await(UserInfoRequest.getInstance().checkDeleteAccount()).assertComplete();
        Dialog dialog = loginToFrozenAccount(login, mobile);
        click(dialog, R.id.btnConfirm);
        // Confirm logs out but, unlike cancel in the other test, leaves the account frozen.
        assertFalse(LoginState.getInstance().isLogin);
        assertTrue(server.isFrozen(mobile));
    }

    /** Logs in to a frozen account: the main screen opens and shows the freeze dialog. */
    private static Dialog loginToFrozenAccount(LoginActivity login, String mobile) {
        // Discards the main-screen intent left by the earlier login, so that the next started
        // activity read below comes from this login.
        shadowOf(login).getNextStartedActivity();
        oneClickLogin(login, mobile);
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The dialog shows asynchronously after setup, so the wait ends only once the latest
        // dialog is a showing FreezeAccountDialog.
        until(() -> ShadowDialog.getLatestDialog() instanceof FreezeAccountDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anAccountWithoutMobileIsDeletedAtOnce() {
        LoginActivity login = openLoginPage();
        accept();
        click(login, R.id.login_ll_by_weixin);
        // This login opens the main screen directly, so the test waits for that start instead of
        // calling oneClickLogin.
        until(() -> started(login, com.lormedex.feizao.activities.CalMainActivity.class));
        DeleteAccountActivity page = openDeletePage(login);
        // This account's page takes the protocol through the cbRead checkbox rather than
        // tvIKnowProtocol.
        click(page, R.id.cbRead);
        click(page, R.id.tvNext);
        click(page, R.id.tvConfirmDelete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm, R.id.btn_dialog_positive);
        until(() -> started(page, LoginActivity.class));
        assertLoggedOutTo(page);
        // No freeze here: the regret group stays hidden and the page goes to login at once.
        assertEquals(View.GONE, page.findViewById(R.id.groupRegret).getVisibility());
    }

    /** From the main screen that a login opened: the "me" tab, its settings, then account deletion. */
    private static DeleteAccountActivity openDeletePage(LoginActivity login) {
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Dialogs the main screen opens are dismissed first, so that the tab bar can take the tap.
        ProfileTest.dismissDialogs();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(CalMainActivity.TAB_ME).performClick();
        // Lets the tab switch and its fragment settle before the settings row is looked up.
        LoginTest.idle();
        click(main, R.id.group_settings);
        SettingsActivity settings = ProfileTest.next(main, SettingsActivity.class);
        ProfileTest.tapRow(settings, R.string.delete_account);
        return ProfileTest.next(settings, DeleteAccountActivity.class);
    }

    private static void assertLoggedOutTo(DeleteAccountActivity page) {
        assertFalse(LoginState.getInstance().isLogin);
        assertEquals(-1, AppConfig.getInstance().lastLoginUserPlatform);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK makes the login page replace the whole task, not just this page.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Logging out must also broadcast a login status change whose type extra is 2; broadcasts
        // with any other action or type do not satisfy this check.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "login_status_change_action".equals(i.getAction()) && i.getIntExtra("login_status_type", 0) == 2));
    }
}
