package com.obvevex.mtia.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host side: lets the real TabActivity run in place of Robolectric's model of it. */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends ShadowActivity {
}
