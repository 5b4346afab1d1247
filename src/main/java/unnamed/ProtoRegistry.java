/*
 * Collects class-to-TaggedField pairs in one process-wide list. forClass builds an immutable pair
 * and register appends it. Registration order is kept, and duplicates are not filtered.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the tagged fields registered for each message class. */
public final class ProtoRegistry {
    /**
     * Copy-on-write, so readers can iterate while other threads register; every add copies the
     * backing array.
     */
    public static final List<Map.Entry<Class<?>, TaggedField>> ENTRIES = new CopyOnWriteArrayList<>();

    private ProtoRegistry() {
    }

    /** The entry for one field of a message class; register keeps it. */
    public static Map.Entry<Class<?>, TaggedField> forClass(Class<?> type, TaggedField field) {
        return new AbstractMap.SimpleImmutableEntry<>(type, field);
    }

    public static void register(Map.Entry<Class<?>, TaggedField> entry) {
        ENTRIES.add(entry);
    }
}
