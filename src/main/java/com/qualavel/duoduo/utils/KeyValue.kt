/*
 * Wraps a HashMap in a generic class. Every accessor and the chaining put are private, so outside
 * code can only construct it.
 */
package com.qualavel.duoduo.utils

class KeyValue<K, V> {
    private var map: HashMap<K, V> = HashMap();

    private fun getMap(): HashMap<K, V> {
       return map
    }

    private fun setMap(_map: HashMap<K, V>){
        map = _map;
    }

    private fun put2(key: K, value: V): KeyValue<K, V> {
        map.put(key, value)

        return this;
    }

    private fun getStore(): HashMap<K, V> {
        return map;
    }
}
