/*
 * Asks the SensorManager for every sensor type and writes one text line per sensor into a padded
 * TextView inside a ScrollView, all built in code with no layout file.
 */
package com.obvevex.mtia.model.pcenter.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrezo.base.activities.BaseActivity;

/**
 * 传感器测试：lists the sensors this device reports (name, vendor), one per line.
 */
public class SensorTestActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SensorManager manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		StringBuilder text = new StringBuilder("传感器列表\n\n");
		// getSystemService can return null; in that case only the heading is shown.
		if (manager != null) {
			for (Sensor sensor : manager.getSensorList(Sensor.TYPE_ALL)) {
				text.append(sensor.getName()).append(" (").append(sensor.getVendor()).append(")\n");
			}
		}
		TextView textView = new TextView(this);
		textView.setPadding(30, 30, 30, 30);
		textView.setText(text);
		// The ScrollView lets the list grow past the screen height.
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
	}
}
