/*
 * Checks the app's EventBus for a subscriber in MAIN thread mode. An event posted from another
 * thread is queued and delivered only when the main looper runs. It reaches a handler declared for
 * the event's superclass. Nothing more arrives after unregister.
 */
package app.eventbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

    public static class Base {
    }

    public static class Derived extends Base {
    }

    public static class Subscriber {
        public final List<String> received = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBase(Base event) {
            // Records each event as its class name plus the thread it was handled on, so one
            // string comparison checks both.
            received.add(event.getClass().getSimpleName() + "@" + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
        }
    }

    @Test
    public void mainSubscriberGetsSubclassEventsPostedElsewhereOnTheMainThreadUntilUnregistered() throws Exception {
        EventBus bus = new EventBus();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);

        // join makes sure post has returned before the count is read, so an empty list means
        // delivery is still queued, not slow.
        Thread poster = new Thread(() -> bus.post(new Derived()));
        poster.start();
        poster.join();
        assertEquals(0, subscriber.received.size());
        // Running the main looper delivers the queued Derived to the handler declared for Base, on
        // the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Derived@main]", subscriber.received.toString());

        bus.unregister(subscriber);
        // After unregister, a posted Base is not delivered even once the looper runs, so the count
        // stays at 1.
        bus.post(new Base());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.received.size());
    }
}
