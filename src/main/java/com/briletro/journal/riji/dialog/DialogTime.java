/*
 * Shows a transient dialog holding only one image: the sign layout is inflated, its image view is
 * set to the given drawable resource, and the dialog closes itself two seconds later if its window
 * is still attached.
 */
package com.briletro.journal.riji.dialog;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.briletro.journal.riji.R;

public class DialogTime {
	public static void showDialog(Activity mActivity, int ResId) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.sign, null);
		ImageView img = (ImageView) view.findViewById(R.id.signimg);
		img.setImageResource(ResId);
		final AlertDialog msignDialog = new AlertDialog.Builder(mActivity,R.style.AlertDialog).setView(view).show();
		// A Handler built with no arguments uses the calling thread's Looper, so showDialog must
		// run on a thread that has one, normally the UI thread; the delay is 2000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Once the activity is destroyed its windows are gone, and dismiss would throw.
				if (msignDialog.getWindow().getDecorView().getWindowToken() != null) {
					msignDialog.dismiss();
				}
			}
		}, 2000);
	}
}
