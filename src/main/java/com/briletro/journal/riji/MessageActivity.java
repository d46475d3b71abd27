package com.briletro.journal.riji;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 消息: nothing in the app produces messages, so only the empty state shows.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText("消息");
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled here; any other view routed to this listener is ignored.
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }
}
