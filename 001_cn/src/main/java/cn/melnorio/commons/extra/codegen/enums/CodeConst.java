/*
 * Holds the default table-name prefix used in code generation.
 */
package cn.melnorio.commons.extra.codegen.enums;

public class CodeConst {


    public static final String DEFAULT_TABLE_PREFIX = "t_";


}
