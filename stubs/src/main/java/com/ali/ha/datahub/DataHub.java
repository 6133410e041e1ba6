// Stand-in for the HA data hub: keeps published business data by name, in order, and tells subscribers.
package com.ali.ha.datahub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataHub {
    public interface Subscriber {
        void onPublish(String name, Map<String, String> data);
    }

    private static final DataHub INSTANCE = new DataHub();

    public static DataHub getInstance() {
        return INSTANCE;
    }

    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final List<Map.Entry<String, Map<String, String>>> published = new ArrayList<>();

    public void publish(String name, Map<String, String> data) {
        Map<String, String> copy = data == null ? new HashMap<>() : new HashMap<>(data);
        synchronized (published) {
            published.add(new java.util.AbstractMap.SimpleImmutableEntry<>(name, copy));
        }
        for (Subscriber s : subscribers) s.onPublish(name, copy);
    }

    public void subscribe(Subscriber subscriber) {
        if (subscriber != null) subscribers.add(subscriber);
    }

    public void unsubscribe(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public List<Map.Entry<String, Map<String, String>>> getPublished() {
        synchronized (published) {
            return new ArrayList<>(published);
        }
    }
}
