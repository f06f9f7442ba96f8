/*
 * Observable for application data events, where an observer can be registered under a name.
 * Registering again under the same name replaces the earlier observer instead of adding a second
 * one.
 */
package cn.com.obrafen.data.observer;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 应用数据事件的观察者，同名观察者只保留最新注册的一个
 */
public class AppObservable extends Observable {
    private final Map<String, Observer> named = new HashMap<String, Observer>();

    public synchronized void addObserver(Observer observer, String name) {
        Observer old = named.put(name, observer);
        if (old != null)
            deleteObserver(old);
        addObserver(observer);
    }

    @Override
    public synchronized void deleteObservers() {
        named.clear();
        super.deleteObservers();
    }

    /**
     * 通知所有观察者
     */
    public void notifyEvent(Object data) {
        // notifyObservers does nothing unless the changed flag is set, so the flag is set first on
        // every call.
        setChanged();
        notifyObservers(data);
    }
}
