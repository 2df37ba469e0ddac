package cn.melnorio.commons.extra.validate;

import javax.validation.groups.Default;

/**
 * 校验组
 */
public interface ValidateGroup {
    /**
     * 新增验证
     */
    interface Add extends Default {
    }

    /**
     * 编辑验证
     */
    interface Edit extends Default {
    }

    /**
     * 只验证
     */
    interface Only {
        /**
         * 只验证第一组校验
         */
        interface V1 {
        }

        /**
         * 只验证第2组校验
         */
        interface V2 {
        }

        /**
         * 只验证第3组校验
         */
        interface V3 {
        }

        /**
         * 只验证新增
         */
        interface Add {
        }

        /**
         * 只验证编辑
         */
        interface Edit {
        }
    }
}
