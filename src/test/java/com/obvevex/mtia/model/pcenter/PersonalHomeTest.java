/*
 * Robolectric tests that drive the personal-centre screens against the test server held by
 * AppTestBase. Each test logs a user in, sets the login flag in the preferences from
 * AccountTest.prefs(), opens a screen, and then waits with idleUntil until the server's answer has
 * reached the views. Robolectric only records the activities a screen starts, so the tests open
 * child screens from the recorded Intent themselves and pass results back with receiveResult.
 * Several tests pause or destroy a screen while a request is still pending, to check that the late
 * answer is handled and that the submit control can be used again. The server records and the
 * preferences carry state across the steps of one test.
 */
package com.obvevex.mtia.model.pcenter;

import static com.obvevex.mtia.model.pcenter.AccountTest.awaitToast;
import static com.obvevex.mtia.model.pcenter.AccountTest.open;
import static com.obvevex.mtia.model.pcenter.AccountTest.prefs;
import static com.obvevex.mtia.model.pcenter.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.R;
import com.obvevex.mtia.model.pcenter.activities.FeedbackActivity;
import com.obvevex.mtia.model.pcenter.activities.PCenterHomeActivity;
import com.obvevex.mtia.model.pcenter.activities.PCenterInfoActivity;
import com.obvevex.mtia.model.pcenter.activities.PcenterModifyInfoIAActivity;
import com.obvevex.mtia.model.pcenter.activities.PcenterModifyPassActivity;
import com.obvevex.mtia.model.pcenter.activities.PcenterModifyPhoneActivity;
import com.obvevex.mtia.model.pcenter.activities.SensorTestActivity;
import com.obvevex.mtia.model.pcenter.activities.SettingActivity;
import com.obvevex.mtia.model.pcenter.activities.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Semaphore;

/** The personal home of a user and of an expert, the profile, and the settings pages. */
public class PersonalHomeTest extends AppTestBase {

	/**
	 * Logs in with the shared test password and then sets the login flag. The flag matters: the
	 * home screen finishes itself when it is false (see homeClosesOnceNoOneIsLoggedIn), so a
	 * server login alone does not let these screens open.
	 */
	private void loggedIn(String userName) {
		login(userName, "123456");
		prefs().saveIsLogin(true);
	}

	/** The home of the user, once the server's counts are shown (text4 / text1: the user's asks / the expert's publications). */
	private PCenterHomeActivity home(String userName, int countId, String count) throws Exception {
		// Opening a screen does not wait for the server. idleUntil keeps running the main looper
		// until the given count view shows the expected text. For example, home("13800000004",
		// R.id.pcenter_text4, "2") returns only once text4 reads "2".
		loggedIn(userName);
		PCenterHomeActivity home = open(PCenterHomeActivity.class);
		idleUntil(() -> count.equals(text(home, countId)));
		return home;
	}

	@Test
	public void userHomeShowsTheServersCountsAndOpensTheSensorTest() throws Exception {
		// For a plain user, the asks count arrives in text4. The publications counter text1 is
		// expected to read "0".
		PCenterHomeActivity home = home("13800000004", R.id.pcenter_text4, "2");
		assertEquals("用户名：13800000004", text(home, R.id.phone_name));
		assertEquals("0", text(home, R.id.pcenter_text1));
		// For this account the setting2 row starts the sensor test screen. In
		// expertHomeShowsTheExpertsCounts the same row starts feedback instead, so the row's
		// target depends on the account.
		click(home, R.id.pcenter_setting2);
		SensorTestActivity sensors = openNext(home, SensorTestActivity.class);
		// The sensor text is reached by position: the first child of the content frame, then that
		// child's first view. That view must be a TextView whose text starts with the list
		// heading.
		ViewGroup content = (ViewGroup) ((ViewGroup) sensors.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("传感器列表"));
	}

	@Test
	public void expertHomeShowsTheExpertsCounts() throws Exception {
		// For the expert, text1 carries the publication count. The second counter, the fan line
		// and the signature line are filled from the same server answer.
		PCenterHomeActivity home = home("13900000001", R.id.pcenter_text1, "2");
		assertEquals("1", text(home, R.id.pcenter_text2));
		assertEquals("粉丝：0", text(home, R.id.phone_name2));
		assertEquals("专注A股十年", text(home, R.id.phone_name3));
		click(home, R.id.pcenter_setting2);
		assertEquals(FeedbackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeClosesOnceNoOneIsLoggedIn() {
		login("13800000004", "123456");
		prefs().saveIsLogin(false);
		// The server login succeeds, but the flag says no one is logged in, so the screen is
		// already finishing right after setup.
		assertTrue(open(PCenterHomeActivity.class).isFinishing());
	}

	@Test
	public void fontSizeIsPickedInThePopup() throws Exception {
		PCenterHomeActivity home = home("13800000004", R.id.pcenter_text4, "2");
		click(home, R.id.pcenter_setting3);
		// The popup is not part of the activity's view tree. It is fetched from the application's
		// shadow as the most recently shown PopupWindow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Picking the third row must both store 3 as the font size and dismiss the popup.
		popup.getContentView().findViewById(R.id.font_3_layout).performClick();
		assertEquals(3, prefs().getFontSize());
		assertFalse(popup.isShowing());
	}

	@Test
	public void profileShowsTheServersValuesAndSavesAnEditedField() throws Exception {
		loggedIn("13800000004");
		PCenterInfoActivity info = open(PCenterInfoActivity.class);
		idleUntil(() -> "小明".equals(text(info, R.id.account_nickname)));
		// The phone number comes back masked, with the middle four digits hidden: 13800000004
		// becomes 138****0004.
		assertEquals("138****0004", text(info, R.id.account_phone));

		click(info, R.id.account_nickname_layout);
		Intent started = shadowOf(info).getNextStartedActivity();
		// getIntExtra falls back to 0 when the extra is missing. So this assertion fails both when
		// the nickname row sends no flag and when it sends a different field number.
		assertEquals(1, started.getIntExtra("flag", 0));
		// The recorded Intent carries the flag and the current value, so the editor opens
		// prefilled with the nickname.
		PcenterModifyInfoIAActivity edit = open(PcenterModifyInfoIAActivity.class, started);
		assertEquals("小明", text(edit, R.id.id_pcenterinfo_line1_et1));
		type(edit, R.id.id_pcenterinfo_line1_et1, "小红");
		click(edit, R.id.header_rignt_text);
		idleUntil(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		// Feeding RESULT_OK back makes the profile reload from the server. The new nickname
		// appears only after that answer arrives, so the test waits for it.
		shadowOf(info).receiveResult(started, Activity.RESULT_OK, null);
		idleUntil(() -> "小红".equals(text(info, R.id.account_nickname)));
	}

	@Test
	public void profileIsShownOnceAfterTheScreenIsRecreated() {
		loggedIn("13800000004");
		ActivityController<PCenterInfoActivity> screen = Robolectric.buildActivity(PCenterInfoActivity.class).setup();
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// After recreate the content frame must hold exactly one child. A second child would mean
		// the profile was added again on top of the restored one.
		assertEquals(1, ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void aNewPhoneBecomesTheLoginName() throws Exception {
		loggedIn("13800000004");
		PcenterModifyPhoneActivity phone = open(PcenterModifyPhoneActivity.class);
		type(phone, R.id.id_pcenterinfo_line1_et1, "13800000009");
		click(phone, R.id.id_pcenterinfo_line2_tv2);
		// Tapping the send button makes the test server create a code for the new number. The test
		// polls until the server holds that code, then types it back.
		idleUntil(() -> server.smsCode("13800000009") != null);
		type(phone, R.id.id_pcenterinfo_line2_et1, server.smsCode("13800000009"));
		click(phone, R.id.id_pcenterinfo_line4_tv2);
		idleUntil(phone::isFinishing);
		// The saved user name must be the new number. The server must also accept a login with the
		// new number and the old password, so the account was renamed on the server and not only
		// locally.
		assertEquals("13800000009", prefs().getUserInfo().getUsername());
		server.login("13800000009", "123456");
	}

	@Test
	public void aChangedPasswordLogsTheUserOut() throws Exception {
		PCenterHomeActivity home = home("13800000004", R.id.pcenter_text4, "2");
		click(home, R.id.pcenter_setting4);
		Intent started = shadowOf(home).getNextStartedActivity();
		PcenterModifyPassActivity pass = open(PcenterModifyPassActivity.class, started);
		type(pass, R.id.modify_old_pass, "123456");
		type(pass, R.id.modify_new_pass, "654321");
		type(pass, R.id.modify_new_pass_again, "654321");
		click(pass, R.id.modify_submit);
		idleUntil(pass::isFinishing);
		server.login("13800000004", "654321");

		// The finished password screen's result code is forwarded to the home screen. Handling
		// that result must clear both the login flag and the stored user info.
		shadowOf(home).receiveResult(started, shadowOf(pass).getResultCode(), null);
		assertFalse(prefs().isLogin());
		assertNull(prefs().getUserInfo());
	}

	@Test
	public void aPasswordChangeAnsweredAfterTheScreenIsClosedIsDropped() throws Exception {
		loggedIn("13800000004");
		ActivityController<PcenterModifyPassActivity> pass = Robolectric.buildActivity(PcenterModifyPassActivity.class).setup();
		type(pass.get(), R.id.modify_old_pass, "123456");
		type(pass.get(), R.id.modify_new_pass, "654321");
		type(pass.get(), R.id.modify_new_pass_again, "654321");
		// hold keeps the server's answer to /user/modifypwd behind a semaphore. The request is
		// therefore still pending while the screen is paused, stopped and destroyed.
		Semaphore held = hold(server, "/user/modifypwd");
		click(pass.get(), R.id.modify_submit);
		pass.pause().stop().destroy();
		// Releasing the semaphore lets the answer arrive after the screen is gone.
		// idleUntilAnswered runs until it has been delivered, and the test passes only if that
		// handling does not throw. The new password must already be in force on the server.
		held.release();
		idleUntilAnswered();
		server.login("13800000004", "654321");
	}

	@Test
	public void anEmailLongerThanTwentyCharactersIsSavedWhole() throws Exception {
		loggedIn("13800000004");
		// Flag 3 selects the mail field, starting from an empty value.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PcenterModifyInfoIAActivity.class)
				.putExtra("flag", 3).putExtra("value", "");
		PcenterModifyInfoIAActivity edit = open(PcenterModifyInfoIAActivity.class, intent);
		type(edit, R.id.id_pcenterinfo_line1_et1, "xiaoming.wang@example.com");
		click(edit, R.id.header_rignt_text);
		idleUntil(edit::isFinishing);
		// The address has 25 characters and must reach the users record at index 3 unshortened.
		// Cutting it at 20 would fail here.
		assertEquals("xiaoming.wang@example.com", server.records("users").get(3).optString("mail"));
	}

	@Test
	public void settingsOpenTheirPagesAndLogOut() throws Exception {
		loggedIn("13800000004");
		SettingActivity settings = open(SettingActivity.class);
		click(settings, R.id.setting_about);
		WebViewActivity about = openNext(settings, WebViewActivity.class);
		assertEquals("关于我们", text(about, R.id.header_title));
		// The about page must load a URL ending in /common/gywm.
		assertTrue(shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/common/gywm"));
		click(settings, R.id.setting_feedback);
		assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// A single tap on the push switch must turn the stored push flag off.
		click(settings, R.id.setting_push_switch);
		assertFalse(prefs().getJpushSwich());

		click(settings, R.id.exit_login);
		idleUntil(settings::isFinishing);
		assertFalse(prefs().isLogin());
		assertNull(prefs().getUserInfo());
		// Logging out must also remove the token from the server's user record, not only clear the
		// local session.
		assertFalse(server.records("users").get(3).has("token"));
	}

	@Test
	public void feedbackIsSentToTheServer() throws Exception {
		loggedIn("13800000004");
		FeedbackActivity feedback = open(FeedbackActivity.class);
		click(feedback, R.id.feedback_submit);
		// Submitting empty content is refused with this toast and the screen stays open.
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feedback_content, "希望增加夜间模式");
		click(feedback, R.id.feedback_submit);
		idleUntil(feedback::isFinishing);
		assertEquals("希望增加夜间模式", server.records("feedback").get(0).optString("content"));
		// The feedback record stores the logged-in user's id as the string "4".
		assertEquals("4", server.records("feedback").get(0).optString("uid"));
	}

	@Test
	public void feedbackCanBeSentAgainAfterTheAppWasLeftWhileSending() {
		loggedIn("13800000004");
		ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class).setup();
		type(feedback.get(), R.id.feedback_content, "希望增加夜间模式");
		// The submit click goes straight through performClick, without idling, so the send is
		// still in flight when the screen is paused, stopped and resumed. The control must be
		// enabled again afterwards.
		feedback.get().findViewById(R.id.feedback_submit).performClick();
		feedback.pause().stop().start().resume();
		assertTrue(feedback.get().findViewById(R.id.feedback_submit).isEnabled());
	}

	@Test
	public void profileRefusalsAreShownAndTheScreenStaysOpen() throws Exception {
		loggedIn("13800000004");
		// Each refusal below must show its toast and leave its screen open. The three cases are a
		// wrong old password, a wrong SMS code "x", and a nickname that is a single space.
		PcenterModifyPassActivity pass = open(PcenterModifyPassActivity.class);
		type(pass, R.id.modify_old_pass, "000000");
		type(pass, R.id.modify_new_pass, "654321");
		type(pass, R.id.modify_new_pass_again, "654321");
		click(pass, R.id.modify_submit);
		awaitToast("原密码错误");
		assertFalse(pass.isFinishing());

		PcenterModifyPhoneActivity phone = open(PcenterModifyPhoneActivity.class);
		type(phone, R.id.id_pcenterinfo_line1_et1, "13800000009");
		type(phone, R.id.id_pcenterinfo_line2_et1, "x");
		click(phone, R.id.id_pcenterinfo_line4_tv2);
		awaitToast("验证码错误");
		assertFalse(phone.isFinishing());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PcenterModifyInfoIAActivity.class)
				.putExtra("flag", 1).putExtra("value", "小明");
		PcenterModifyInfoIAActivity edit = open(PcenterModifyInfoIAActivity.class, intent);
		type(edit, R.id.id_pcenterinfo_line1_et1, " ");
		click(edit, R.id.header_rignt_text);
		awaitToast("昵称不能为空");
		assertFalse(edit.isFinishing());
	}
}
