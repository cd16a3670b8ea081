package com.tencentcloud.tencentcloudcustomer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Stand-in for the AI Desk customer SDK's chat screen: a plain page naming the signed-in user. */
public class CustomerServiceChatActivity extends Activity {

    static final String EXTRA_NICKNAME = "nickname";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("在线客服\n" + getIntent().getStringExtra(EXTRA_NICKNAME));
        setContentView(text);
    }
}
