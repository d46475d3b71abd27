/*
 * Shows one image full-screen: the string passed in the "log" intent extra is handed to Picasso
 * and loaded into the layout's ImageView.
 */
package com.briletro.journal.riji;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class MembeIntroduce extends BaseActivity {

    ImageView jies_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_jies);
        jies_img = (ImageView) findViewById(R.id.jies_img);
        Intent intent=getIntent();
        String  log=intent.getStringExtra("log");
        Picasso.with(this).load(log).into(jies_img);
    }
}
