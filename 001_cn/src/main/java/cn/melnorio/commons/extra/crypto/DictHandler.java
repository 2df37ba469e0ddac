/*
 * Looks up named dictionaries of string pairs: test a key, list all options, or find one option by
 * its value or its name.
 */
package cn.melnorio.commons.extra.crypto;

import cn.melnorio.commons.domain.KV;

import java.util.List;

/**
 * 字典映射接口
 */

public interface DictHandler {

    boolean isAny(String dictName, String key);

    List<KV<String, String>> getOptions(String dictName);

    KV<String, String> getByOptionValue(String dictName, String value);

    KV<String, String> getByOptionName(String dictName, String name);
}
