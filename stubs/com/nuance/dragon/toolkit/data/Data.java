// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: the SDK's typed data.
package com.nuance.dragon.toolkit.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Data {

    public static class String extends Data {
        public final java.lang.String value;

        public String(java.lang.String value) {
            this.value = value;
        }
    }

    public static class Integer extends Data {
        public final int value;

        public Integer(int value) {
            this.value = value;
        }
    }

    public static class Sequence extends Data {
        private final List<Data> items = new ArrayList<Data>();

        public Sequence add(Data item) {
            items.add(item);
            return this;
        }

        public int size() {
            return items.size();
        }

        public String getString(int i) {
            return (String) items.get(i);
        }

        public Integer getInt(int i) {
            return (Integer) items.get(i);
        }
    }

    public static class Dictionary extends Data {
        private final Map<java.lang.String, Data> entries = new HashMap<java.lang.String, Data>();

        public void put(java.lang.String key, java.lang.String value) {
            entries.put(key, new String(value));
        }

        public void put(java.lang.String key, int value) {
            entries.put(key, new Integer(value));
        }

        public void put(java.lang.String key, Data value) {
            entries.put(key, value);
        }

        public Sequence getSequence(java.lang.String key) {
            return (Sequence) entries.get(key);
        }
    }
}
