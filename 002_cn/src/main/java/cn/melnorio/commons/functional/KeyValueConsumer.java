/*
 * A BiConsumer under a key/value name; it adds no methods of its own.
 */
package cn.melnorio.commons.functional;

import java.util.function.BiConsumer;

@FunctionalInterface
public interface KeyValueConsumer<K, V> extends BiConsumer<K, V> {
}
