package ${entity.packageName};

<#list entity.imports as imp>
import ${imp};
</#list>

/**
 * ${model.modelDesc!model.modelName}（表 ${table.name}）
 *
 * @author ${model.author}
 * @since ${model.createdTime}
 */
public class ${entity.className} {
<#list table.columns as column>

    /**
     * ${column.comment!}
     */
    private ${column.typeMapper.javaType.simpleName} ${column.javaField};
</#list>
<#list table.columns as column>

    public ${column.typeMapper.javaType.simpleName} get${column.javaField?cap_first}() {
        return ${column.javaField};
    }

    public void set${column.javaField?cap_first}(${column.typeMapper.javaType.simpleName} ${column.javaField}) {
        this.${column.javaField} = ${column.javaField};
    }
</#list>
}
