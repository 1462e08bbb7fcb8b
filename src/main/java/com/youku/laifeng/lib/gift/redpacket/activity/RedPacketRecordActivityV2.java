/*
 * Fills a screen from a server answer that is passed in as a JSON string: a title, then one line
 * for each grabber. launch puts the height, the answer, the packet id and the type into the
 * intent. onCreate sizes the root view to that height, parses the answer's body object and shows
 * the lines in a simple list.
 */
package com.youku.laifeng.lib.gift.redpacket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.giftshowwidget.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of a red packet: after a grab (type 0) the coins this user got, and the users who
 * have grabbed it with their coins, from the room server's answer.
 */
public class RedPacketRecordActivityV2 extends Activity {

    private static final String EXTRA_HEIGHT = "height";
    private static final String EXTRA_RESPONSE = "response";
    private static final String EXTRA_ID = "packetId";
    private static final String EXTRA_TYPE = "type";

    public static void launch(Context context, int height, String response, String packetId, int type, int roomType) {
        Intent intent = new Intent(context, RedPacketRecordActivityV2.class);
        intent.putExtra(EXTRA_HEIGHT, height);
        intent.putExtra(EXTRA_RESPONSE, response);
        intent.putExtra(EXTRA_ID, packetId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra("roomType", roomType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_red_packet_record);
        View root = findViewById(R.id.record_root);
        // The root takes the height passed to launch, or 600 pixels when none was given.
        root.getLayoutParams().height = getIntent().getIntExtra(EXTRA_HEIGHT, 600);
        findViewById(R.id.record_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        JSONObject body = null;
        try {
            // A null or malformed answer falls into the catch; an empty body is then used so that
            // every lookup below returns its default.
            body = new JSONObject(getIntent().getStringExtra(EXTRA_RESPONSE)).optJSONObject("body");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (body == null) {
            body = new JSONObject();
        }
        TextView title = (TextView) findViewById(R.id.record_title);
        // The coins line appears only for type 0 with cd exactly 0. A missing cd reads as -1 and
        // gets the plain title. For example, type 0, cd 0 and c 88 show the got text with 88.
        if (getIntent().getIntExtra(EXTRA_TYPE, 0) == 0 && body.optInt("cd", -1) == 0) {
            title.setText(getString(R.string.lf_packet_record_got, body.optLong("c")));
        } else {
            title.setText(getString(R.string.lf_packet_record_title));
        }
        List<String> lines = new ArrayList<String>();
        JSONArray list = body.optJSONArray("l");
        // A missing l array gives an empty list; otherwise each entry's n and c fill one line.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            lines.add(getString(R.string.lf_packet_record_line, item.optString("n"), item.optLong("c")));
        }
        ((ListView) findViewById(R.id.record_list)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
    }
}
