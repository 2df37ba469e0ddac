/*
 * Lists the kinds of form input control, from plain text and choices to dates, uploads and rich
 * text.
 */
package cn.melnorio.commons.extra.codegen.enums;

public enum ComponentType {

  INPUT,
  PASSWORD,
  TEXT_AREA,
  COMBO,
  RADIO,
  CHECK_BOX,
  DATE,
  UPLOAD_IMG,
  UPLOAD_FILE,
  RICH_TEXT,

}
