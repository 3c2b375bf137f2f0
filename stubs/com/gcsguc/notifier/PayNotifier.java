// Stand-in for the channel SDK com.gcsguc, which no registry serves.
package com.gcsguc.notifier;

public interface PayNotifier {
    void onSuccess(String cpOrderID, String orderID, String extrasParams);

    void onFailed(String cpOrderID, String orderID, String message);

    void onCancel(String cpOrderID);
}
