/*
 * Holds one generated source file as a relative save path, a file name and its text.
 */
package cn.melnorio.commons.extra.codegen.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor
public class Code {
    private String relativeSavePath;
    private String fileName;
    private String content;
}
