/*
 * Keeps process-wide analytics state in static fields: a property map read through typed getters,
 * an application context and component behind an initialised check, and two observer lists.
 * dispatch and flushDeferred both hold the Analytics class monitor while walking their lists, so
 * an event fan-out and a legacy flush never overlap.
 */
package app.analytics2;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.core.ComponentRegistry;
import app.events.EventObserver;
import app.legacy.LegacyObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class Analytics {
    /**
     * dispatch notifies these in list order. Adding or removing one from inside handleEvent makes
     * the ArrayList iterator throw ConcurrentModificationException.
     */
    public static final ArrayList<EventObserver> listeners = new ArrayList<>();
    public static final ArrayList<LegacyObserver> deferredListeners = new ArrayList<>();
    public static AnalyticsListener noOpListener = new AnalyticsListener() {
        @Override
        public final void onInit(Context context) {}

        @Override
        public final void onEvent(Context context, String s) {}

        @Override
        public final void onScreen(Fragment fragment, String str) {}

        @Override
        public final void onFragment(Fragment fragment) {}

        @Override
        public final void onReset() {}
    };
    public static Lock instanceLock = new Lock();
    public static boolean enabled = false;
    /** Lets the next init run even though the context is set; init clears it again. */
    public static boolean allowReinit = false;
    /**
     * Starts empty and unmodifiable, so get returns its fallback until this field is replaced with
     * another map.
     */
    public static Map<String, Object> properties = Collections.unmodifiableMap(Collections.emptyMap());
    public static ComponentRegistry component = null;
    /**
     * volatile so that a context set on one thread is seen by requireContext and getComponent on
     * other threads; both throw while it is null.
     */
    public static volatile Context appContext = null;

    public static Context requireContext() {
        if (appContext == null) {
            throw new IllegalStateException("Component uninitialized. Call #init(...) to begin.");
        } else {
            return appContext;
        }
    }

    public static <T> T get(String name, T obj) {
        // Falls back only when the key is absent, so a key mapped to null yields null. A value of
        // the wrong type passes the unchecked cast and fails with ClassCastException where the
        // caller uses it.
        return !(properties.containsKey(name)) ? obj : (T) properties.get(name);
    }

    /** get() under the names that some screens call it by. */
    public static String getString(String name, String obj) {
        return get(name, obj);
    }

    public static java.util.regex.Pattern getPattern(String name, java.util.regex.Pattern obj) {
        return get(name, obj);
    }

    /** dispatch() under the name that some screens call it by. */
    public static void logEvent(String str, Object obj) {
        dispatch(str, obj);
    }

    public static ComponentRegistry getComponent() {
        if (appContext == null) {
            throw new IllegalStateException("Component uninitialized. Call #init(...) to begin.");
        } else {
            // Only appContext is checked, so this returns component as it stands, which is null
            // until it is assigned.
            return component;
        }
    }

    public static synchronized void dispatch(String str, Object obj) {
        Iterator<EventObserver> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            EventObserver listener = iterator.next();
            listener.handleEvent(str, obj);
        }
    }

    @Deprecated
    public static void flushDeferred(String str, String str2) {
        Class<Analytics> lock = Analytics.class;
        synchronized (Analytics.class) {
            synchronized (lock) {
                Iterator<LegacyObserver> iterator = deferredListeners.iterator();

                while (iterator.hasNext()) {
                    LegacyObserver observer = iterator.next();
                    observer.onLegacyEvent();
                }
            }
        }
    }

    public static final class Lock {
    }
}
