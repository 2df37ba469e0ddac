package ${entity.packageName};

<#list entity.imports as imp>
import ${imp};
</#list>
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

/**
 * ${model.modelDesc!model.modelName}（表 ${table.name}）
 *
 * @author ${model.author}
 * @since ${model.createdTime}
 */
@TableName("${table.name}")
public class ${entity.className} {
<#list table.columns as column>

    /**
     * ${column.comment!}
     */
<#if column.pk>
    @TableId(value = "${column.field}", type = IdType.${table.pkAutoIncrement?then("AUTO", "INPUT")})
<#else>
    @TableField("${column.safeField}")
</#if>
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
