/*
 * Shows the about screen: it sets the title, displays "V" followed by the installed version name
 * read from the package manager, and closes the screen when a click on the back view reaches
 * onClick.
 */
package com.briletro.journal.riji;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView topTitle;
	private ImageView logo;
	private LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activirty_about);
		initview();
	}

	private void initview() {
		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("关于我们");
		TextView versionName = (TextView) findViewById(R.id.versionName);// 版本号
		// If the package lookup fails, getVersionName returns null, and the concatenation then
		// shows "Vnull".
		versionName.setText("V"+getVersionName(this));
		logo = (ImageView) findViewById(R.id.logo);
		back = (LinearLayout) findViewById(R.id.back);
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * Asks PackageManager for this app's own package with flags 0, so no extra package data is
	 * requested, and returns its versionName. It returns null when the package name is not found.
	 */
	private String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		String version = packInfo.versionName;
		return  version;
	}

	@Override
	public void onClick(View v) {

		// Only the back id is handled. Clicks from any other view fall through the switch and do
		// nothing.
		switch (v.getId()) {
			case R.id.back:
			onBackPressed();
				break;

		}
	}
}
