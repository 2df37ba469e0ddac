package ${mapper.packageName};

<#list mapper.imports as imp>
import ${imp};
</#list>
<#if !table.pkTypeFullName?starts_with("java.lang.")>
import ${table.pkTypeFullName};
</#if>
import org.springframework.data.jpa.repository.JpaRepository;

/**
 * ${model.modelDesc!model.modelName}（表 ${table.name}）
 *
 * @author ${model.author}
 * @since ${model.createdTime}
 */
public interface ${mapper.className} extends JpaRepository<${entity.className}, ${table.pkType}> {
}
