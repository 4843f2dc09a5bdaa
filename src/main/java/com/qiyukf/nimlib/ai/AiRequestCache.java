/*
 * Process-wide singleton that tracks AI stream requests by request id. It stores the latest stream
 * result with a timestamp, a set of received chunks sorted by index, two LRU id caches and a flag
 * set. Every method ignores a null or empty id, returning null, false or 0 as its type requires.
 * clearAll drops results and chunk sets but leaves the LRU caches and flags as they are.
 */
package com.qiyukf.nimlib.ai;

import android.text.TextUtils;

import com.qiyukf.nimlib.ai.model.AIModelStreamCallResult;
import com.qiyukf.nimlib.ai.stream.AIStreamChunk;
import com.qiyukf.nimlib.ai.stream.StampedResult;
import com.qiyukf.nimlib.util.LruCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public final class AiRequestCache {

    /**
     * Both LRU caches are touched only inside methods synchronized on this instance.
     */
    private final LruCache<String> largeLruCache = new LruCache<>(1000);
    private final LruCache<String> smallLruCache = new LruCache<>(100);
    /**
     * Keyed by the result's request id; the value pairs the result with the time it was last
     * stored or touched.
     */
    private final ConcurrentHashMap<String, StampedResult> requestEntries = new ConcurrentHashMap<>();
    // key: requestProtoId
    private final ConcurrentHashMap<String, SortedSet<AIStreamChunk>> observerSets = new ConcurrentHashMap<>();
    /**
     * Already a synchronized set, and also accessed only from synchronized methods.
     */
    private Set<String> flaggedKeys = Collections.synchronizedSet(new HashSet<>());

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily, and class-initialisation rules make that creation thread-safe.
     */
    private static final class SingletonHolder {
        private static final AiRequestCache INSTANCE = new AiRequestCache();
    }

    public static AiRequestCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AiRequestCache() {

    }

    public final void clearAll() {
        requestEntries.clear();
        observerSets.clear();
    }

    /**
     * An existing entry is updated in place rather than replaced, so a StampedResult obtained
     * earlier sees the new result and time.
     */
    public void putRequest(AIModelStreamCallResult resp, long timestamp) {
        if (resp != null && !TextUtils.isEmpty(resp.getRequestId())) {
            StampedResult stampedResult = requestEntries.get(resp.getRequestId());
            if (stampedResult != null) {
                stampedResult.setResult(resp);
                stampedResult.setTimestamp(timestamp);
                return;
            }
            requestEntries.put(resp.getRequestId(), new StampedResult(resp, timestamp));
        }
    }

    /**
     * Only refreshes the time of an existing entry; an unknown id is a no-op and creates nothing.
     */
    public void touchRequest(String requestProtoId, long timestamp) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return;
        }
        StampedResult stampedResult = requestEntries.get(requestProtoId);
        if (stampedResult != null) {
            stampedResult.setTimestamp(timestamp);
        }
    }

    public void removeRequest(String requestProtoId) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return;
        }
        requestEntries.remove(requestProtoId);
    }

    public AIModelStreamCallResult getRequest(String requestProtoId) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return null;
        }
        StampedResult result = requestEntries.get(requestProtoId);
        if (result == null) {
            return null;
        }
        return result.getResult();
    }

    /**
     * Returns 0 both for an empty id and for an unknown request.
     */
    public long getRequestTime(String requestProtoId) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return 0L;
        }
        StampedResult result = requestEntries.get(requestProtoId);
        if (result == null) {
            return 0L;
        }
        return result.getTimestamp();
    }

    /**
     * An empty or null chunk list creates nothing and returns the current set, which may be null.
     */
    public SortedSet<AIStreamChunk> addObservers(String requestProtoId, List<AIStreamChunk> observer) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return null;
        }
        if (observer == null || observer.isEmpty()) {
            return observerSets.get(requestProtoId);
        }

        SortedSet<AIStreamChunk> observers = observerSets.get(requestProtoId);
        if (observers == null) {
            // Chunks are ordered by getIndex, and the TreeSet treats equal indices as the same
            // element, so a chunk whose index is already present is dropped. For example, a set
            // holding 0 and 2 plus [1, 2] becomes 0, 1, 2, keeping the old chunk 2.
            observers = Collections.synchronizedSortedSet(new TreeSet<>((o1, o2) -> o1.getIndex() - o2.getIndex()));
            // putIfAbsent makes threads that race to create the set all end up sharing the one
            // that was stored first.
            SortedSet<AIStreamChunk> existing = observerSets.putIfAbsent(requestProtoId, observers);
            if (existing != null) {
                observers = existing;
            }
        }
        observers.addAll(observer);
        return observers;
    }

    /**
     * Unlike addObservers, this creates the set even when stamp is null, so a non-empty id always
     * gets back a non-null set.
     */
    public SortedSet<AIStreamChunk> addObserver(String requestProtoId, AIStreamChunk stamp) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return null;
        }

        SortedSet<AIStreamChunk> observers = observerSets.get(requestProtoId);
        if (observers == null) {
            observers = Collections.synchronizedSortedSet(new TreeSet<>((o1, o2) -> o1.getIndex() - o2.getIndex()));
            SortedSet<AIStreamChunk> existing = observerSets.putIfAbsent(requestProtoId, observers);
            if (existing != null) {
                observers = existing;
            }
        }
        if (stamp != null) {
            observers.add(stamp);
        }
        return observers;
    }

    public void removeObservers(String requestProtoId) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return;
        }
        observerSets.remove(requestProtoId);
    }

    /**
     * The returned set is a Collections.synchronizedSortedSet, so callers must iterate it inside
     * synchronized(set).
     */
    public SortedSet<AIStreamChunk> getObservers(String requestProtoId) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return null;
        }
        return observerSets.get(requestProtoId);
    }

    public synchronized void addToSmallCache(String requestProtoId) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return;
        }
        smallLruCache.add(requestProtoId);
    }

    public synchronized boolean isInSmallCache(String requestProtoId) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return false;
        }
        return smallLruCache.contains(requestProtoId);
    }

    public synchronized void addToLargeCache(String requestProtoId) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return;
        }
        largeLruCache.add(requestProtoId);
    }

    public synchronized boolean isInLargeCache(String requestProtoId) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return false;
        }
        return largeLruCache.contains(requestProtoId);
    }

    public synchronized void addFlag(String requestProtoId) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return;
        }
        flaggedKeys.add(requestProtoId);
    }

    public synchronized boolean hasFlag(String requestProtoId) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return false;
        }
        return flaggedKeys.contains(requestProtoId);
    }

    public synchronized void removeFlag(String requestProtoId) {
        if (TextUtils.isEmpty(requestProtoId)) {
            return;
        }
        flaggedKeys.remove(requestProtoId);
    }
}
