/*
 * Checks that the Application built from the manifest under Robolectric is the one instance
 * returned by both static getters. It also checks that startup created the request queue,
 * initialised the image loader and set positive screen-size constants. It extends no test base, so
 * no server is started.
 */
package com.obvevex.mtia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrezo.MiratorApplication;
import com.renrezo.base.utils.Constants;
import com.renrezo.net.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

	@Test
	public void applicationFromManifestInitialisesTheBaseServices() {
		ObvevexApplication app = (ObvevexApplication) RuntimeEnvironment.getApplication();
		assertSame(app, MiratorApplication.getInstance());
		assertSame(app, ObvevexApplication.getInstance());
		assertNotNull(RequestManager.getRequestQueue());
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(Constants.SCREEN_WIDTH > 0 && Constants.SCREEN_HEIGHT > 0 && Constants.SCREEN_DENSITY > 0);
	}
}
