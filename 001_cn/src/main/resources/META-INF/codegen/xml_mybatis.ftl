<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE mapper PUBLIC "-//mybatis.org//DTD Mapper 3.0//EN" "http://mybatis.org/dtd/mybatis-3-mapper.dtd">
<mapper namespace="${mybatis.namespace}">
${mybatis.baseResultMap}

${mybatis.baseColumnList}

${mybatis.whereColumnList}

${mybatis.insertSelective}

${mybatis.selectByPrimaryKey}

${mybatis.selectByCondition}

${mybatis.updateSelective}

${mybatis.deleteByPrimaryKey}
</mapper>
