/*
 * Sorts app maps by their "label" entry without regard to case, so "notes" comes before "Zèbre".
 */
package bridge.channel;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders app maps by their "label", ignoring case.
 */
public final class AppLabelComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        String firstLabel = (String) ((Map) first).get("label");
        String secondLabel = (String) ((Map) second).get("label");
        // A missing label or a non-Map argument throws.
        return firstLabel.compareToIgnoreCase(secondLabel);
    }
}
