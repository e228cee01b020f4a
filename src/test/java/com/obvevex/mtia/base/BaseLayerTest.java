/*
 * Tests three base classes directly against the Robolectric application context, with no server or
 * activity. The order parser must reject a reply that lacks its order. The loading view must
 * toggle its layout's visibility, and the refresh listener must report its results to a
 * PullToRefreshLayout.
 */
package com.obvevex.mtia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommitOrderParser;
import com.obvevex.mtia.base.view.weizhi.loadingUI.wz_LoadingUI;
import com.obvevex.mtia.base.view.weizhi.refreshUI.MyListener;
import com.obvevex.mtia.base.view.weizhi.refreshUI.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Base parts tested on their own: the order parser, and the weizhi loading and refresh views no screen shows. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void anOrderReplyWithoutItsOrderIsABadReply() {
		// RequestManager turns a null from fromJson into a ParseError, so this reply would reach
		// the error listener.
		assertNull(new CommitOrderParser().fromJson("{\"code\":0}"));
	}

	@Test
	public void theLoadingViewWorksWhateverConstructorBuiltIt() {
		// The three-argument constructor with a null attribute set must still build the loading
		// layout that showLoading and dismissLoadingUI switch.
		wz_LoadingUI loading = new wz_LoadingUI(context, null, 0);
		loading.showLoading();
		assertEquals(View.VISIBLE, loading.findViewById(R.id.loadingLayout).getVisibility());
		loading.dismissLoadingUI();
		assertEquals(View.GONE, loading.findViewById(R.id.loadingLayout).getVisibility());
	}

	@Test
	public void aLoadMoreWithNoReportedResultEndsAsASuccessLikeARefresh() {
		final List<Integer> results = new ArrayList<Integer>();
		// Both finish methods are overridden without calling super, so they only record result
		// codes. The test therefore sees exactly what MyListener reports.
		PullToRefreshLayout layout = new PullToRefreshLayout(context, null) {
			@Override
			public void refreshFinish(int refreshResult) {
				results.add(refreshResult);
			}

			@Override
			public void loadmoreFinish(int loadResult) {
				results.add(loadResult);
			}
		};
		MyListener listener = new MyListener();
		listener.onRefresh(layout);
		listener.onLoadMore(layout);
		// Runs everything posted to the main looper within three seconds, so delayed finish calls
		// from MyListener are delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The refresh and the load more must each finish with result code 0, in that order.
		assertEquals("[0, 0]", results.toString());
	}
}
