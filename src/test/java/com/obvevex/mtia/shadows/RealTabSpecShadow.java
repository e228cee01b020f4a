package com.obvevex.mtia.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host side: lets the real TabHost.TabSpec run in place of Robolectric's model of it. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
