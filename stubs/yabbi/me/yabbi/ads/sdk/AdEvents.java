// Stand-in for the Yabbi ad SDK, which no registry serves: the callbacks Memtren implements.
package me.yabbi.ads.sdk;

public interface AdEvents {
    void onLoad();

    void onShow();

    void onFail(String reason);

    void onComplete();

    void onClose();
}
