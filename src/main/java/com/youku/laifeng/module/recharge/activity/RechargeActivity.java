/*
 * Builds a list of fixed amounts in code, each labelled with its price in yuan and ten times that
 * in coins. On a tap it reports the click to the recharge item service before paying that amount.
 * The pay listener decides the result: a paid recharge sets RESULT_OK and closes, otherwise a
 * toast shows and the screen stays open.
 */
package com.youku.laifeng.module.recharge.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.recharge.IRechargeItem;
import com.youku.laifeng.module.recharge.pay.RechargePay;

/**
 * Lists the recharge amounts; a tapped amount is paid through the billing service. A paid
 * recharge closes with RESULT_OK, so the caller re-reads the balance; an unpaid one leaves the
 * screen open and the result RESULT_CANCELED.
 */
public class RechargeActivity extends Activity {

    private static final int[] AMOUNTS = {6, 30, 98, 298};

    public static void launch(Context context) {
        context.startActivity(new Intent(context, RechargeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so leaving without a finished payment reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        String[] labels = new String[AMOUNTS.length];
        for (int i = 0; i < AMOUNTS.length; i++) {
            // For the amount 30 the label reads 30元 = 300星币.
            labels[i] = AMOUNTS[i] + "元 = " + AMOUNTS[i] * 10 + "星币";
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GarbetoService.getService(IRechargeItem.class).onChargePageItemClick();
                // position indexes AMOUNTS directly, because the adapter holds one label per
                // amount in the same order.
                RechargePay.pay(RechargeActivity.this, AMOUNTS[position], new RechargePay.PayListener() {
                    @Override
                    public void onPayResult(boolean paid) {
                        if (paid) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showToast(RechargeActivity.this, "支付未完成");
                        }
                    }
                });
            }
        });
        setContentView(list);
    }
}
