/*
 * Orders map entries keyed by SeasonItem by descending ordinal by comparing negated ordinals, so
 * SeasonTwo (1) sorts before SeasonOne (0).
 */
package app.seasons;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;
import java.util.Map;

public final class SeasonOrderComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return Intrinsics.compare(-((SeasonItem) ((Map.Entry) a).getKey()).ordinal, -((SeasonItem) ((Map.Entry) b).getKey()).ordinal);
    }
}
