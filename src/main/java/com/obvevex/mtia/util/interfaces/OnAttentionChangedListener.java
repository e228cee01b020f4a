/*
 * Declares one callback that hands its implementer a MyMessage object.
 */
package com.obvevex.mtia.util.interfaces;

import com.obvevex.mtia.bean.MyMessage;

/**
 * 专家关注事件的监听
 */

public interface OnAttentionChangedListener {
	public void  onAttentionChanged(MyMessage message);
}
