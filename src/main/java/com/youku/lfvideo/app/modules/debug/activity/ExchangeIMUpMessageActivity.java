/*
 * Debug screen for editing pairs that map an original upstream IM message to the message that
 * replaces it. The pairs live in exchangeMessages, which initView loads from SharedPreferencesUtil
 * and MessageAdapter shows by reading rows by index from the map's key and value arrays. Adding
 * through the button or deleting through the left-swipe menu changes the map and refreshes the
 * list. It then passes the same change to the SocketIOClient singleton and writes the whole map
 * back to shared preferences.
 */
package com.youku.lfvideo.app.modules.debug.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.core.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExchangeIMUpMessageActivity extends Activity implements View.OnClickListener {
    private static final String TAG  = "ExchangeIMUpMessageActivity";
    private EditText            editTextOriginal;
    private EditText            editTextNew;
    private Button              buttonAdd;
    private SwipeMenuListView   listview;
    private MessageAdapter      adapter;
    /**
     * Starts as an empty HashMap and is replaced by the stored map in initView. The adapter reads
     * this field on every call, so it shows whichever map is current.
     */
    private Map<String, String> exchangeMessages = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_activity_exchange_im_up_message);

        // Both init methods look up views, so they must run after setContentView.
        initActionBar();
        initView();
    }

    private void initActionBar() {
        CommonToolBarLayout mToolBar = (CommonToolBarLayout) findViewById(R.id.id_toolbar);
        mToolBar.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {

            @Override
            public void rightClick(View view) {
            }

            @Override
            public void leftClick(View view) {
                finish();
                overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
            }
        });
    }

    private void initView() {
        editTextOriginal = (EditText) findViewById(R.id.editTextOriginal);
        editTextNew = (EditText) findViewById(R.id.editTextNew);
        buttonAdd = (Button) findViewById(R.id.buttonAdd);
        buttonAdd.setOnClickListener(this);

        listview = (SwipeMenuListView) findViewById(R.id.listview);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(ExchangeIMUpMessageActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#EC0021")));
                // set item width
                deleteItem.setWidth(UIUtil.dip2px(90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listview.setMenuCreator(creator);
        // set swipe direction
        listview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // The creator gives each row a single menu item, so index 0 is delete. The row's pair is
        // found by taking the same position in the key array and in the value array, relying on
        // keySet and values walking the map in one order.
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        MyLog.i(TAG, "delete");
                        String originalString = (String) exchangeMessages.keySet().toArray()[position];
                        String newString = (String) exchangeMessages.values().toArray()[position];
                        deleteItem(originalString, newString);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // Loaded after the swipe menu is set up but before the adapter is attached, so the first
        // draw already shows the stored pairs.
        exchangeMessages = SharedPreferencesUtil.getInstance().getExchangeIMUpMessages();

        adapter = new MessageAdapter();
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == buttonAdd.getId()) {
            MyLog.i(TAG, "add");
            String originalString = editTextOriginal.getText().toString();
            String newString = editTextNew.getText().toString();

            // Both fields must be non-empty. Otherwise nothing is stored and a toast saying they
            // cannot be empty is shown.
            if (!TextUtils.isEmpty(originalString) && !TextUtils.isEmpty(newString)) {
                addItem(originalString, newString);
            } else {
                ToastUtil.showToast(this, "不能为空");
            }
        }
    }

    /**
     * put replaces any pair with the same original text, so adding ("a", "b") and then ("a", "c")
     * leaves one row a to c. The in-memory map changes first so the list refresh sees it. The
     * socket client and shared preferences are then updated with the same pair and the full map.
     */
    private void addItem(String originalMessage, String newMessage) {
        exchangeMessages.put(originalMessage, newMessage);
        adapter.notifyDataSetChanged();
        
        SocketIOClient.getInstance().addNewExchangeIMUpMessage(originalMessage, newMessage);
        //添加到share
        SharedPreferencesUtil.getInstance().setExchangeImUpMessages(exchangeMessages);
    }

    /**
     * Removes only an entry whose key and value both match, and since keys are unique at most one
     * entry goes. Removal goes through the iterator because removing from the map during iteration
     * would throw ConcurrentModificationException. The socket client and preferences are updated
     * whether or not a match was found.
     */
    private void deleteItem(String originalMessage, String newMessage) {
        Iterator<Map.Entry<String, String>> iterator = exchangeMessages.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String originalMsg = entry.getKey();
            String newMsg = entry.getValue();
            if (originalMessage.equals(originalMsg) && newMessage.equals(newMsg)) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
        
        SocketIOClient.getInstance().deleteExchangeIMUpMessage(originalMessage, newMessage);
        //保存到share
        SharedPreferencesUtil.getInstance().setExchangeImUpMessages(exchangeMessages);
    }

    /**
     * Caches a row's two text views in the row's tag so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public TextView textViewOriginal;
        public TextView textViewNew;
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return exchangeMessages.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns only the replacement text at this position, using the same index scheme as
            // getView.
            return exchangeMessages.values().toArray()[position];
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift when pairs are added or deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new row is inflated only when no recycled view is given; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(ExchangeIMUpMessageActivity.this).inflate(R.layout.item_echange_im_up_message, null);

                holder.textViewOriginal = (TextView) convertView.findViewById(R.id.textViewOriginal);
                holder.textViewNew = (TextView) convertView.findViewById(R.id.textViewNew);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Key and value are taken from arrays built during this call at the same index, so the
            // two columns stay paired.
            String originalString = (String) exchangeMessages.keySet().toArray()[position];
            String newString = (String) exchangeMessages.values().toArray()[position];

            holder.textViewOriginal.setText(originalString);
            holder.textViewNew.setText(newString);

            return convertView;
        }

    }
}
