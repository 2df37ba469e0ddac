/*
 * Gathers code generation settings through four sub-builders and then turns each enabled table
 * into a CodeCollector of generated files. Those files can be logged, written to disk or packed
 * into a zip. The sub-builders are created together with this instance and each is given a
 * reference to it. Every output method calls build itself, so each call generates the code again
 * from the current settings. Callers need to configure the sub-builders first and call an output
 * method last.
 */
package cn.melnorio.commons.extra.codegen;

import cn.melnorio.commons.crypto.EncodeUtils;
import cn.melnorio.commons.domain.VirtualFile;
import cn.melnorio.commons.extra.codegen.generator.builder.ConnectionBuilder;
import cn.melnorio.commons.extra.codegen.generator.builder.TableBuilder;
import cn.melnorio.commons.extra.codegen.generator.builder.TablesBuilder;
import cn.melnorio.commons.extra.codegen.generator.builder.TemplateBuilder;
import cn.melnorio.commons.extra.codegen.generator.builder.WorkspaceBuilder;
import cn.melnorio.commons.extra.codegen.model.Code;
import cn.melnorio.commons.extra.codegen.model.CodeCollector;
import cn.melnorio.commons.extra.exception.CodeGenException;
import cn.melnorio.commons.io.FileUtils;
import cn.melnorio.commons.io.ZipUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CodeGenBuilder {
  private static final Logger log = LoggerFactory.getLogger(CodeGenBuilder.class);

  private final ConnectionBuilder connection;
  private final TablesBuilder tablesBuilder;
  private final WorkspaceBuilder workspace;
  private final TemplateBuilder template;

  /**
   * The constructor is private, so builder() is the only way to get an instance; each sub-builder
   * receives this same parent.
   */
  private CodeGenBuilder() {
    connection = new ConnectionBuilder(this);
    workspace = new WorkspaceBuilder(this);
    template = new TemplateBuilder(this);
    tablesBuilder = new TablesBuilder(this);
  }

  public static CodeGenBuilder builder() {
    return new CodeGenBuilder();
  }

  public ConnectionBuilder connection() {
    return this.connection;
  }

  public TablesBuilder tables() {
    return this.tablesBuilder;
  }

  public WorkspaceBuilder workspace() {
    return this.workspace;
  }

  public TemplateBuilder template() {
    return this.template;
  }

  /**
   * Tables are visited in the order of the map's values and disabled ones are skipped; with no
   * enabled table the result is an empty list. Each call runs coding() again, so results are not
   * cached between outputs.
   */
  public List<CodeCollector> build() {
    List<CodeCollector> result = new ArrayList<>();
    for (TableBuilder tableBuilder : tablesBuilder.getTableBuilderMap().values()) {
      if (tableBuilder.isEnabled()) {
        result.add(tableBuilder.coding());
      }
    }
    return result;
  }

  /**
   * Writes nothing to disk; each file is logged as a banner line with its name, then a newline,
   * then its content.
   */
  public void dryRun() {
    handle((table, code) -> {
      String pattern = "<!-------------- {} -------------->{}{}";
      log.info(pattern, code.getFileName(), "\n", code.getContent());
    });
  }

  public void save(String savePath) {
    // Files are written under the given root plus each code's relative path, e.g. "/tmp/out" and
    // "src/main/java/a/B.java" give "/tmp/out/src/main/java/a/B.java".
    String path = StringUtils.getValue(savePath, "/");
    handle((table, code) -> {
      String fullSavePath = path + "/" + code.getRelativeSavePath();
      FileUtils.writeBytesToFile(fullSavePath, EncodeUtils.getBytes(code.getContent()));
    });
  }

  public void handle(Consumer<CodeCollector> consumer) {
    build().forEach(consumer);
  }

  /**
   * Flattens every collector so that the consumer gets each generated file paired with its table
   * name.
   */
  public void handle(BiConsumer<String, Code> consumer) {
    build().forEach(t -> {
      t.getCodeList().forEach(code -> consumer.accept(t.getTable(), code));
    });
  }

  /**
   * With zero or one collector, entries use only the relative save path. With several, each path
   * is prefixed by the table name so that files with the same name from different tables stay
   * apart, e.g. table "user" and path "src/X.java" give "user/src/X.java".
   */
  public void toStream(OutputStream out) {
    List<CodeCollector> collectors = build();
    if (collectors.size() <= 1) {
      List<VirtualFile> codes = collectors.stream().map(CodeCollector::getCodeList).flatMap(Collection::stream)
          .map(s -> VirtualFile.builder().name(s.getFileName()).path(s.getRelativeSavePath()).content(s.getContent()).build()).collect(Collectors.toList());
      ZipUtils.zip(out, codes);
    } else {
      // one folder per table inside the archive
      try (ZipOutputStream zipOut = new ZipOutputStream(out)) {
        for (CodeCollector collector : collectors) {
          List<VirtualFile> vfsList = collector.getCodeList().stream().map(s -> VirtualFile.builder().name(s.getFileName()).path(collector.getTable() + "/" + s.getRelativeSavePath()).content(s.getContent()).build()).collect(Collectors.toList());

          for (VirtualFile vfs : vfsList) {
            ZipEntry zipEntry = new ZipEntry(vfs.getPath());
            zipOut.putNextEntry(zipEntry);

            // Content is encoded as UTF-8 here, while save relies on EncodeUtils.getBytes instead.
            zipOut.write(vfs.getContent().getBytes(StandardCharsets.UTF_8));
            zipOut.closeEntry();
          }
        }
      } catch (IOException e) {
        // I/O failures are logged and then rethrown as the unchecked CodeGenException.
        log.error("toTableZip fail", e);
        throw new CodeGenException("toTableZip fail", e);
      }
    }
  }

  /**
   * The whole archive is buffered in memory before the bytes are returned.
   */
  public byte[] toByteArray() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    this.toStream(out);
    return out.toByteArray();
  }

  /**
   * Unlike toStream, paths never get a table prefix, even when several tables are generated.
   */
  public void toFlatStream(OutputStream out) {
    List<CodeCollector> collectors = build();

    List<VirtualFile> codes = collectors.stream().map(CodeCollector::getCodeList).flatMap(Collection::stream)
        .map(s -> VirtualFile.builder().name(s.getFileName()).path(s.getRelativeSavePath()).content(s.getContent()).build()).collect(Collectors.toList());
    ZipUtils.zip(out, codes);
  }

  public byte[] toFlatByteArray() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    this.toFlatStream(out);
    return out.toByteArray();
  }
}
