/*
 * Integration tests for code generation against the live database that TestDb prepares before any
 * test runs. Each test builds a CodeGenBuilder, points it at a table and checks the generated
 * files by name. The checks cover their paths and key lines, and how save, dryRun and the zip
 * outputs lay them out. Other tests cover ORM-specific output, custom templates, table prefixes,
 * disabled tables, a table without a primary key, and the raw table and column loaders.
 */
package cn.melnorio.commons.extra.codegen;

import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.extra.codegen.conn.DbUtils;
import cn.melnorio.commons.extra.codegen.enums.OrmEnum;
import cn.melnorio.commons.extra.codegen.enums.TemplateEnum;
import cn.melnorio.commons.extra.codegen.loader.impl.MySqlLoader;
import cn.melnorio.commons.extra.codegen.loader.impl.MySqlTableLoader;
import cn.melnorio.commons.extra.codegen.model.Code;
import cn.melnorio.commons.extra.codegen.model.CodeCollector;
import cn.melnorio.commons.extra.codegen.model.Column;
import cn.melnorio.commons.extra.codegen.model.Table;
import cn.melnorio.commons.extra.codegen.model.TableBasic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CodeGenTest {

    @BeforeAll
    static void tables() throws Exception {
        // Drops and recreates the four test tables once for the class, so every test sees the same
        // schema.
        TestDb.createTables();
    }

    /**
     * Generates for t_user_info with sys and the t_ argument. The expected names below
     * (UserInfoEntity and the sys package segment) show both at work.
     */
    private static CodeGenBuilder userInfo(OrmEnum orm) {
        CodeGenBuilder codeGen = TestDb.codeGen();
        codeGen.workspace().setRootPackage("com.example").setOrmEnum(orm);
        codeGen.tables().table("sys", "t_user_info", "t_");
        return codeGen;
    }

    private static Map<String, Code> byFileName(List<CodeCollector> collectors) {
        // Merges the files of all collectors into one map keyed by file name. Collectors.toMap
        // throws on a duplicate key, so two tables that give the same file name would fail here.
        return collectors.stream().flatMap(c -> c.getCodeList().stream()).collect(Collectors.toMap(Code::getFileName, c -> c));
    }

    private static List<String> zipEntries(byte[] zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Reads only the entry names, never their contents.
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    @Test
    void mybatisBuildSaveAndZip(@TempDir Path dir) throws Exception {
        CodeGenBuilder codeGen = userInfo(OrmEnum.MYBATIS);
        Map<String, Code> codes = byFileName(codeGen.build());
        // With MyBatis, one table gives three files: entity, mapper interface and mapper XML.
        assertEquals(3, codes.size(), codes.keySet().toString());

        Code entity = codes.get("UserInfoEntity.java");
        assertEquals("src/main/java/com/example/entity/sys/UserInfoEntity.java", entity.getRelativeSavePath());
        assertTrue(entity.getContent().contains("package com.example.entity.sys;"));
        // Checks the type mapping: BIGINT to Long, DATETIME to Date, DECIMAL to BigDecimal and INT
        // to Integer. BigDecimal needs its import, and the table comment 用户信息 must appear.
        for (String field : new String[]{"private Long id;", "private String userName;", "private Date createdAt;",
                "private BigDecimal balance;", "private Integer status;", "用户信息", "import java.math.BigDecimal;"}) {
            assertTrue(entity.getContent().contains(field), field);
        }
        Code mapper = codes.get("UserInfoMapper.java");
        assertEquals("src/main/java/com/example/mapper/sys/UserInfoMapper.java", mapper.getRelativeSavePath());
        assertTrue(mapper.getContent().contains("UserInfoEntity selectByPrimaryKey(Long id);"));
        Code xml = codes.get("UserInfoMapper.xml");
        assertEquals("src/main/resources/mybatis/sys/UserInfoMapper.xml", xml.getRelativeSavePath());
        assertTrue(xml.getContent().contains("<mapper namespace=\"com.example.mapper.sys.UserInfoMapper\">"));
        // The platform treats status as a keyword, so the XML must quote it, while user_name stays
        // bare.
        assertTrue(xml.getContent().contains("`status`"));
        assertTrue(xml.getContent().contains("user_name"));
        assertTrue(xml.getContent().contains("insert into t_user_info"));

        codeGen.save(dir.toString());
        // save writes each file under dir at its relative path, and the bytes read back as UTF-8
        // must equal the generated content.
        assertEquals(xml.getContent(), new String(Files.readAllBytes(dir.resolve(xml.getRelativeSavePath())), StandardCharsets.UTF_8));
        PrintStream stderr = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        // dryRun is expected to print to System.err, so stderr is captured for the call. The
        // finally restores it even if dryRun throws.
        System.setErr(new PrintStream(logged, true, StandardCharsets.UTF_8));
        try {
            codeGen.dryRun();
        } finally {
            System.setErr(stderr);
        }
        assertTrue(logged.toString(StandardCharsets.UTF_8).contains(xml.getContent()));

        // With one table, the zip holds the three bare relative paths.
        List<String> flat = zipEntries(codeGen.toByteArray());
        assertEquals(3, flat.size());
        assertTrue(flat.contains(xml.getRelativeSavePath()));

        // A second table makes toByteArray put each entry under its table name, giving 6 entries,
        // 3 per table. toFlatByteArray keeps the bare paths.
        codeGen.tables().table("t_order");
        List<String> perTable = zipEntries(codeGen.toByteArray());
        assertEquals(6, perTable.size());
        // t_order was added with no prefix or schema, so its class is TOrderEntity and its path
        // has no sys segment.
        assertTrue(perTable.contains("t_order/src/main/java/com/example/entity/TOrderEntity.java"), perTable.toString());
        assertTrue(perTable.contains("t_user_info/" + xml.getRelativeSavePath()));
        assertTrue(zipEntries(codeGen.toFlatByteArray()).contains(xml.getRelativeSavePath()));
    }

    @Test
    void mybatisPlusAndJpaGiveTheirOwnFiles() {
        Map<String, Code> plus = byFileName(userInfo(OrmEnum.MYBATIS_PLUS).build());
        // MyBatis-Plus gives only the entity and the mapper, with no XML.
        assertEquals(2, plus.size());
        assertTrue(plus.get("UserInfoEntity.java").getContent().contains("@TableName(\"t_user_info\")"));
        assertTrue(plus.get("UserInfoMapper.java").getContent().contains("extends BaseMapper<UserInfoEntity>"));

        CodeGenBuilder jpaGen = userInfo(OrmEnum.JPA);
        // JPA still yields two files for entity, repository and mapper XML. The repository comes
        // out as UserInfoMapper.java.
        jpaGen.tables().getTableBuilderMap().get("t_user_info").create(TemplateEnum.ENTITY, TemplateEnum.REPOSITORY, TemplateEnum.MAPPER_XML);
        Map<String, Code> jpa = byFileName(jpaGen.build());
        assertEquals(2, jpa.size(), jpa.keySet().toString());
        // The auto-increment id is expected to map to IDENTITY generation.
        assertTrue(jpa.get("UserInfoEntity.java").getContent().contains("@GeneratedValue(strategy = GenerationType.IDENTITY)"));
        assertTrue(jpa.get("UserInfoMapper.java").getContent().contains("extends JpaRepository<UserInfoEntity, Long>"));
    }

    @Test
    void customTemplatePrefixDisableAndMissingKey() {
        CodeGenBuilder codeGen = userInfo(OrmEnum.MYBATIS);
        // A custom template is ignored until enableCustomize is set, so this first build still
        // gives the normal file with its package line.
        codeGen.template().addCustomTemplate(TemplateEnum.ENTITY, "custom ${entity.className} ${table.columns?size}");
        assertTrue(byFileName(codeGen.build()).get("UserInfoEntity.java").getContent().contains("package"));
        codeGen.template().setEnableCustomize(true);
        // Once customization is on, the template alone is the content: className UserInfoEntity,
        // and 5 for the five columns of t_user_info.
        assertEquals("custom UserInfoEntity 5", byFileName(codeGen.build()).get("UserInfoEntity.java").getContent());

        CodeGenBuilder prefixed = TestDb.codeGen();
        // The prefix on the connection applies to every table, so t_order becomes Order.
        prefixed.connection().setTablePrefix("t_");
        // t_user_info is added and then disabled, so only t_order yields a collector.
        prefixed.tables().table("t_order").tableBuilder("t_user_info").disable();
        List<CodeCollector> collectors = prefixed.build();
        assertEquals(1, collectors.size());
        assertTrue(byFileName(collectors).containsKey("OrderEntity.java"));
        // The key attributes come from order_id, the primary key, and its Java name orderId.
        assertTrue(byFileName(collectors).get("OrderMapper.xml").getContent().contains("keyColumn=\"order_id\" keyProperty=\"orderId\""));

        CodeGenBuilder noPk = TestDb.codeGen();
        noPk.tables().table("t_no_pk");
        // A table with no primary key must fail the build with BusinessException.
        assertThrows(BusinessException.class, noPk::build);
    }

    @Test
    void tableListingsAndExecute() {
        CodeGenBuilder codeGen = TestDb.codeGen();
        MySqlLoader loader = new MySqlLoader();
        // The schema may hold other tables, hence containsAll rather than equality.
        assertTrue(loader.getTableNameList(codeGen.connection()).containsAll(Arrays.asList("t_user_info", "t_order", "t_no_pk")));
        TableBasic basic = loader.getTableList(codeGen.connection(), TestDb.NAME).stream()
                .filter(t -> t.getName().equals("t_user_info")).findFirst().orElse(null);
        assertEquals("用户信息", basic.getComment());
        assertEquals("InnoDB", basic.getEngine());

        MySqlTableLoader tableLoader = new MySqlTableLoader();
        // Columns come back in table order: id, user_name, created_at, balance, status. So index 1
        // is user_name and index 4 is status.
        Table table = tableLoader.getTable(codeGen.connection(), "t_user_info");
        assertEquals("用户信息", table.getDesc());
        Column id = table.getColumns().get(0);
        assertTrue(id.isPk());
        assertTrue(table.isPkAutoIncrement());
        assertEquals("`status`", table.getColumns().get(4).getSafeField());
        assertEquals("userName", table.getColumns().get(1).getJavaField());
        // The hyphenated table name must still load, and its one column, item_id, comes back.
        assertEquals("item_id", tableLoader.getTable(codeGen.connection(), "t-item").getColumns().get(0).getField());
        assertTrue(tableLoader.getTableNameList(codeGen.connection()).contains("t_order"));
        assertEquals("订单", tableLoader.getTableList(codeGen.connection(), TestDb.NAME).stream()
                .filter(t -> t.getName().equals("t_order")).findFirst().map(TableBasic::getComment).orElse(null));
        // An unknown schema gives an empty list, not an error.
        assertTrue(tableLoader.getTableList(codeGen.connection(), "no_such_schema").isEmpty());

        // Binds schema and table name through the statement callback and maps each row to its
        // first column. SQLException is wrapped because these lambdas cannot throw checked
        // exceptions.
        List<String> names = DbUtils.execute(codeGen.connection(), "select table_name from information_schema.tables where table_schema = ? and table_name = ?",
                statement -> {
                    try {
                        statement.setString(1, TestDb.NAME);
                        statement.setString(2, "t_order");
                    } catch (java.sql.SQLException e) {
                        throw new IllegalStateException(e);
                    }
                }, rs -> {
                    try {
                        return rs.getString(1);
                    } catch (java.sql.SQLException e) {
                        throw new IllegalStateException(e);
                    }
                });
        assertEquals(Arrays.asList("t_order"), names);
        // A query on a missing table must surface as BusinessException.
        assertThrows(BusinessException.class, () -> codeGen.connection().execute("select * from no_such_table", rs -> null));
    }
}
