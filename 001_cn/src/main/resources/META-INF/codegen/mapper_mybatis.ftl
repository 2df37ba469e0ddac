package ${mapper.packageName};

<#list mapper.imports as imp>
import ${imp};
</#list>
<#if !table.pkTypeFullName?starts_with("java.lang.")>
import ${table.pkTypeFullName};
</#if>
import java.util.List;

/**
 * ${model.modelDesc!model.modelName}（表 ${table.name}）
 *
 * @author ${model.author}
 * @since ${model.createdTime}
 */
public interface ${mapper.className} {

    int insertSelective(${entity.className} record);

    ${entity.className} selectByPrimaryKey(${table.pkType} ${table.pkColumns[0].javaField});

    List<${entity.className}> selectByCondition(${entity.className} condition);

    int updateByPrimaryKeySelective(${entity.className} record);

    int deleteByPrimaryKey(${table.pkType} ${table.pkColumns[0].javaField});
}
