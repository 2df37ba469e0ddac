/*
 * Generic key-value pair; Lombok generates the getters, setters, equals, hashCode, toString and
 * both constructors.
 */
package cn.melnorio.commons.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class KV<K, V> {
    private K key;
    private V value;
}
