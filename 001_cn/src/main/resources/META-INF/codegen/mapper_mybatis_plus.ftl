package ${mapper.packageName};

<#list mapper.imports as imp>
import ${imp};
</#list>
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * ${model.modelDesc!model.modelName}（表 ${table.name}）
 *
 * @author ${model.author}
 * @since ${model.createdTime}
 */
public interface ${mapper.className} extends BaseMapper<${entity.className}> {
}
