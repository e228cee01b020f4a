/*
 * Walks login, registration, the agreement page and password reset through their activities,
 * checking stored preferences, server accounts, toasts and whether screens finish. open builds an
 * activity with setup and then idles the main looper once, so work posted during startup runs
 * before the test reads views. requestCode taps a get-code button and waits until the server holds
 * a code for that phone, so tests can type the real code. Tests that need lifecycle control keep
 * an ActivityController. The reset test holds the /user/forgotpwd reply with a Semaphore until the
 * screen has been destroyed.
 */
package com.obvevex.mtia.model.pcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.pcenter.activities.EditPassWordActivity;
import com.obvevex.mtia.model.pcenter.activities.ForgetPasswordActivity;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.model.pcenter.activities.RegisterActivity;
import com.obvevex.mtia.model.pcenter.activities.WebViewActivity;
import com.obvevex.mtia.util.SharePreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Semaphore;

/** Login, registration and the forgotten-password steps, against the stand-in server. */
public class AccountTest extends AppTestBase {

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Runs what startup posted to the main looper, so text set asynchronously on create is in
		// place.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static <T extends Activity> T open(Class<T> cls) {
		// An explicit Intent naming cls, for screens that need no extras.
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void awaitToast(String text) throws Exception {
		// Polls the latest toast, so an older toast with the same text would also satisfy it.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static SharePreferenceUtils prefs() {
		// Reads the application's shared preference wrapper, which is where login results are
		// stored.
		return SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Taps "get code" and returns the code the server sent to the phone. */
	String requestCode(Activity a, int button, String phone) throws Exception {
		click(a, button);
		// Waits because the code reaches the server only after the request is handled. The second
		// call reads the code that was found.
		idleUntil(() -> server.smsCode(phone) != null);
		return server.smsCode(phone);
	}

	@Test
	public void loginStoresTheUserAndClosesTheScreen() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_username, "13800000004");
		type(login, R.id.login_pass, "123456");
		click(login, R.id.login);
		idleUntil(login::isFinishing);

		// A successful login returns RESULT_OK and stores the user: uid 4, type "0", nickname as
		// seeded.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(prefs().isLogin());
		UserInfo user = prefs().getUserInfo();
		assertEquals("4", user.getUid());
		assertEquals("0", user.getType());
		assertEquals("小明", user.getNickname());
	}

	@Test
	public void registeringAStudentLetsTheLoginScreenOfferTheNewName() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.register_text);
		// The captured Intent is reused below so the result fed back to login pairs with the same
		// request.
		Intent started = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = open(RegisterActivity.class, started);
		type(register, R.id.register_phone, "13700000001");
		String code = requestCode(register, R.id.register_getCode, "13700000001");
		type(register, R.id.register_passCode, code);
		type(register, R.id.register_pass, "abc123");
		type(register, R.id.register_username, "新同学");
		// Choosing student makes the server store type "0" for the new account.
		click(register, R.id.register_student);
		click(register, R.id.register);
		idleUntil(register::isFinishing);

		JSONObject created = server.login("13700000001", "abc123");
		assertEquals("0", created.optString("type"));
		assertEquals("新同学", created.optString("nickname"));
		// Feeding RESULT_OK back fills the login field with the new phone. Registering does not
		// log in, so the preferences still show nobody.
		shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
		assertEquals("13700000001", text(login, R.id.login_username));
		assertFalse(prefs().isLogin());
	}

	@Test
	public void registerAgreementAndTheWebPagesLoadTheirAddress() throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		click(register, R.id.register_xieyi);
		WebViewActivity page = openNext(register, WebViewActivity.class);
		assertEquals("用户协议", text(page, R.id.header_title));
		WebView web = (WebView) page.findViewById(R.id.webview);
		// Only the path end is compared, so the test does not depend on the server address.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/common/yhxy"));
	}

	@Test
	public void aForgottenPasswordIsResetWithTheTextedCode() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.forget_pass_text);
		ForgetPasswordActivity forget = openNext(login, ForgetPasswordActivity.class);
		type(forget, R.id.forget_username, "13800000004");
		String code = requestCode(forget, R.id.forget_getCode, "13800000004");
		type(forget, R.id.forget_passCode, code);
		click(forget, R.id.forget_next);
		// Next finishes the forgot screen as soon as the code is typed, without waiting on the
		// server.
		assertTrue(forget.isFinishing());

		EditPassWordActivity edit = openNext(forget, EditPassWordActivity.class);
		type(edit, R.id.forget_update_pass, "newpass1");
		type(edit, R.id.forget_update_passAgain, "newpass1");
		click(edit, R.id.forget_update);
		idleUntil(edit::isFinishing);
		// Logging in on the server with the new password is this test's check that the reset was
		// stored.
		server.login("13800000004", "newpass1");
	}

	@Test
	public void aResetAnsweredAfterTheScreenIsClosedIsDropped() throws Exception {
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
		type(forget, R.id.forget_username, "13800000004");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPassWordActivity.class)
				.putExtra("phone", "13800000004").putExtra("code", requestCode(forget, R.id.forget_getCode, "13800000004"));
		ActivityController<EditPassWordActivity> edit = Robolectric.buildActivity(EditPassWordActivity.class, intent).setup();
		type(edit.get(), R.id.forget_update_pass, "newpass1");
		type(edit.get(), R.id.forget_update_passAgain, "newpass1");
		// The reply to /user/forgotpwd is held until the screen is destroyed and then released, so
		// it arrives for a closed activity.
		Semaphore held = hold(server, "/user/forgotpwd");
		click(edit.get(), R.id.forget_update);
		edit.pause().stop().destroy();
		held.release();
		idleUntilAnswered();
		// The reset still took effect on the server even though its answer reached no screen.
		server.login("13800000004", "newpass1");
	}

	@Test
	public void leavingTheAppWhileSigningUpOrInLeavesTheScreenUsable() {
		ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
		type(register.get(), R.id.register_phone, "13700000001");
		type(register.get(), R.id.register_passCode, "1234");
		type(register.get(), R.id.register_pass, "abc123");
		type(register.get(), R.id.register_username, "新同学");
		register.get().findViewById(R.id.register).performClick();
		// Pausing and stopping while the request is out must leave no progress dialog showing.
		register.pause().stop();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		type(login.get(), R.id.login_username, "13800000004");
		type(login.get(), R.id.login_pass, "123456");
		login.get().findViewById(R.id.login).performClick();
		// After returning, the login button is enabled again, so the interrupted attempt does not
		// block the screen.
		login.pause().stop().start().resume();
		assertTrue(login.get().findViewById(R.id.login).isEnabled());
	}

	@Test
	public void refusalsAreShownAndTheScreenStaysOpen() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_username, "13800000004");
		type(login, R.id.login_pass, "wrong1");
		click(login, R.id.login);
		awaitToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		// After a refused login the button is re-enabled for another try.
		assertTrue(login.findViewById(R.id.login).isEnabled());

		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.register_phone, "13700000002");
		type(register, R.id.register_pass, "abc123");
		type(register, R.id.register_username, "同学");
		click(register, R.id.register);
		// An empty code is rejected on the device, so the toast is there right after the click
		// without waiting.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Any non-empty code passes the local check, and the server then refuses "x".
		type(register, R.id.register_passCode, "x");
		click(register, R.id.register);
		awaitToast("验证码错误");
		assertFalse(register.isFinishing());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPassWordActivity.class)
				.putExtra("phone", "13800000004").putExtra("code", "x");
		EditPassWordActivity edit = open(EditPassWordActivity.class, intent);
		type(edit, R.id.forget_update_pass, "newpass1");
		type(edit, R.id.forget_update_passAgain, "newpass1");
		click(edit, R.id.forget_update);
		awaitToast("验证码错误");
		assertFalse(edit.isFinishing());
		// The old password still logs in, so the refused reset changed nothing.
		server.login("13800000004", "123456");
	}
}
