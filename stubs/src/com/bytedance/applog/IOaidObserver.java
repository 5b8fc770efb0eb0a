package com.bytedance.applog;

/** Plain stand-in for the attribution SDK's OAID observer (not served). */
public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
