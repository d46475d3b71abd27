/*
 * Runs as a full-screen, transparent, bottom-animated activity that lets the user pick a province,
 * city and district on three cascading wheels, using data and current-name fields inherited from
 * InitPcaActivity. A change on one wheel rebuilds every wheel below it, resets each of them to
 * index 0 and refreshes the current names, so all three names always describe one consistent path.
 * The OK button returns those names to the caller with result code 2, and Cancel finishes with no
 * result set.
 */
package com.briletro.journal.riji.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.briletro.journal.riji.BaseActivity;
import com.briletro.journal.riji.R;
import com.briletro.journal.riji.pca.OnWheelChangedListener;
import com.briletro.journal.riji.pca.WheelView;
import com.briletro.journal.riji.pca.adapter.ArrayWheelAdapter;
import com.briletro.journal.riji.pca.wheel.InitPcaActivity;

public class showChoosePcaDialog extends InitPcaActivity implements
		OnWheelChangedListener, OnClickListener {

	private WheelView wvProvince;
	private WheelView wvCity;
	private WheelView wvDistrict;
	private HorizontalScrollView hsvJidadi;
	private TextView tvJidadi, tview;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_pca);
		BaseActivity.mActivityList.add(this);
		Window window = getWindow();
		window.getAttributes();
		// MATCH_PARENT in both dimensions makes the window fill the screen, so the transparent
		// background shows the screen underneath.
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);// 设置窗口背景透明
		window.setWindowAnimations(R.style.AnimBottom);// 设置进入动画
		initview();

	}

	private void initview() {
		Button btnClose = (Button) findViewById(R.id.btn_choose_pca_cancel);
		Button btnOk = (Button) findViewById(R.id.btn_choose_pca_ok);
		wvProvince = (WheelView) findViewById(R.id.id_province);
		wvCity = (WheelView) findViewById(R.id.id_city);
		wvDistrict = (WheelView) findViewById(R.id.id_district);

		wvProvince.addChangingListener(this);
		wvCity.addChangingListener(this);
		wvDistrict.addChangingListener(this);

		// Data is loaded after the listeners are attached; setUpData updates every level itself.
		setUpData();
		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showChoosePcaDialog.this.finish();
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				 Intent intent = new Intent();
				 intent.putExtra("mCurrentProviceName", mCurrentProviceName);
				 intent.putExtra("mCurrentCityName", mCurrentCityName);
				 intent.putExtra("mCurrentDistrictName", mCurrentDistrictName);
				 // The caller should check for result code 2 and read the three extras under
				 // exactly these keys.
				 showChoosePcaDialog.this.setResult(2, intent);
				 finish();
			}
		});

	}

	private void setUpData() {
		initProvinceDatas();
		wvProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// 设置可见条目数量
		wvProvince.setVisibleItems(6);
		wvCity.setVisibleItems(6);
		wvDistrict.setVisibleItems(6);
		updateCities();
		updateAreas();
		updateDistrict();

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 滚轮变化时，更新下一级WheelView的信息
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Wheels are matched by identity, and each branch refreshes only its own level and the
		// levels below it.
		if (wheel == wvProvince) {
			System.out.println("1111111111");
			updateCities();
		} else if (wheel == wvCity) {
			System.out.println("222222222");
			updateAreas();
		} else if (wheel == wvDistrict) {
			updateDistrict();
		}

	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {

		int pCurrent = wvCity.getCurrentItem();
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		// The city wheel's index is read against the current province's list; when that province
		// has no entry the city name becomes the empty string.
		mCurrentCityName = cities == null ? "" : cities[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A missing district list becomes a single empty entry, so the wheel is never left without
		// items.
		if (areas == null) {
			areas = new String[] { "" };
		}
		wvDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// The index goes back to 0 because the old position may not exist in the new, possibly
		// shorter list, and updateDistrict reads that index next.
		wvDistrict.setCurrentItem(0);
		updateDistrict();

	}

	/**
	 * 更新当前区名和区划代码
	 */
	private void updateDistrict() {
		// As in updateAreas, a city missing from the district map gives the empty name.
		int pCurrent = wvDistrict.getCurrentItem();
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		mCurrentDistrictName = areas == null ? "" : areas[pCurrent];
		// The zip code is looked up by district name alone, so for an empty district name it is
		// whatever that lookup gives for "".
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = wvProvince.getCurrentItem();
		// This needs mProvinceDatas to be filled in and the wheel index to lie inside it. For
		// example, moving to index 3 sets the province to mProvinceDatas[3], shows its cities at
		// index 0, and then updateAreas and updateDistrict take the first city and its first
		// district.
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		wvCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		wvCity.setCurrentItem(0);
		updateAreas();
	}

}
