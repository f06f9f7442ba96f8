/*
 * Keeps one process-wide map from channel string to a BusMutableLiveData, so code that posts to a
 * channel and code that observes it share one LiveData without holding references to each other.
 * Callers fetch a channel through getOrCreateLiveData, then observe it either normally or through
 * observeSticky. The sticky flag set there decides whether a newly added observer skips the value
 * the LiveData already holds. That skip works by reflecting into LiveData's private observer map
 * and version counter; any reflection failure is caught, which leaves ordinary LiveData delivery
 * in place.
 */
package cn.com.obrafen.ziwu.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class LiveDataBus {
    public static LiveDataBus sInstance = new LiveDataBus();
    /**
     * Filled lazily, one entry per channel; nothing here removes entries.
     */
    public Map<String, BusMutableLiveData<Object>> liveDataMap = new HashMap<>();

    public static LiveDataBus getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so that two threads asking for a new channel at the same moment get the same
     * instance instead of each putting its own. Every call with the same channel returns the
     * stored instance whatever clz is, because the cast is unchecked; clz only fixes T at the call
     * site.
     */
    public synchronized <T> BusMutableLiveData<T> getOrCreateLiveData(String channel, Class<T> clz) {
        if (!liveDataMap.containsKey(channel)) {
            liveDataMap.put(channel, new BusMutableLiveData());
        }
        return (BusMutableLiveData<T>) liveDataMap.get(channel);
    }

    public static class BusMutableLiveData<T> extends MutableLiveData<T> {

        /**
         * One flag for the whole instance, not for each observer: the value left by the latest
         * observeSticky also applies to later plain observe calls on this LiveData.
         */
        public boolean sticky = false;

        /**
         * With stickyEnable true, the observer is registered and then synced to the current
         * version, so it only sees values set afterwards. With false, it gets the held value once
         * its owner is active, as LiveData normally does.
         */
        public void observeSticky(@NonNull LifecycleOwner owner, boolean stickyEnable, @NonNull Observer<? super T> observer) {
            if (stickyEnable) {
                sticky = true;
            } else {
                sticky = false;
            }
            observe(owner, observer);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            // super.observe must run first because it creates the wrapper that syncLastVersion
            // looks up. It also throws, outside the try, if this observer is already bound to a
            // different owner.
            super.observe(owner, observer);
            try {
                if (sticky) {
                    syncLastVersion((Observer<T>) observer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sets the observer wrapper's last version to the current data version, so the value already set is not delivered again.
        private void syncLastVersion(Observer<T> observer) throws Exception {
            // mObservers maps each observer to its wrapper. Its get(Object) returns the map entry
            // rather than the value, which is why the entry's getValue is read below.
            Field mObserversField = LiveData.class.getDeclaredField("mObservers");
            mObserversField.setAccessible(true);
            Object mObserversObj = mObserversField.get(this);
            Method getMethod = mObserversObj.getClass().getDeclaredMethod("get", Object.class);
            getMethod.setAccessible(true);
            Object entry = getMethod.invoke(mObserversObj, observer);
            Object objectWrapper = null;
            if (entry != null && entry instanceof Map.Entry) {
                objectWrapper = ((Map.Entry) entry).getValue();
            }
            if (objectWrapper == null) {
                throw new NullPointerException("ObserverWrapper不能为空");
            }
            // mLastVersion is declared on the wrapper's superclass, so the lookup starts one level
            // above the runtime wrapper class. Example: with mVersion at 5, the wrapper's last
            // version becomes 5. LiveData only delivers when the data version is greater than an
            // observer's last version, so the held value is skipped until a new setValue raises
            // mVersion to 6.
            Field mLastVersion = objectWrapper.getClass().getSuperclass().getDeclaredField("mLastVersion");
            mLastVersion.setAccessible(true);
            Field mVersionField = LiveData.class.getDeclaredField("mVersion");
            mVersionField.setAccessible(true);
            Object mVersionValue = mVersionField.get(this);
            mLastVersion.set(objectWrapper, mVersionValue);
        }
    }
}
