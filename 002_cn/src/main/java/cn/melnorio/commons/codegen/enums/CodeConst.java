/*
 * Holds the default root package and the table-name prefix.
 */
package cn.melnorio.commons.codegen.enums;

public class CodeConst {
    public static final String DEFAULT_ROOT_PACKAGE = "cn.melnorio.works";
    public static final String DEFAULT_TABLE_PREFIX = "t_";
}
