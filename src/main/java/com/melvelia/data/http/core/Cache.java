/*
 * Contract for a keyed cache of Entry records holding response bytes, an etag, the server date and
 * headers. The ttl and softTtl fields are absolute millisecond times that the Entry compares with
 * System.currentTimeMillis.
 */
package com.melvelia.data.http.core;

import java.util.Collections;
import java.util.Map;

public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    void initialize();

    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clear();

    class Entry {

        public byte[] data;


        public String etag;


        public long serverDate;


        public long ttl;


        public long softTtl;


        /**
         * Defaults to an immutable empty map rather than null, so headers should be set by
         * assigning a new map, not by calling put.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * 返回true 如果该记录缓存失效的
         */
        public boolean isExpired() {
            // For example, a ttl one millisecond in the past gives true.
            return this.ttl < System.currentTimeMillis();
        }

        /**
         * 返回true 如果需要刷新
         */
        public boolean refreshNeeded() {
            // softTtl is checked on its own, so an entry can need a refresh while not yet expired
            // whenever softTtl < now <= ttl.
            return this.softTtl < System.currentTimeMillis();
        }
    }

}
