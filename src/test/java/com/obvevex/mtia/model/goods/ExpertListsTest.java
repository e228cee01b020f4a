package com.obvevex.mtia.model.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.goods.activities.IAListActivity;
import com.obvevex.mtia.model.goods.activities.IAMainActivity;
import com.obvevex.mtia.model.home.activities.MySearchActivity;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.model.pcenter.activities.PCenterHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The experts tab's other pages (seed: experts 1 王老师 paid, 2 李分析师 free, 3 张顾问 paid;
 * expert 1 has 2 messages and 1 answer, the others 1 message each; user 4 follows nobody).
 */
public class ExpertListsTest extends AppTestBase {

	static Activity openTab() {
		return Robolectric.buildActivity(IAListActivity.class).setup().get();
	}

	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The intent as the started activity gets it: through a parcel, so its extras are copies. */
	static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Taps row i of the first page (experts with most fans first) and opens the expert's page the tap asks for. */
	static Activity openExpert(Activity tab, int i) throws Exception {
		clickRow(listOf(page(tab, 0), 3), i);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(IAMainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(IAMainActivity.class, delivered(intent)).setup().get();
	}

	@Test
	public void aFollowFromTheFirstPageFillsTheFollowedPageWhichDropsTheExpertOnUnfollow() throws Exception {
		login("13800000004", "123456");
		Activity tab = openTab();
		ListView all = listOf(page(tab, 0), 3);
		listOf(page(tab, 1), 0);

		row(all, 1).findViewById(R.id.item_fav_layout).performClick();
		ListView followed = listOf(page(tab, 1), 1);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		View mine = row(followed, 0);
		assertEquals("李分析师", text(mine, R.id.item_issuer));
		assertEquals("粉丝：1　发表：1　回答：0", text(mine, R.id.item_issuerTime));
		assertEquals("取消关注", text(mine, R.id.item_fav_text));
		assertEquals("取消关注", text(row(all, 1), R.id.item_fav_text));

		mine.findViewById(R.id.item_fav_layout).performClick();
		idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		listOf(page(tab, 1), 0);
		assertEquals("立即关注", text(row(all, 1), R.id.item_fav_text));
	}

	@Test
	public void aLoggedOutUserSeesTheExpertsByAnswersAndIsSentToLoginToFollow() throws Exception {
		Activity tab = openTab();
		listOf(page(tab, 1), 0);
		ListView byAnswers = listOf(page(tab, 2), 3);
		View top = row(byAnswers, 0);
		assertEquals("王老师", text(top, R.id.item_issuer));
		assertEquals("粉丝：0　发表：2　回答：1", text(top, R.id.item_issuerTime));
		assertEquals(View.VISIBLE, top.findViewById(R.id.item_isPay).getVisibility());
		assertEquals(View.GONE, row(byAnswers, 1).findViewById(R.id.item_isPay).getVisibility());

		top.findViewById(R.id.item_fav_layout).performClick();
		assertEquals(LoginActivity.class.getName(), started(tab));
	}

	@Test
	public void anExpertSeesReadOnlyPagesWhoseRowsOpenTheExpertsPage() throws Exception {
		login("13900000001", "123456");
		Activity tab = openTab();
		listOf(page(tab, 1), 3);
		ListView newest = listOf(page(tab, 2), 3);
		View top = row(newest, 0);
		assertEquals("张顾问", text(top, R.id.item_issuer));
		assertEquals("粉丝：0 发表：1", text(top, R.id.item_issuerTime));
		assertNull(top.findViewById(R.id.item_fav_layout));

		clickRow(newest, 0);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(IAMainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", ((MyMessage) intent.getSerializableExtra("message")).getmIssuerID());
		Activity expert = Robolectric.buildActivity(IAMainActivity.class, delivered(intent)).setup().get();
		assertEquals(View.GONE, expert.findViewById(R.id.header_right_more).getVisibility());
	}

	@Test
	public void theHeaderIconsOpenLoginOrThePersonalCentreAndTheExpertSearch() throws Exception {
		Activity out = openTab();
		out.findViewById(R.id.header_left_icon).performClick();
		assertEquals(LoginActivity.class.getName(), started(out));
		out.findViewById(R.id.header_right_more).performClick();
		Intent search = shadowOf(out).getNextStartedActivity();
		assertEquals(MySearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(1, search.getIntExtra("tag", 0));

		login("13800000004", "123456");
		Activity in = openTab();
		in.findViewById(R.id.header_left_icon).performClick();
		assertEquals(PCenterHomeActivity.class.getName(), started(in));
	}
}
