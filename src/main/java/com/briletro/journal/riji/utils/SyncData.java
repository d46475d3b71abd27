/*
 * Keeps journals in step with a server: on construction it writes every local journal as JSON to a
 * file in app storage, and uploadData posts that file with the user's tel and token. A reply whose
 * result is "0" triggers uploadImageData, which uploads every local image referenced by journal
 * HTML; its reply carries the server's journal list, which then replaces all local journals. Both
 * requests use AsyncHttpClient callbacks with no retries and a 20-second timeout, so replies are
 * handled after the calling method has returned. The file at billPath is the snapshot taken when
 * the object was built, unless save() is called again before uploadData().
 */
package com.briletro.journal.riji.utils;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.briletro.journal.riji.AppContext;
import com.briletro.journal.riji.bean.Journal;
import com.briletro.journal.riji.db.JournalTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步数据
 */
public class SyncData {
    /**
     * Absolute path of the JSON snapshot, <filesDir>/data/data.txt. save() writes it and
     * uploadData() posts it.
     */
    public String billPath;
    Activity activity;
    private JournalTools tools;

    /**
     * tools must be assigned before save() runs, because save() reads all journals through it and
     * writes to billPath. Each new instance therefore overwrites the snapshot file straight away.
     */
    public SyncData(Activity activity) {
        this.activity = activity;
        this.billPath = activity.getFilesDir().getAbsolutePath()
                + "/data/data.txt";
        tools = new JournalTools(activity);
        save();
    }

    /**
     * 上传图片准备
     */
    public void uploadImageData() {
        // Collects paths of images stored on the device. Each journal's HTML is split into pieces
        // by img tag, and a piece holding both "<img" and "src=" yields its src.
        List<Journal> journalList = tools.findAllJournal();
        if ((journalList != null) && (journalList.size() > 0)) {
            List<String> imgList = new ArrayList<String>();
            for (int i = 0; i < journalList.size(); i++) {
                Journal journal = journalList.get(i);
                String content = journal.getJournal_content();

                List<String> textList = StringUtils.cutStringByImgTag(content);
                for (int k = 0; k < textList.size(); k++) {
                    String text = textList.get(k);
                    if (text.contains("<img") && text.contains("src=")) {

                        String imagePath = StringUtils.getImgSrc(text);
                        // A src containing "http" counts as remote and is skipped. A local path is
                        // kept only if the file exists, so a missing image is dropped rather than
                        // breaking the upload.
                        if (imagePath.contains("http")) {
                            continue;
                        } else {
                            File file = new File(imagePath);
                            if (file.exists()) {
                                imgList.add(imagePath);
                            }
                        }
                    }
                }

            }
            // 同步图片
            if ((imgList != null) && (imgList.size() > 0)) {
                // Execution reaches here only with at least one path. When none was found, no
                // request is sent, so the server's journal list below is never fetched and the
                // local journals stay as they are.
                File[] files = new File[imgList.size()]; // 文件数组
                for (int m = 0; m < imgList.size(); m++) {
                    files[m] = new File(imgList.get(m));
                }
                RequestParams rParams = new RequestParams();
                rParams.put("tel", AppContext.userName);
                rParams.put("token", AppContext.toke);
                try {

                    // fileNames carries the path strings and files carries the matching File
                    // objects in the same order, both built from imgList index by index.
                    rParams.put("fileNames", imgList);// 图片名称
                    rParams.put("files", files);// 图片

                } catch (FileNotFoundException e) {
                    // If a file can't be opened, a toast shows "文件异常" (file error), but the
                    // request is still posted with whatever params were added.
                    e.printStackTrace();
                    Toast.makeText(activity, "文件异常", Toast.LENGTH_SHORT).show();
                }
                Log.e("json", "imgList  " + imgList.toString());
                AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
                // With 0 retries and a 20000 ms timeout, a failed upload goes once to onFailure
                // and is not repeated.
                asyncHttpclient.setMaxRetriesAndTimeout(0, 20000);
                asyncHttpclient.post(Api.getImgData, rParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int status, Header[] headers, byte[] bytes) {
                        String successStr = new String(bytes);
                        JSONObject jsonObject = null;
                        try {
                            // The reply must be a JSON object whose "result" object holds a
                            // "message". A missing key throws JSONException, which is only logged.
                            jsonObject = new JSONObject(successStr);
                            JSONObject result = jsonObject.getJSONObject("result");
                            String message = result.getString("message");

                            Log.e("failStr", "message===" + message);
                            // Message "3" only prompts "请重新登录" (please log in again) and leaves
                            // local data untouched. Any other message is handled as a journal
                            // list.
                            if (message.equals("3")) {
                                Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
                            } else {
                                // The whole server list is read before the local journals are
                                // replaced, so a reply that fails to parse leaves them as they were.
                                JSONArray resultArray = result.getJSONArray("resultBean");
                                List<Journal> journals = new ArrayList<Journal>();
                                for (int k = 0; k < resultArray.length(); k++) {
                                    JSONObject journalJson = resultArray.getJSONObject(k);
                                    // Each server item maps title, body and createTime to name,
                                    // content and date time. The style fields map as locked→lock,
                                    // font→face, fontSize→size, fontColor→color, backType→bg_is
                                    // and backIndex→bg. The journal id is not read from the reply.
                                    Journal journal = new Journal();
                                    journal.setJournal_name(journalJson.getString("title"));
                                    journal.setJournal_content(journalJson.getString("body"));
                                    journal.setJournal_dateTime(journalJson
                                            .getString("createTime"));
                                    // The server sends these indexes as strings; a non-numeric
                                    // value throws NumberFormatException, caught below.
                                    journal.setWeather_index(Integer.parseInt(journalJson
                                            .getString("weather")));
                                    journal.setMood_index(Integer.parseInt(journalJson
                                            .getString("mood")));
                                    journal.setLock_index(Integer.parseInt(journalJson
                                            .getString("locked")));
                                    journal.setFace_index(Integer.parseInt(journalJson
                                            .getString("font")));
                                    journal.setSize_index(Integer.parseInt(journalJson
                                            .getString("fontSize")));
                                    journal.setColor_index(Integer.parseInt(journalJson
                                            .getString("fontColor")));
                                    journal.setBg_is_index(Integer.parseInt(journalJson
                                            .getString("backType")));
                                    journal.setBg_index(Integer.parseInt(journalJson
                                            .getString("backIndex")));
                                    journals.add(journal);
                                }
                                // Every local journal is deleted, then the parsed ones are added
                                // in server order. An empty resultBean array therefore leaves no
                                // journals.
                                tools.deleteJournal();
                                for (Journal journal : journals) {
                                    tools.addDiary(journal);
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            Log.e("failStr", "JSONException===" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // Only logs here: unlike uploadData, an image upload failure shows no
                        // toast.
                        Log.e("json", i + "  onFailure  " + throwable.getMessage());
                    }
                });
            }
        }
    }

    /**
     * 上传数据,请求
     */
    public void uploadData() {
        // Posts the snapshot at billPath as written by the last save(). The file is not refreshed
        // here.
        File billFile = new File(billPath);

        RequestParams rParams = new RequestParams();
        rParams.put("tel", AppContext.userName);
        rParams.put("token", AppContext.toke);
        try {
            rParams.put("filePath", billFile);
        } catch (FileNotFoundException e) {
            // If the snapshot file can't be opened, a toast shows "文件异常" and the request still
            // goes out without the file.
            e.printStackTrace();
            Toast.makeText(activity, "文件异常", Toast.LENGTH_SHORT).show();
        }

        AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
        asyncHttpclient.setMaxRetriesAndTimeout(0, 20000);
        asyncHttpclient.post(Api.receiveUserData, rParams, new AsyncHttpResponseHandler() {
            /**
             * 返回请求成功数据
             */
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                try {
                    String successStr = new String(bytes);
                    Log.e("json", "successStr  " + successStr);
                    JSONObject jsonObject = new JSONObject(successStr);
                    // Here "result" is a plain string, unlike the object read in uploadImageData.
                    // "0" starts the image upload; "3" and any other value end the sync silently.
                    String content = jsonObject.getString("result");
                    if ("3".equals(content)) {

                    } else if ("0".equals(content)) {
                        uploadImageData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Shows "同步失败" (sync failed) when the request errors or returns a non-2xx status.
                Toast.makeText(activity, "同步失败", Toast.LENGTH_SHORT).show();
                Log.e("json", i + "  onFailure  " + throwable.getMessage());
            }
        });

    }


    //写入文件
    public void save() {
        FileWriter writer = null; // 文本文件输出流
        File f = new File(billPath);
        // The old file is removed first because the writer below opens in append mode. Without the
        // delete, each call would add another JSON object after the previous one.
        if (f.exists()) {
            f.delete();
        }
        // Builds {"data":[...]} with one object per journal, keyed by the local field names
        // journal_id through lock_index. These differ from the keys the server reply uses.
        List<Journal> journalList = tools.findAllJournal();
        JSONObject jsonObject = null;
        JSONArray json;
        try {
            //所有日记
            jsonObject = new JSONObject();
            json = new JSONArray();
            for (int j = 0; j < journalList.size(); j++) {
                JSONObject bookjSON = new JSONObject();
                Journal journal = journalList.get(j);
                bookjSON.put("journal_id", journal.getJournal_id());
                bookjSON.put("journal_name", journal.getJournal_name());
                bookjSON.put("journal_content", journal.getJournal_content());
                bookjSON.put("journal_dateTime", journal.getJournal_dateTime());
                bookjSON.put("weather_index", journal.getWeather_index());
                bookjSON.put("mood_index", journal.getMood_index());
                bookjSON.put("color_index", journal.getColor_index());
                bookjSON.put("size_index", journal.getSize_index());
                bookjSON.put("face_index", journal.getFace_index());
                bookjSON.put("bg_is_index", journal.getBg_is_index());
                bookjSON.put("bg_index", journal.getBg_index());
                bookjSON.put("lock_index", journal.getLock_index());
                json.put(bookjSON);

            }
            jsonObject.put("data", json);
        } catch (JSONException e) {
            // A JSONException inside the loop stops before "data" is put, so the file then holds
            // just {}.
            e.printStackTrace();
        }

        String logFilePath = "";
        try {
            // 获取应用私有目录路径
            File dataFile = new File(billPath);
            // Creates the data directory under filesDir on first use, since FileWriter cannot
            // create missing parent directories.
            File file = dataFile.getParentFile();
            if (file != null && !file.exists()) {
                file.mkdirs();
            }
            logFilePath = dataFile.getAbsolutePath();
            if (logFilePath == "") {
                return;
            }

            File logFile = new File(logFilePath);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }


            // 创建FileWriter对象，用来写入字符流
            writer = new FileWriter(logFile, true);

            // 将json字符串写入文件
            writer.write("" + jsonObject.toString());
            writer.close(); // 关闭写入流，释放资源
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The writer is closed again in finally so it is released even when write throws.
            // Errors here are only printed.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
