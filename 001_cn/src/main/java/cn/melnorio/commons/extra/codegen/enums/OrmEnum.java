/*
 * Names three persistence framework choices: MyBatis, MyBatis-Plus and JPA.
 */
package cn.melnorio.commons.extra.codegen.enums;

public enum OrmEnum {
  MYBATIS,
  MYBATIS_PLUS,
  JPA;
}
