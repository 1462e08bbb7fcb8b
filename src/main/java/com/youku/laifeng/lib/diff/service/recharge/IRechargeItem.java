/*
 * A single argument-free hook for a charge page item click.
 */
package com.youku.laifeng.lib.diff.service.recharge;

public interface IRechargeItem {
    void onChargePageItemClick();
}
