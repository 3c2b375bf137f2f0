// Stand-in for the channel SDK com.gcsguc, which no registry serves: a guest sign-in, no real account.
package com.gcsguc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.gcsguc.entity.GameRoleInfo;
import com.gcsguc.entity.UserInfo;

import java.util.UUID;

public class User {

    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(final Activity activity) {
        new AlertDialog.Builder(activity)
            .setCancelable(false)
            .setTitle("登录")
            .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserInfo user = new UserInfo(guestId(activity), UUID.randomUUID().toString());
                    Platform.getInstance().loginNotifier.onSuccess(user);
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Platform.getInstance().loginNotifier.onCancel();
                }
            }).show();
    }

    /** Made once, then kept. */
    private String guestId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gcsguc_user", Context.MODE_PRIVATE);
        String uid = prefs.getString("guest_uid", null);
        if (uid == null) {
            uid = "guest_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("guest_uid", uid).commit();
        }
        return uid;
    }

    public void logout(Activity activity) {
        Platform.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.i("gcsguc", "role server=" + role.getServerName() + " name=" + role.getGameRoleName()
            + " id=" + role.getGameRoleID() + " level=" + role.getGameUserLevel()
            + " created=" + isCreate);
    }
}
