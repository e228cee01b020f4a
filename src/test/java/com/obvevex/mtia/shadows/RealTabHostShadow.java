package com.obvevex.mtia.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host side: lets the real TabHost run in place of Robolectric's model of it. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
