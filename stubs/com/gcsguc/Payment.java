// Stand-in for the channel SDK com.gcsguc, which no registry serves: billing is not rebuilt, it never pays.
package com.gcsguc;

import android.app.Activity;
import android.util.Log;

import com.gcsguc.entity.GameRoleInfo;
import com.gcsguc.entity.OrderInfo;

public class Payment {

    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.i("gcsguc", "pay order=" + order.getCpOrderID() + " goods=" + order.getGoodsName()
            + " amount=" + order.getAmount() + " goodsId=" + order.getGoodsID()
            + " callback=" + order.getCallbackUrl() + " server=" + role.getServerName()
            + " created=" + role.getRoleCreateTime());
        Platform.getInstance().payNotifier.onFailed(order.getCpOrderID(), "", "stand-in: unpaid");
    }
}
