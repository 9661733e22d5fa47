/*
 * Builds xls spreadsheets from lists of row objects and reads xls or xlsx files back as text, by
 * row, by column or bound to new objects. On export, a header row comes from "title", then one row
 * per element of "data", each cell passing through property lookup, enum and Date formatting, and
 * the optional formatEnum and formatmap replacements. On import, buildWorkbook picks the POI
 * workbook type by file suffix, and readRowExcelContent or readColumnExcelContent turns every
 * sheet's cells into strings. readObjectExcelContent then binds each row's strings to a fresh
 * instance by their position in props. Only the logger and two suffix constants are shared between
 * calls.
 */
package com.netease.it.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers only; every call builds its own workbook and result.
 */
public class ExcelUtil {
    private static Logger logger = LoggerFactory.getLogger(ExcelUtil.class);

    /**
     * Compared with String.endsWith, so matching is case-sensitive: "DATA.XLS" matches neither
     * suffix.
     */
    private static final String XLS = "xls";

    private static final String XLSX = "xlsx";

    /**
     * Sets the download headers before taking the body stream; the overload below writes the
     * workbook and closes that stream.
     */
    public static void exportToExcel(Map<String, List> map, Map<String, Class> formatEnum, Map<String, Map> formatmap, HttpServletResponse response, String fileName) throws IOException {
        // The name's GB2312 bytes are reread as ISO-8859-1 characters, so the header carries those
        // bytes unchanged.
        response.setHeader("Content-disposition", "attachment; filename=" + new String(fileName.getBytes("gb2312"), "iso8859-1"));
        response.setContentType("application/msexcel");
        exportToExcel(map, formatEnum, formatmap, response.getOutputStream());
    }

    /**
     * 根据传入的数据拼出标准格式的Excel文件,文件格式为xls
     * 数据格式为map<String, List>,只有title,props,data势必要的
     * formatEnum将某个value格式化成enum
     * formatmap将某个value替换成另外一个值
     */
    public static void exportToExcel(Map<String, List> map, Map<String, Class> formatEnum, Map<String, Map> formatmap, OutputStream out) throws IOException {
        //创建excel工作簿object
        HSSFWorkbook workbook = new HSSFWorkbook();
        //创建工作表对象
        HSSFSheet sheet = workbook.createSheet();
        //创建格式对象
        HSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        //创建行(row 1)
        HSSFRow row = sheet.createRow(0);
        //数据内容
        List<String> title = map.get("title"), props = map.get("props"), data = map.get("data");
        //设置表头信息
        for (int i = 0 ; i < title.size() ; i++)
        {
            // A header cell is written for every title, whatever the size of props; title has no
            // null check, so it is required.
            HSSFCell cell = row.createCell(i);
            cell.setCellValue(title.get(i));
        }
        //设置表数据
        if(CollectionUtils.isNotEmpty(data))
        {
            for(int i = 0 ; i < data.size() ; i ++)
            {
                // Data row i goes to sheet row i+1 because row 0 holds the titles.
                HSSFRow rowTemp = sheet.createRow(i+1);
                for(int j = 0 ; j < props.size() ; j ++)
                {
                    HSSFCell cellTemp = rowTemp.createCell(j);
                    // A null element leaves the cells of its row created but blank.
                    Object obj = data.get(i);
                    if(null != obj){
                        Object object = null;
                        // A Map element is read by using the prop as key.
                        if(obj instanceof Map){
                            object = ((Map)obj).get(props.get(j));
                        }else if(obj instanceof JSONObject){
                            object = ((JSONObject)obj).getString(props.get(j));
                        }else{
                            // Any other element is read through ReflectionUtils with the prop
                            // name.
                            object = ReflectionUtils.invokeGetterMethod(obj, props.get(j));
                        }

                        if(object != null){
                            // Enums and exact java.util.Date values (not subclasses, since the
                            // class name must match) become text first, so the formatEnum and
                            // formatmap steps below compare text.
                            if(object.getClass().isEnum()){
                                object = ReflectionUtils.invokeGetterMethod(object, "name");
                            }else if("java.util.Date".equals(object.getClass().getName())){
                                object = DateUtils.format((Date)object,"yyyy-MM-dd HH:mm:ss");
                            }

                            // formatEnum maps a prop to an enum class. Each constant's "value" is
                            // compared as text with the cell value and, on a match, replaced by
                            // its "name". Example: a value 2 and a constant whose value is 2 gives
                            // that constant's name. The loop keeps going after a match, so later
                            // constants are compared with the replaced value; with no match the
                            // value stays.
                            if(MapUtils.isNotEmpty(formatEnum) && formatEnum.containsKey(props.get(j))){
                                Class clazz = formatEnum.get(props.get(j));
                                Object[] objs = clazz.getEnumConstants();
                                for (Object objEnum : objs) {
                                    Object objectValue = ReflectionUtils.invokeGetterMethod(objEnum, "value");
                                    if(String.valueOf(objectValue).equals(String.valueOf(object))){
                                        object = ReflectionUtils.invokeGetterMethod(objEnum, "name");
                                    }
                                }
                            }

                            // Runs after the enum step, so formatmap keys must match the converted
                            // value; a value with no entry becomes null and so an empty cell.
                            if(MapUtils.isNotEmpty(formatmap) && formatmap.containsKey(props.get(j))){
                                object = formatmap.get(props.get(j)).get(object);
                            }
                        }

                        // Every cell is written as a string, so numbers end up stored as text.
                        cellTemp.setCellValue(object == null ? "" : String.valueOf(object));
                    }
                }
            }
        }

        // The stream passed in is closed here, also when writing fails; the IOException reaches the caller.
        try {
            workbook.write(out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 获取文件所有列的内容
     * @param fileName
     * @param inputStream
     * @param columnNum
     * @return
     * @throws java.io.IOException
     */
    public static <T> List<T> readObjectExcelContent(String fileName,InputStream inputStream,Class<T> clazz,List<String> props,int columnNum) throws IOException {
        // Reads from column 0 and row 0 to each sheet's last row, so a header row is bound like
        // data.
        return readObjectExcelContent(fileName,inputStream,clazz,props,0,columnNum,0,0);
    }

    /**
     * 根据props序列 生成绑定clazz对象的实例
     * @param fileName
     * @param inputStream
     * @param clazz
     * @param props
     * @param columnNum
     * @return
     * @throws IOException
     */
    public static <T> List<T> readObjectExcelContent(String fileName,InputStream inputStream,Class<T> clazz,List<String> props,int startColumn ,int columnNum,int startRow,int rowNum) throws IOException {
        List<T> objectList = Lists.newArrayList();
        // A range that readRowExcelContent rejects, or a name that is not xls or xlsx, gives an
        // empty map and so an empty list; the checks below still run.
        Map<Integer,List<String>> rowExcelContent = readRowExcelContent(fileName,inputStream, startColumn, columnNum, startRow, rowNum);
        // A Map target is built as a HashMap, and a missing or blank prop name becomes "key" plus
        // the column index, e.g. "key2".
        if (clazz.equals(Map.class)){
            if (CollectionUtils.isEmpty(props)){
                props = Lists.newArrayList();
            }
            // HashMap stands in for the Map interface, which cannot be instantiated.
            Class hashMapClazz = HashMap.class;
            clazz = hashMapClazz;
        } else if(clazz.isInterface()){
            throw new RuntimeException("can not instance interface!");
        } else if(CollectionUtils.isEmpty(props)){
            throw new RuntimeException("props info  can not be null!");
        }
        // Rows come out in the key-set order of the HashMap from readRowExcelContent.
        Set<Integer> keys = rowExcelContent.keySet();
        for(Integer rowNo : keys){
            List<String> rowData = rowExcelContent.get(rowNo);
            // One instance per row index; the same index on several sheets has been merged into
            // one list, so it yields one instance.
            T object = ReflectionUtils.newInstance(clazz);
            if(object instanceof Map){
                Map objMap = (Map)object;
                // A missing cell reads as "", so each value pairs with its column's prop.
                for (int i=0; i < rowData.size(); i++) {
                    objMap.put(i >= props.size() || StringUtils.isBlank(props.get(i))?"key"+i:props.get(i), rowData.get(i));
                }
            }else{
                for (int i=0; i < rowData.size(); i++) {
                    // Column i of the read range goes to props.get(i) through its setter, always
                    // as a String.
                    ReflectionUtils.invokeSetterMethod(object, props.get(i),rowData.get(i));
                }
            }
            objectList.add(object);
        }
        return objectList;
    }

    /**
     * 获取文件所有列的内容
     * @param fileName
     * @param inputStream
     * @param columnNum
     * @return
     * @throws java.io.IOException
     */
    public static Map<Integer,List<String>> readRowExcelContent(String fileName,InputStream inputStream,int columnNum) throws IOException {
        // Reads from column 0, from row 0 to each sheet's last row.
        return readRowExcelContent(fileName,inputStream,0,columnNum,0,0);
    }

    /**
     * 读取各sheet的制定开始列 开始行 读取的列数 行数的excel内容
     * @param fileName
     * @param inputStream
     * @param startColumn
     * @param columnNum
     * @param startRow
     * @param rowNum
     * @return
     * @throws java.io.IOException
     */
    public static Map<Integer,List<String>> readRowExcelContent(String fileName,InputStream inputStream, int startColumn ,int columnNum,int startRow,int rowNum) throws IOException {
        Map<Integer,List<String>> rowExcelContent = Maps.newHashMap();
        // Bad bounds are logged and give an empty map instead of an exception; columnNum must be
        // at least 1, while a rowNum of 0 is allowed.
        if(startColumn <0){
            logger.info("\u5f00\u59cb\u5217\u4e0d\u80fd\u5c0f\u4e8e0");
            return rowExcelContent;
        }
        if(startRow<0){
            logger.info("\u5f00\u59cb\u884c\u4e0d\u80fd\u5c0f\u4e8e0");
            return rowExcelContent;
        }
        if(columnNum<=0){
            logger.info("\u672a\u6307\u5b9aexcel\u6e90\u6570\u636e\u6d89\u53ca\u5217\u6570\uff01");
            return rowExcelContent;
        }
        if(rowNum<0){
            logger.info("\u6307\u5b9a\u7684\u884c\u6570\u4e0d\u80fd\u5c0f\u4e8e0");
            return rowExcelContent;
        }
        // Null when the suffix matches neither type, and then the empty map is returned.
        Workbook workbook = buildWorkbook(fileName,inputStream);
        if(workbook != null){
            // Cells are read as the sheet shows them: numbers, dates and formula results as text.
            DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            // Every sheet is read with the same bounds, and results are keyed by row index only.
            for(int numSheet = 0; numSheet < workbook.getNumberOfSheets(); numSheet++){
                Sheet sheet = workbook.getSheetAt(numSheet);
                if(sheet == null){
                    continue;
                }
                // A rowNum of 0 means "to the last row" of each sheet.
                int sheetRowNum = rowNum==0 ? sheet.getLastRowNum()+1 : rowNum;
                // Example: startRow 1 and rowNum 0 on a sheet whose last row index is 9 gives
                // sheetRowNum 10, so indices 1 to 10 are tried; index 10 is absent and skipped.
                for(int rowNo = startRow;rowNo < startRow+sheetRowNum;rowNo++){
                    Row row = sheet.getRow(rowNo);
                    // An absent row gets no entry, so the keys can have gaps.
                    if(row == null) {
                        continue;
                    }
                    // A row index seen on an earlier sheet keeps its list, and later sheets append
                    // to it. Example: two sheets each with row 3 and columnNum 2 give row 3 four
                    // strings.
                    List<String> cellValues = rowExcelContent.get(rowNo);
                    if(cellValues == null){
                        cellValues = Lists.newArrayList();
                    }
                    // Example: startColumn 2 with columnNum 3 reads columns 2, 3 and 4; a missing
                    // cell reads as "", so the values keep their columns.
                    for(int columnNo = startColumn;columnNo < startColumn+columnNum;columnNo++){
                        Cell cell = row.getCell(columnNo);
                        cellValues.add(formatter.formatCellValue(cell, evaluator));
                    }
                    rowExcelContent.put(rowNo,cellValues);

                }
            }
        }
        return rowExcelContent;
    }

    /**
     * 根据后缀名 生成excel document
     * @param fileName
     * @param inputStream
     * @return
     * @throws java.io.IOException
     */
    private static Workbook buildWorkbook(String fileName, InputStream inputStream) throws IOException {
        Workbook workbook = null;
        // "xlsx" does not end in "xls", so the two checks never overlap.
        if (fileName.endsWith(XLS)) {
            workbook = new HSSFWorkbook(inputStream);
        } else if (fileName.endsWith(XLSX)) {
            workbook = new XSSFWorkbook(inputStream);
        } else {
            // Any other name leaves the stream unread and returns null.
            logger.info("\u5f53\u524d\u6587\u4ef6\u4e0d\u662fexcel\u6587\u4ef6");
        }
        return workbook;
    }

    /**
     * 获取某个excel文件的制定列的内容
     * @param fileName
     * @param inputStream
     * @param columnNum
     * @return
     * @throws java.io.IOException
     */
    public static Map<Integer,List<String>> readColumnExcelContent(String fileName,InputStream inputStream, int columnNum) throws IOException {
        // Reads columnNum columns from column 0.
        return readColumnExcelContent(fileName,inputStream,0,columnNum);
    }

    /**
     * 注意  逻辑是按照 入库模板文件 进行设计的！！若需兼容所有excel 需在此基础上改进
     * @param fileName
     * @param columnNum
     * @return
     * @throws java.io.IOException
     */
    public static Map<Integer,List<String>> readColumnExcelContent(String fileName,InputStream inputStream, int startColumn ,int columnNum) throws IOException {
        Map<Integer,List<String>> resultMap = Maps.newHashMap();
        // Only 0 is rejected here; a negative count gives an empty loop and an empty map, but the
        // workbook is still parsed.
        if (columnNum == 0){
            logger.info("\u672a\u6307\u5b9aexcel\u6e90\u6570\u636e\u6d89\u53ca\u5217\u6570\uff01");
            return resultMap;
        }
        // Null for names that are not xls or xlsx, which returns the empty map.
        Workbook workbook = buildWorkbook(fileName,inputStream);
        if(workbook != null){
            // Cells are read as the sheet shows them, and a missing cell as "".
            DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            for(int numSheet = 0; numSheet < workbook.getNumberOfSheets(); numSheet++){
                Sheet sheet = workbook.getSheetAt(numSheet);
                if(sheet == null){
                    continue;
                }
                // Every row from 0 is read, so a header row lands in each column's list. Absent
                // rows add nothing, so list positions need not equal row numbers: rows 0 and 2
                // present, row 1 absent, gives lists of two values.
                for(int rowNum = 0;rowNum <= sheet.getLastRowNum();rowNum++){
                    Row row = sheet.getRow(rowNum);
                    if(row == null) {
                        continue;
                    }
                    // Example: start 0 and columnNum 3 reads columns 0, 1 and 2.
                    for(int columnNo = startColumn;columnNo < startColumn+columnNum;columnNo++){
                        // Each column's list grows across all rows of all sheets, in sheet then
                        // row order.
                        List<String> cellValues = resultMap.get(columnNo);
                        if(cellValues == null){
                            cellValues = Lists.newArrayList();
                        }
                        Cell cell = row.getCell(columnNo);
                        cellValues.add(formatter.formatCellValue(cell, evaluator));
                        resultMap.put(columnNo,cellValues);
                    }

                }
            }
        }
        return resultMap;
    }

}
