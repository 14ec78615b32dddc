/*
 * Collection helpers reached through the single INSTANCE, since the private constructor allows no
 * other instance.
 */
package com.yandex.metrica.impl.sim;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

final class CollectionUtils {
    static final CollectionUtils INSTANCE = new CollectionUtils();

    private CollectionUtils() {
    }

    int collectionSizeOrDefault(Iterable<?> iterable, int defaultSize) {
        // A plain Iterable or null yields defaultSize, because only a Collection reports its size
        // without being iterated.
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }

    <T> List<T> emptyList() {
        return Collections.emptyList();
    }
}
