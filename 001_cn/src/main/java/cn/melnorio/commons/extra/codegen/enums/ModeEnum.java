package cn.melnorio.commons.extra.codegen.enums;

/**
 * 代码生成模式
 */
public enum ModeEnum {
  /**
   * 增删改查
   */
  CURD,
  /**
   * 树形
   */
  TREE
}
