/*
 * Holds two timer callback interfaces: one without arguments, one taking an int.
 */
package com.obvevex.mtia.base.view.weizhi.task.listen;

public class taskResponse {
	public interface timeOverResponse {
		public void timeOverExcute();
	}
	public interface timeOverResponseParam {
		public void timeOverExcuteParam(int s);
	}

}
