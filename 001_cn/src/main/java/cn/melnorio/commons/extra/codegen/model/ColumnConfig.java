/*
 * Holds the generation switches for one column. By default the column is included in insert,
 * update, search and list, is searched with EQ, uses an INPUT component and has no dictionary
 * type.
 */
package cn.melnorio.commons.extra.codegen.model;

import cn.melnorio.commons.extra.codegen.enums.ComponentType;
import cn.melnorio.commons.extra.codegen.enums.SearchType;
import lombok.Data;

@Data
public class ColumnConfig {

    private boolean insert = true;

    private boolean update = true;

    private boolean search = true;

    private boolean list = true;

    private SearchType searchType = SearchType.EQ;

    private ComponentType componentType = ComponentType.INPUT;

    private String dictType = "";
}
