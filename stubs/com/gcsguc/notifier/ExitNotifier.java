// Stand-in for the channel SDK com.gcsguc, which no registry serves.
package com.gcsguc.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
