/*
 * Loads the first sheet of an Excel workbook into a DataTable. Row 0 supplies the column names,
 * and rows from a configurable start index onward become records keyed by those names. With a
 * title map, each header text is trimmed and translated to a field name, and any unmapped header
 * makes read() throw with all collected messages before any data row is read. Without a map, the
 * raw header text is the key. The errorMsg field is reset at the start of each read() and filled
 * by createHeader, so one instance should not run read() from two threads at once.
 */
package com.calleto.data.reader.excel;

import com.jfinal.kit.StrKit;
import com.calleto.data.reader.DataReader;
import com.calleto.data.reader.DataTable;
import com.calleto.data.reader.SourceFileType;
import com.calleto.data.reader.exception.DataReadException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class ExcelDataReader implements DataReader {
	
	private File file = null;
	
	private String tableName = "";
	
	/**
	 * Zero-based index of the first data row. Constructors store the 1-based line number minus
	 * one, so the default 2 gives 1 and skips only the header row.
	 */
	private final int dataRowBeginIndex;
	
	/**
	 * Maps trimmed header text to field names; null means header text is used as-is.
	 */
	private Map<String, String> titleMap = null;
	
	/** 临时的错误消息 */
	private String errorMsg = null; 

	/**
	 * 构建器
	 * @param tableName: 表名
	 * @param path: 文件路径（相对、绝对路径）
	 */
    public ExcelDataReader(String tableName, String path) {
    	this(tableName, path, null, 2);
    }
    
    /**
	 * 构建器
     * @param tableName: 表名
	 * @param path: 文件路径（相对、绝对路径）
	 * @param titleMap: 标题映射表
     */
    public ExcelDataReader(String tableName, String path, Map<String, String> titleMap) {
        this(tableName, path, titleMap, 2);
    }

	/**
	 * 构建器
	 * @param tableName: 表名
	 * @param path: 文件路径（相对、绝对路径）
	 * @param titleMap: 标题映射表
	 * @param dataRowBeginLineNum: 数据行的起始行，原则上应在1以上。否则将丢弃标题；如果个数过大，则将丢弃数据
	 */
	public ExcelDataReader(String tableName, String path, Map<String, String> titleMap, int dataRowBeginLineNum) {

		File f = new File(path);
		
		if(f.exists() && f.canRead()) {
			this.file = f;
		} else {
			throw new RuntimeException("该文件不存在，或者不可读");
		}
		this.tableName = tableName;
		this.dataRowBeginIndex = dataRowBeginLineNum - 1;
        this.titleMap = titleMap;
	}
	
    /**
     * <h4>构建器</h4>
     * @param tableName
     * @param file
     */
    public ExcelDataReader(String tableName, File file) {
        this(tableName, file, null, 2);
    }
    
    /**
     * <h4>构建器</h4>
     * @param tableName
     * @param file
     * @param titleMap
     */
    public ExcelDataReader(String tableName, File file, Map<String, String> titleMap) {
        this(tableName, file, titleMap, 2);
    }
    
    /**
     * <h4>构建器</h4>
     * @param tableName
     * @param file
     * @param titleMap
     * @param dataRowBeginLineNum 数据行的起始行，原则上应在1以上。否则将丢弃标题；如果个数过大，则将丢弃数据
     */
    public ExcelDataReader(String tableName, File file, Map<String, String> titleMap, int dataRowBeginLineNum) {
        this.file = file;
        this.tableName = tableName;
        this.dataRowBeginIndex = dataRowBeginLineNum - 1;
        this.titleMap = titleMap;
    }

	/** 数据读取 */
	@Override
	public DataTable read() throws DataReadException {
		
		Workbook workbook = null;
		this.errorMsg = "";
		try {
			workbook = Workbook.getWorkbook(this.file);
		    Sheet sheet= workbook.getSheet(0);
		    int recordCount = sheet.getRows();
            // The capacity hint is the number of data rows, e.g. 10 sheet rows with a start index
            // of 1 give 9.
            DataTable table = new DataTable(SourceFileType.excel, tableName, recordCount - this.dataRowBeginIndex, null);
            
            // 生成并填写标题
            Cell cells[] = sheet.getRow(0);
            // The header is always row 0 regardless of dataRowBeginIndex, so a start line of 1
            // (index 0) also reads the header as a record.
            Map<Integer, String> headerMap = this.createHeader(cells);
            // All unmapped titles are reported together here, before any data row is processed.
            if(StrKit.notBlank(this.errorMsg)) {
                throw new DataReadException("导入时发生错误：\n" + errorMsg);
            }
            // Header width bounds how many cells of each row are read; cells to the right of the
            // last header cell are ignored.
            int cellsLength = cells.length;
            
		    // 遍历行
			for(int index = this.dataRowBeginIndex; index < recordCount; index++) {
			    Cell[] row = sheet.getRow(index);
			    
			    // 生成行数据
			    Map<String, Object> record = this.createRecord(headerMap, row, cellsLength);
	            table.add(record);
			}
			if(StrKit.notBlank(this.errorMsg)) {
                throw new DataReadException("导入时发生错误：\n" + errorMsg);
            }
			return table;
		} catch (BiffException e) {
			throw new DataReadException("数据分析出错，文件格式错误", e);
		} catch (IOException e) {
			throw new DataReadException("数据读取出错，该文件可能不存在", e);
		} finally {
			if(workbook != null) {
				// Closing in finally releases the workbook on both the success and failure paths.
				workbook.close();
			}
		}
		
	}
	
	/**
	 * 创建读取数据的标题（字段名的字典）
	 * @param headCells
	 * @return
	 */
	private Map<Integer, String> createHeader(Cell[] headCells) {
	    
	    Map<Integer, String> headerMap = new HashMap<Integer, String>(headCells.length);
        // 如果需要匹配字段名，那么
        if(this.titleMap != null) {
            for (int index = 0; index < headCells.length; index++) {
                
                Cell cell = headCells[index];
                // Titles are trimmed before lookup, so surrounding spaces in the sheet do not
                // prevent a match; the lookup is otherwise exact.
                String title = cell.getContents().trim();
                String colName = this.titleMap.get(title);
                if(colName == null) {
                    // Messages accumulate across all columns so one exception lists every bad
                    // title; the null name is still stored, but read() throws before any record
                    // uses it.
                    this.errorMsg += "不能完成列名－》字段名的映射，请检查改列名：" + title + ";\n";
                }
                headerMap.put(index, colName);
            }
            
        } else {
            // 无需匹配
            for (int index = 0; index < headCells.length; index++) {
                Cell cell = headCells[index];
                // Not trimmed, unlike the mapped branch, so keys keep any surrounding spaces from
                // the sheet.
                headerMap.put(index, cell.getContents());
            }
        }
        
        return headerMap;
	}
	
	/**
	 * 数据的映射
	 * @param headerMap
	 * @param cells
	 * @param headCellsLength
	 * @return
	 */
	private Map<String, Object> createRecord(Map<Integer, String> headerMap, Cell[] cells, int headCellsLength) {
        
        // 虽然不需要校验，但是还是简单校验一下
        int cellsLength = headCellsLength;
        // Rows can be shorter than the header: with 5 header cells and a 3-cell row, only keys for
        // columns 0 to 2 are set, and the rest are absent rather than null.
        if(cells.length < cellsLength) {
            cellsLength = cells.length;
        }
	    
        Map<String, Object> record = new HashMap<String, Object>();
        // 按序号读取行数据
        for (int index = 0; index < cellsLength; index++) {
            Cell cell = cells[index];
            String key = headerMap.get(index);
            Object value = cell.getContents();
            // Two columns with the same name collapse into one key, with the later column's value
            // winning; values are the cells' display text.
            record.put(key, value);
        }
        
        return record;
	}
}
