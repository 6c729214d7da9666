// Stand-in for the Umeng push SDK (com.umeng.message), which is not served and cannot reach its
// service here. Receives the result of PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
