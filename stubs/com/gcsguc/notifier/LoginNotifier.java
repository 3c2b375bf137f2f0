// Stand-in for the channel SDK com.gcsguc, which no registry serves.
package com.gcsguc.notifier;

import com.gcsguc.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String code, String msg);
}
