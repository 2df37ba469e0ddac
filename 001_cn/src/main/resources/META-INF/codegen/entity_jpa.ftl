package ${entity.packageName};

<#list entity.imports as imp>
import ${imp};
</#list>
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * ${model.modelDesc!model.modelName}（表 ${table.name}）
 *
 * @author ${model.author}
 * @since ${model.createdTime}
 */
@Entity
@Table(name = "${table.name}")
public class ${entity.className} {
<#list table.columns as column>

    /**
     * ${column.comment!}
     */
<#if column.pk>
    @Id
<#if table.pkAutoIncrement>
    @GeneratedValue(strategy = GenerationType.IDENTITY)
</#if>
</#if>
    @Column(name = "${column.safeField}")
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
