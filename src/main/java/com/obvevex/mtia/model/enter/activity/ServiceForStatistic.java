/*
 * A started service that offers no binding and stops as soon as it receives a start command.
 */
package com.obvevex.mtia.model.enter.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 统计服务：启动页每次打开时启动。它没有要统计的内容，收到启动命令即结束自己。
 */
public class ServiceForStatistic extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// stopSelf with this startId stops the service only if no newer start request has arrived.
		stopSelf(startId);
		// If the process is killed, the system does not recreate this service.
		return START_NOT_STICKY;
	}
}
