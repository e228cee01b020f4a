/*
 * Counts down once per period on a timer thread and passes each remaining value to a registered
 * listener through a handler. start schedules a task only when the timer is not already running,
 * stop cancels it and drops queued messages, and the running flag links the two.
 */
package com.obvevex.mtia.base.view.weizhi.task;

import android.os.Handler;
import android.os.Message;

import com.obvevex.mtia.base.view.weizhi.task.listen.taskResponse;

import java.util.Timer;
import java.util.TimerTask;

public class timerTask {
	private Timer timer;
	private TimerTask task;
	private final int ok = 1;
	private taskResponse.timeOverResponseParam m_obj_timeOverListerParam = null;
	private int m_i_time = 0;
	private boolean m_b_timerFlag = false;
	
    /**
     * Bound to the looper of the thread that creates this object, so the listener runs there
     * rather than on the timer thread.
     */
    Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    		case ok:
    			if(m_obj_timeOverListerParam != null){
    				m_obj_timeOverListerParam.timeOverExcuteParam(msg.arg1);
    			}
    			break;
    		}
    		 super.handleMessage(msg);
    	}
    };
    /**
     * A negative delay or period becomes 1000 ms and a negative count becomes 60; if the timer is
     * already running, only the count changes.
     */
    public timerTask start(long delay, long period, int i_time){
    	if(delay < 0){
    		delay =1000;
    	}
    	if(period < 0){
    		period =1000;
    	}
    	m_i_time = i_time < 0 ?60:i_time;
    	if(!m_b_timerFlag){
    		init();
    		timer = new Timer(); 
    		timer.schedule(task, delay, period);
    	}
    	m_b_timerFlag = true;
    	return this;
    }
    public timerTask stop(){
    	if(m_b_timerFlag){
			handler.removeMessages(ok);
			timer.cancel();
		} 
    	m_b_timerFlag = false;
    	return this;
    }
    public boolean getTimerFlag(){
    	return m_b_timerFlag;
    }
    public timerTask registerRes(taskResponse.timeOverResponseParam lister){
    	m_obj_timeOverListerParam = lister;
    	return this;
    }
	private void init(){
		// A new TimerTask is built on each start because one can be scheduled only once. Example:
		// a count of 3 gives the listener 2, 1, 0, then 0 on every later tick until stop.
		task = new TimerTask() {
			@Override
			public void run() {
			    // count down and post the remaining time to the main thread
			    Message message = new Message();   
			    message.what = ok;  
			    m_i_time -= 1;
			    if(m_i_time <=0){
			    	m_i_time = 0;
			    }
			    message.arg1 = m_i_time;
			    handler.sendMessage(message); 
			}
		};
	}

}
