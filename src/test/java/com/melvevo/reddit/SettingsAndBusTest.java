/*
 * Runs two checks on app-wide singletons. The first sweeps SettingsUtils by reflection: it pairs
 * each public, non-static, one-boolean setter with an is or get method of the same suffix, writes
 * both values and reads each back. Mismatches go into a list so that one run reports all of them
 * at once. The second sends a LinkList through InstanceHolder's bus. It registers, posts,
 * unregisters and posts again, and that order of calls is what the assertions depend on.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import app.preferences.SettingsUtils;
import model.InstanceHolder;
import model.LinkList;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndBusTest {

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    /** Every boolean setter of SettingsUtils writes the key that its getter reads. */
    @Test
    public void eachBooleanSettingIsReadBackUnderTheKeyItWasWrittenTo() throws Exception {
        SettingsUtils settings = SettingsUtils.getInstance();
        List<String> wrong = new ArrayList<>();
        // Counts the setter/getter pairs found. The check that this exceeds 20 keeps the test from
        // passing when the filter matches nothing.
        int pairs = 0;
        for (Method setter : SettingsUtils.class.getMethods()) {
            if (!setter.getName().startsWith("set") || Modifier.isStatic(setter.getModifiers())
                    || setter.getParameterCount() != 1 || setter.getParameterTypes()[0] != boolean.class) {
                continue;
            }
            // substring(3) drops "set", so setFoo looks for isFoo, then getFoo.
            Method getter = getter(setter.getName().substring(3));
            if (getter == null) {
                continue;
            }
            pairs++;
            // Writing true and then false catches a pair that uses different keys even when the
            // getter's key happens to hold one of the two values already. The last write leaves
            // every paired setting false.
            for (boolean value : new boolean[]{true, false}) {
                setter.invoke(settings, value);
                // Comparing through Boolean.valueOf works for a primitive getter, which invoke
                // boxes, and for a Boolean getter. A null from the getter counts as a mismatch.
                if (!Boolean.valueOf(value).equals(getter.invoke(settings))) {
                    wrong.add(setter.getName() + "(" + value + ")");
                }
            }
        }
        assertTrue(pairs > 20);
        assertEquals(new ArrayList<String>(), wrong);
    }

    /**
     * Tries "is" before "get" and returns the first method found with a boolean or Boolean return
     * type. A match with another return type is skipped, and null means there is no getter, so the
     * caller skips that setter.
     */
    private static Method getter(String name) {
        for (String prefix : new String[]{"is", "get"}) {
            try {
                Method m = SettingsUtils.class.getMethod(prefix + name);
                if (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class) {
                    return m;
                }
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    public static class Listener {
        final List<LinkList> received = new ArrayList<>();

        @Subscribe
        public void onLinks(LinkList links) {
            received.add(links);
        }
    }

    /** A worker posts read links on the app's one bus; a registered screen receives them. */
    @Test
    public void theBusDeliversAPostedEventToRegisteredSubscribersOnly() {
        Listener listener = new Listener();
        InstanceHolder.getInstance().register(listener);
        InstanceHolder.getInstance().register(new Object());
        LinkList links = new LinkList(new ArrayList<>());
        InstanceHolder.getInstance().post(links);
        // After unregister, the second post must not reach the listener. That is why exactly one
        // event is expected, and the identity check shows it is the first LinkList object itself.
        InstanceHolder.getInstance().unregister(listener);
        InstanceHolder.getInstance().post(new LinkList(new ArrayList<>()));
        assertEquals(1, listener.received.size());
        assertTrue(listener.received.get(0) == links);
    }
}
