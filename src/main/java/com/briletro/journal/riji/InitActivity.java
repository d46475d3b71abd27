/*
 * Downloads every diary entry for the logged-in account, stores each one locally, and drives a
 * DashSpinner to show the outcome. onCreate registers this activity as the spinner's listener and
 * calls httpData at once. The response handler parses the entries into Journal objects saved
 * through JournalTools. It then posts runnableSuccess, which animates the progress to full before
 * showing success, or runnableFailure on any error. When the spinner's display ends, success
 * leaves the screen and failure makes the spinner clickable so httpData can run again.
 */
package com.briletro.journal.riji;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.briletro.journal.riji.bean.Journal;
import com.briletro.journal.riji.db.JournalTools;
import com.briletro.journal.riji.utils.Api;
import com.briletro.journal.riji.view.DashSpinner;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends BaseActivity implements DashSpinner.OnDownloadIntimationListener {

   private JournalTools tools;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_init);

      mDashSpinner = (DashSpinner) findViewById(R.id.progress_spinner);
      mDashSpinner.setOnDownloadIntimationListener(this);
      // Created before httpData is called, because the response handler writes through it.
      tools = new JournalTools(this);

      httpData();
   }

   /**
    * Shared progress value that only setProgress advances and nothing resets. A later success
    * therefore starts from wherever an earlier run left it.
    */
   float mnProgress = 0;
   DashSpinner mDashSpinner = null;
   /**
    * Created during field initialisation, so it is bound to the looper of the thread that
    * constructs the activity. Runnables posted from the HTTP callbacks run on that thread.
    */
   Handler mHandler = new Handler();
   /**
    * Moves the spinner forward by 0.01 every 10 ms. After about 100 steps, roughly 1 s, the
    * progress passes 1 and the success animation runs.
    */
   Runnable runnableSuccess = new Runnable() {
      @Override
      public void run() {
         setProgress();

         if (mnProgress <= 1) {
            mHandler.postDelayed(this, 10);
         } else {
            mDashSpinner.showSuccess();
         }
      }
   };

   /**
    * Jumps straight to full progress and shows failure, with no animation steps.
    */
   Runnable runnableFailure = new Runnable() {
      @Override
      public void run() {
         mDashSpinner.setProgress(1);
         mDashSpinner.showFailure();
      }
   };

   private void setProgress() {
      // Increments only while the value is under 1. Once it reaches or passes 1, the value is
      // re-applied unchanged.
      if (mnProgress < 1) {
         mnProgress += .01;
         mDashSpinner.setProgress(mnProgress);
      } else {
         mDashSpinner.setProgress(mnProgress);
      }
   }

   @Override
   public void onDownloadIntimationDone(final DashSpinner.DASH_MODE dashMode) {
      // Called by the spinner once its success or failure display finishes. SUCCESS pops this
      // screen.
      switch (dashMode) {
         case SUCCESS:
            onBackPressed();
            break;
         case FAILURE:
            // The retry listener is attached only after a failure. It is never removed, so each
            // later tap issues another httpData request.
            mDashSpinner.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  httpData();
               }
            });
            Toast.makeText(this, "初始化数据Failed,点击重新初始化!", Toast.LENGTH_SHORT).show();
            break;
         case UNKNOWN:
            Toast.makeText(this, "Unknown Download Error!", Toast.LENGTH_SHORT).show();
            break;

      }
   }


   public void httpData() {
      AsyncHttpClient client = new AsyncHttpClient();
      RequestParams params = new RequestParams();
      params.put("tel", AppContext.userName);
      params.put("token", AppContext.toke);

      client.setTimeout(10000);   //设置连接超时
      client.setMaxRetriesAndTimeout(0, 10000);
      client.post(Api.queryAllDiary, params, new AsyncHttpResponseHandler() {
         @Override
         public void onProgress(long bytesWritten, long totalSize) {
            // Computes bytes written over the total, times 100, or -1 when the total is unknown.
            // For example, 512 of 2048 gives 25.
            double percentage = totalSize > 0 ? (bytesWritten * 1.0 / totalSize) * 100 : -1;
            Log.e("failStr", String.format("Progress %d from %d (%2.0f%%)", bytesWritten, totalSize, percentage));
            super.onProgress(bytesWritten, totalSize);
         }

         @Override
         public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            try {
               JSONObject jsonObject = new JSONObject(content);
               JSONObject result = jsonObject.getJSONObject("result");
               String message = result.getString("message");
               Log.e("failStr", "message===" + message);
               // Message "3" asks for a new login. Failure is shown and no entries are read.
               if (message.equals("3")) {
                  mHandler.post(runnableFailure);
                  Toast.makeText(InitActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
               } else {
                  // Success is posted after the loop has run. If an exception occurs partway
                  // through, the spinner shows failure and the entries already added stay saved.
                  JSONArray resultArray = result.getJSONArray("resultBean");

                  for (int k = 0; k < resultArray.length(); k++) {
                     JSONObject journalJson = resultArray.getJSONObject(k);
                     Journal journal = new Journal();
                     journal.setJournal_name(journalJson.getString("title"));
                     journal.setJournal_content(journalJson.getString("body"));
                     journal.setJournal_dateTime(journalJson.getString("createTime"));
                     // Numeric fields arrive as strings. A non-numeric value throws
                     // NumberFormatException, caught below with the JSONException.
                     journal.setWeather_index(Integer.parseInt(journalJson.getString("weather")));
                     journal.setMood_index(Integer.parseInt(journalJson.getString("mood")));
                     journal.setLock_index(Integer.parseInt(journalJson.getString("locked")));
                     journal.setFace_index(Integer.parseInt(journalJson.getString("font")));
                     journal.setSize_index(Integer.parseInt(journalJson.getString("fontSize")));
                     journal.setColor_index(Integer.parseInt(journalJson.getString("fontColor")));
                     journal.setBg_is_index(Integer.parseInt(journalJson.getString("backType")));
                     journal.setBg_index(Integer.parseInt(journalJson.getString("backIndex")));

                     // Saves each entry as soon as it is built, with one addDiary call per array
                     // element.
                     tools.addDiary(journal);
                  }
                  mHandler.post(runnableSuccess);
               }

            } catch (JSONException e) {
               e.printStackTrace();
               Log.e("failStr", "JSONException===" + e.getMessage());
               mHandler.post(runnableFailure);
            } catch (NumberFormatException e) {
               e.printStackTrace();
               mHandler.post(runnableFailure);
            }
         }

         @Override
         public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
            // On a network or HTTP error, failure is posted with no toast here. The message comes
            // later from onDownloadIntimationDone.
            mHandler.post(runnableFailure);
         }
      });
   }

}
