/*
 * Copies a list into a fresh ArrayList, and returns a list's first element.
 */
package collections;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public final class Lists {

    public static final List toList(List list) {
        return new ArrayList<>(list);
    }

    public static final Object first(List list) {
        // An empty list throws rather than returning null.
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(0);
    }
}
