package com.easy.downloader.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map that keeps every value added under a key, in the order they were added.
 */
public final class MultiMap<K, V> {
	private final Map<K, List<V>> map = new HashMap<K, List<V>>();

	public void add(K key, V value) {
		List<V> values = map.get(key);
		if (values == null) {
			values = new ArrayList<V>();
			map.put(key, values);
		}
		values.add(value);
	}

	public int size() {
		return map.size();
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public List<V> getValues(K key) {
		return map.get(key);
	}
}
