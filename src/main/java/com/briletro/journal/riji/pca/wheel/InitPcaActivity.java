package com.briletro.journal.riji.pca.wheel;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base activity holding the province / city / district / zip-code data read from assets/pca.txt,
 * one "province,city,district,zip" line per district, and the current choice.
 */
public class InitPcaActivity extends Activity {

    protected String[] mProvinceDatas;
    /** province -> its cities */
    protected Map<String, String[]> mCitisDatasMap = new LinkedHashMap<String, String[]>();
    /** city -> its districts */
    protected Map<String, String[]> mDistrictDatasMap = new LinkedHashMap<String, String[]>();
    /** district -> zip code */
    protected Map<String, String> mZipcodeDatasMap = new LinkedHashMap<String, String>();

    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";

    protected void initProvinceDatas() {
        Map<String, List<String>> cities = new LinkedHashMap<String, List<String>>();
        Map<String, List<String>> districts = new LinkedHashMap<String, List<String>>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open("pca.txt"), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.trim().split(",");
                if (f.length < 4) {
                    continue;
                }
                if (!cities.containsKey(f[0])) {
                    cities.put(f[0], new ArrayList<String>());
                }
                if (!districts.containsKey(f[1])) {
                    districts.put(f[1], new ArrayList<String>());
                    cities.get(f[0]).add(f[1]);
                }
                districts.get(f[1]).add(f[2]);
                mZipcodeDatasMap.put(f[2], f[3]);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProvinceDatas = cities.keySet().toArray(new String[0]);
        for (Map.Entry<String, List<String>> e : cities.entrySet()) {
            mCitisDatasMap.put(e.getKey(), e.getValue().toArray(new String[0]));
        }
        for (Map.Entry<String, List<String>> e : districts.entrySet()) {
            mDistrictDatasMap.put(e.getKey(), e.getValue().toArray(new String[0]));
        }
        if (mProvinceDatas.length > 0) {
            mCurrentProviceName = mProvinceDatas[0];
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }
    }
}
