/*
 * Lists the generated artifacts, each with a name suffix, a file extension, a template file
 * pattern, an output kind and a sort order. Its methods build a file name, take the save path from
 * the matching part of a TemplateModel, and place a finished Code into the matching slot of a
 * CodeCollector.
 */
package cn.melnorio.commons.extra.codegen.enums;

import cn.melnorio.commons.extra.codegen.model.Code;
import cn.melnorio.commons.extra.codegen.model.CodeCollector;
import cn.melnorio.commons.extra.codegen.model.TemplateModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum TemplateEnum {

  ENTITY("Entity", ".java", "entity_{0}.ftl", TYPE.JAVA, 1),
  REPOSITORY("Mapper", ".java", "mapper_{0}.ftl", TYPE.JAVA, 2),
  /**
   * REPOSITORY and MAPPER_XML share the suffix "Mapper" and differ only in file suffix: for "User"
   * they give "UserMapper.java" and "UserMapper.xml".
   */
  MAPPER_XML("Mapper", ".xml", "xml_{0}.ftl", TYPE.XML, 3),

  ;

  private static final Logger log = LoggerFactory.getLogger(TemplateEnum.class);
  private final String suffix;
  private final String fileSuffix;
  private final String template;
  private final TYPE type;
  private final Integer sort;

  TemplateEnum(String suffix, String fileSuffix, String template, TYPE type, Integer sort) {
    this.suffix = suffix;
    this.fileSuffix = fileSuffix;
    this.template = template;
    this.type = type;
    this.sort = sort;
  }

  public boolean isJava() {
    return this.type == TYPE.JAVA;
  }

  /**
   * The name is the prefix, then the suffix, then the extension if asked for, e.g. ENTITY with
   * "User" and true gives "UserEntity.java".
   */
  public String getFileName(String modelPrefix, boolean withFileSuffix) {
    return modelPrefix + this.suffix + (withFileSuffix ? this.fileSuffix : "");
  }

  public String getRelativeSavePath(TemplateModel model) {
    if (this == ENTITY) {
      return model.getEntity().getRelativeSavePath();
    }
    if (this == REPOSITORY) {
      return model.getMapper().getRelativeSavePath();
    }
    if (this == MAPPER_XML) {
      return model.getMybatis().getRelativeSavePath();
    }
    // None of the three current constants reaches this empty-path fallback.
    return "";
  }

  /**
   * The slot names cross over: REPOSITORY fills the repository slot, while MAPPER_XML fills the
   * mapper slot. A constant without its own branch is only logged and its code is dropped.
   */
  public void setCode(CodeCollector collector, Code code) {
    if (this == REPOSITORY) {
      collector.setRepository(code);
    } else if (this == ENTITY) {
      collector.setEntity(code);
    } else if (this == MAPPER_XML) {
      collector.setMapper(code);
    } else {
      log.warn("template not supported");
    }
  }

  public String getSuffix() {
    return this.suffix;
  }

  public String getFileSuffix() {
    return this.fileSuffix;
  }

  public String getTemplate() {
    return this.template;
  }

  public TYPE getType() {
    return this.type;
  }

  public Integer getSort() {
    return this.sort;
  }

  public enum TYPE {
    JAVA,
    JS,
    H5,
    XML;
  }

}
