package org.greenrobot.eventbus;

/** Stand-in under the app's name for the event bus: hands on to the real default EventBus. */
public class c {
    private static final c instance = new c();

    public static c a() {
        return instance;
    }

    public void c(Object event) {
        EventBus.getDefault().post(event);
    }
}
