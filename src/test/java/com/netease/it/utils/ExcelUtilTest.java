/*
 * Exercises ExcelUtil's export and read paths against in-memory workbooks. Export tests write a
 * title, props and data map to a stream or servlet response, then read it back as rows. Read tests
 * build small .xls and .xlsx sheets with POI and check several things: rows, columns, range
 * limits, how cell types render, and conversion into beans or maps. Each read takes a name and a
 * fresh stream, so a test reading one workbook three ways wraps the same bytes three times.
 */
package com.netease.it.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class ExcelUtilTest {

    /**
     * With Level given as the class for "level", the export is expected to show both the number 1
     * and the text "2" as the constant names LOW and HIGH.
     */
    public enum Level {
        LOW(1), HIGH(2);

        private int value;

        Level(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * getCreated has no backing field and returns null, so a bean row's Created column is expected
     * blank. With no setter for it, reads fill only name, level and flag.
     */
    public static class Person {
        private String name;
        private String level;
        private String flag;

        public Person() {
        }

        Person(String name, String level, String flag) {
            this.name = name;
            this.level = level;
            this.flag = flag;
        }

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getLevel() { return level; }
        public void setLevel(String level) { this.level = level; }
        public String getFlag() { return flag; }
        public void setFlag(String flag) { this.flag = flag; }
        public Object getCreated() { return null; }
    }

    /**
     * Each cell's text names its column letter and row index, so "b2" sits at column 1, row 2,
     * which keeps range assertions readable.
     */
    private static final String[][] GRID = {{"a0", "b0", "c0"}, {"a1", "b1", "c1"}, {"a2", "b2", "c2"}};

    /**
     * props pairs each data key or bean property with the title at the same position.
     * Arrays.asList keeps a null argument as a data row.
     */
    private static Map<String, List> table(Object... data) {
        Map<String, List> map = new HashMap<>();
        map.put("title", Arrays.asList("Name", "Level", "Flag", "Created"));
        map.put("props", Arrays.asList("name", "level", "flag", "created"));
        map.put("data", Arrays.asList(data));
        return map;
    }

    /**
     * Puts grid into a new sheet as string cells and returns the saved bytes as a fresh stream;
     * the same helper serves HSSF (.xls) and XSSF (.xlsx).
     */
    private static ByteArrayInputStream write(Workbook workbook, String[][] grid) throws IOException {
        Sheet sheet = workbook.createSheet();
        for (int i = 0; i < grid.length; i++) {
            Row row = sheet.createRow(i);
            for (int j = 0; j < grid[i].length; j++) {
                row.createCell(j).setCellValue(grid[i][j]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Test
    public void exportsTitleMapBeanAndBlankRowsWithFormatting() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> mapRow = new HashMap<>();
        mapRow.put("name", Level.HIGH);
        mapRow.put("level", 1);
        mapRow.put("flag", "Y");
        // The date is parsed with the pattern the test expects back, so exported dates should read
        // as yyyy-MM-dd HH:mm:ss.
        mapRow.put("created", format.parse("2026-12-18 08:30:00"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Three data rows go out: a map, a bean and null. The value map translates flag codes Y
        // and N into yes and no.
        ExcelUtil.exportToExcel(table(mapRow, new Person("Bob", "2", "N"), null),
                ImmutableMap.<String, Class>of("level", Level.class),
                ImmutableMap.<String, Map>of("flag", ImmutableMap.of("Y", "yes", "N", "no")), out);

        // Reads 4 columns per row, matching the four titles and the four-entry lists asserted
        // below.
        Map<Integer, List<String>> rows = ExcelUtil.readRowExcelContent("out.xls", new ByteArrayInputStream(out.toByteArray()), 4);
        assertEquals(Arrays.asList("Name", "Level", "Flag", "Created"), rows.get(0));
        assertEquals(Arrays.asList("HIGH", "LOW", "yes", "2026-12-18 08:30:00"), rows.get(1));
        assertEquals(Arrays.asList("Bob", "HIGH", "no", ""), rows.get(2));
        // The null data row is expected as four empty strings rather than being dropped.
        assertEquals(Arrays.asList("", "", "", ""), rows.get(3));
    }

    @Test
    public void exportsAsHttpDownload() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();

        // Null class and value maps mean no conversion, so Bob's level "2" and flag "N" are
        // expected unchanged.
        ExcelUtil.exportToExcel(table(new Person("Bob", "2", "N")), null, null, response, "report.xls");

        assertEquals("attachment; filename=report.xls", response.getHeader("Content-disposition"));
        assertEquals("application/msexcel", response.getContentType());
        // Reading 3 columns leaves out Created, which is blank for this bean anyway.
        Map<Integer, List<String>> rows = ExcelUtil.readRowExcelContent("report.xls", new ByteArrayInputStream(response.getContentAsByteArray()), 3);
        assertEquals(Arrays.asList("Bob", "2", "N"), rows.get(1));
    }

    @Test
    public void readsRowsOfXlsAndXlsxInRange() throws Exception {
        Map<Integer, List<String>> expected = ImmutableMap.<Integer, List<String>>of(
                1, Arrays.asList("b1", "c1"), 2, Arrays.asList("b2", "c2"));
        // With 1, 2, 1, 2 the expected map holds rows 1 and 2 only, each with its b and c cells,
        // keyed by row index; both formats must agree.
        assertEquals(expected, ExcelUtil.readRowExcelContent("in.xls", write(new HSSFWorkbook(), GRID), 1, 2, 1, 2));
        assertEquals(expected, ExcelUtil.readRowExcelContent("in.xlsx", write(new XSSFWorkbook(), GRID), 1, 2, 1, 2));
    }

    @Test
    public void invalidRangeOrNonExcelNameGivesEmptyMap() throws Exception {
        // A negative bound such as -1 is expected to give an empty map, not an exception.
        assertTrue(ExcelUtil.readRowExcelContent("in.xls", write(new HSSFWorkbook(), GRID), -1, 2, 0, 0).isEmpty());
        // The bytes are a valid .xls workbook, so the empty result comes from the .csv name alone.
        assertTrue(ExcelUtil.readRowExcelContent("in.csv", write(new HSSFWorkbook(), GRID), 3).isEmpty());
    }

    @Test
    public void readsColumnsKeyedByIndex() throws Exception {
        // Columns 1 and 2 are selected, and each list runs down all three rows, keyed by column
        // index.
        Map<Integer, List<String>> columns = ExcelUtil.readColumnExcelContent("in.xls", write(new HSSFWorkbook(), GRID), 1, 2);

        assertEquals(ImmutableMap.of(1, Arrays.asList("b0", "b1", "b2"), 2, Arrays.asList("c0", "c1", "c2")), columns);
    }

    @Test
    public void readsMissingNumericDateAndFormulaCellsInTheirColumns() throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet();
        Row first = sheet.createRow(0);
        first.createCell(0).setCellValue("a0");
        // No cell is created at column 1 of this row, leaving a gap between A and C.
        first.createCell(2).setCellValue(3);
        Row second = sheet.createRow(1);
        second.createCell(0).setCellValue("a1");
        // C1*2 refers to the 3 in the first row, so this cell is expected to read as its computed
        // value 6.
        second.createCell(1).setCellFormula("C1*2");
        CellStyle dateStyle = workbook.createCellStyle();
        dateStyle.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd"));
        second.createCell(2).setCellValue(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-18"));
        second.getCell(2).setCellStyle(dateStyle);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);

        Map<Integer, List<String>> rows = ExcelUtil.readRowExcelContent("in.xls", new ByteArrayInputStream(out.toByteArray()), 3);
        Map<Integer, List<String>> columns = ExcelUtil.readColumnExcelContent("in.xls", new ByteArrayInputStream(out.toByteArray()), 3);
        List<Person> people = ExcelUtil.readObjectExcelContent("in.xls", new ByteArrayInputStream(out.toByteArray()),
                Person.class, Arrays.asList("name", "level", "flag"), 3);

        // Expected renderings: whole numbers without a decimal part ("3", "6"), the missing cell
        // as "", and the date-styled cell as yyyy-mm-dd text.
        assertEquals(ImmutableMap.of(0, Arrays.asList("a0", "", "3"), 1, Arrays.asList("a1", "6", "2026-12-18")), rows);
        assertEquals(ImmutableMap.of(0, Arrays.asList("a0", "a1"), 1, Arrays.asList("", "6"), 2, Arrays.asList("3", "2026-12-18")), columns);
        // The gap lands on level and the 3 on flag, so cells are expected to keep their column
        // positions.
        assertEquals("", people.get(0).getLevel());
        assertEquals("3", people.get(0).getFlag());
    }

    @Test
    public void readsRowsIntoBeans() throws Exception {
        // Three columns map in order onto name, level and flag. All three GRID rows become beans,
        // row 0 included, as the size 3 shows.
        List<Person> people = ExcelUtil.readObjectExcelContent("in.xls", write(new HSSFWorkbook(), GRID),
                Person.class, Arrays.asList("name", "level", "flag"), 3);

        assertEquals(3, people.size());
        assertEquals("a2", people.get(2).getName());
        assertEquals("b2", people.get(2).getLevel());
        assertEquals("c2", people.get(2).getFlag());
    }

    @Test
    public void readsRowsIntoMapsWithAndWithoutProps() throws Exception {
        // The blank prop " " is expected to fall back to "key" plus its column index, here key1.
        // With null props every column gets key0, key1, key2.
        List<Map> withProps = ExcelUtil.readObjectExcelContent("in.xls", write(new HSSFWorkbook(), GRID),
                Map.class, Arrays.asList("a", " ", "c"), 3);
        List<Map> withoutProps = ExcelUtil.readObjectExcelContent("in.xlsx", write(new XSSFWorkbook(), GRID),
                Map.class, null, 3);

        assertEquals(ImmutableMap.of("a", "a0", "key1", "b0", "c", "c0"), withProps.get(0));
        assertEquals(ImmutableMap.of("key0", "a1", "key1", "b1", "key2", "c1"), withoutProps.get(1));
    }

    /**
     * List is an interface with no constructor, so creating a row object is expected to throw.
     */
    @Test(expected = RuntimeException.class)
    public void readingIntoInterfaceThrows() throws Exception {
        ExcelUtil.readObjectExcelContent("in.xls", write(new HSSFWorkbook(), GRID), List.class, Arrays.asList("a"), 3);
    }

    @Test(expected = RuntimeException.class)
    public void readingIntoBeanWithoutPropsThrows() throws Exception {
        // A bean needs props to know which setter each column feeds, so null props is expected to
        // throw.
        ExcelUtil.readObjectExcelContent("in.xls", write(new HSSFWorkbook(), GRID), Person.class, null, 3);
    }
}
