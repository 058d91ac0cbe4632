package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import util.result.Pair;

public final class Maps {

    /**
     * Maps each pair's first to its second, in the pairs' order.
     */
    public static final Map mapOf(Pair[] pairs) {
        Map map = new LinkedHashMap<>();
        for (Pair pair : pairs) {
            // A later pair with an equal first replaces the value but keeps the earlier position.
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
