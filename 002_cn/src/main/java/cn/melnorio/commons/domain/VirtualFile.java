/*
 * Lombok data class for a file held in memory, built through the generated builder or either
 * constructor.
 */
package cn.melnorio.commons.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 内存中的文件：名称、相对路径、内容
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VirtualFile {
    private String name;
    private String path;
    private String content;
}
