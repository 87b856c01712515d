/*
 * Loads the first sheet of an Excel workbook into a DataTable, splitting each row into mapped
 * fields and a single JSON string. Header row 0 is trimmed and looked up in the title map. Matched
 * columns become record keys under their field name. Unmatched columns, or all columns when the
 * map is null, are collected as name/value Combo entries and serialized by JsonKit under the key
 * "json". Data always starts at row index 1, and, unlike ExcelDataReader, unmapped titles are not
 * treated as errors.
 */
package com.calleto.data.reader.excel;

import com.jfinal.kit.JsonKit;
import com.jfinal.kit.StrKit;
import com.calleto.data.reader.DataReader;
import com.calleto.data.reader.DataTable;
import com.calleto.data.reader.SourceFileType;
import com.calleto.data.reader.exception.DataReadException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * excel数据读取，未映射的列合并为json字段
 *
 */
public class JsonExcelDataReader implements DataReader {
	
	private File file = null;
	
	/**
	 * A fixed table name, since no constructor takes one.
	 */
	private String tableName = "json";
	
	/**
	 * Always set to 1, so only row 0 is treated as the header.
	 */
	private final int dataRowBeginIndex;
	
	private Map<String, String> titleMap = null;
	
	/** 临时的错误消息 */
	private String errorMsg = null; 

	/**
	 * 构建器
	 * @param path: 文件路径（相对、绝对路径）
	 * @param titleMap: 标题映射表
	 */
	public JsonExcelDataReader(String path, Map<String, String> titleMap) {
		
		File f = new File(path);
		
		if(f.exists() && f.canRead()) {
			this.file = f;
		} else {
			throw new RuntimeException("该文件不存在，或者不可读");
		}
		this.dataRowBeginIndex = 1;
		this.titleMap = titleMap;
	}
	
	/**
	 * 构建器
	 * @param file: 数据文件
	 * @param titleMap: 标题映射表
	 */
	public JsonExcelDataReader(File file, Map<String, String> titleMap) {
		
		this.file = file;
		this.dataRowBeginIndex = 1;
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
            // Row count minus the header row, e.g. 10 sheet rows give 9 records.
            DataTable table = new DataTable(SourceFileType.excel, tableName, recordCount - this.dataRowBeginIndex, null);
            
            // 生成并填写标题
            Cell cells[] = sheet.getRow(0);
            Map<Integer, ColEntry> headerMap = this.createHeader(cells);
            
            // 检查临时的错误消息
            if(StrKit.notBlank(this.errorMsg)) {
                throw new DataReadException("导入时发生错误：\n" + errorMsg);
            }
            
            // 计数参数，加速解析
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
				workbook.close();
			}
		}
		
	}
	

	
	/**
	 * 创建读取数据的标题（字段名的字典）
	 * @param headCells
	 * @return
	 */
	private Map<Integer, ColEntry> createHeader(Cell[] headCells) {
	    
	    Map<Integer, ColEntry> headerMap = new HashMap<Integer, ColEntry>(headCells.length);
        // 如果需要匹配字段名，那么
        if(this.titleMap != null) {
            for (int index = 0; index < headCells.length; index++) {
                Cell cell = headCells[index];
                
                // 生成标题
                String title = cell.getContents().trim();
                ColEntry entry = new ColEntry();
                
                // 匹配字段名
                String colName = this.titleMap.get(title);
                // An unmapped title is kept verbatim as the JSON entry name instead of being
                // rejected.
                if(colName == null) {
                 // 将不能召回的列名，直接作为列名（json字段下）
                    entry.name = title;
                    entry.json = true;
                } else {
                 // 载入列字典
                    entry.name = colName;
                    entry.json = false;
                }
                headerMap.put(index, entry);
            }
            
        } else {
            // 无需匹配（所有字段都放入json中）
            for (int index = 0; index < headCells.length; index++) {
                // With no title map, every column goes into the JSON string and each record holds
                // only the json key.
                Cell cell = headCells[index];
                
                // 生成标题
                String title = cell.getContents().trim();
                ColEntry entry = new ColEntry();
                
                // 没有载入列字典
                entry.name = title;
                entry.json = true;
                headerMap.put(index, entry);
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
    private Map<String, Object> createRecord(Map<Integer, ColEntry> headerMap, Cell[] cells, int headCellsLength) {
        
        // 虽然正常尺寸不需要校验，但是还是简单校验一下
        int cellsLength = headCellsLength;
        // Shorter rows are truncated to their own length: a 3-cell row under a 5-cell header
        // yields JSON entries or keys for columns 0 to 2 only.
        if(cells.length < cellsLength) {
            cellsLength = cells.length;
        }
        
        Map<String, Object> record = new HashMap<String, Object>();
        List<Combo> json = new ArrayList<Combo>();
        // 按序号读取行数据
        for (int index = 0; index < cellsLength; index++) {
            Cell cell = cells[index];
            ColEntry entry = headerMap.get(index);
            Object value = cell.getContents();
            
            // 按原单元格格式输出，但对于null，做特殊处理
            if(entry.json) {
                // Normalizes a missing value to empty text so that toString and the JSON entry
                // always have a string.
                if(value == null) {
                    value = "";
                }
                // List order follows column order, so the serialized JSON keeps the sheet's
                // left-to-right sequence, and duplicate names are all kept, unlike map keys.
                json.add(new Combo(entry.name, value.toString()));
            } else {
                record.put(entry.name, value);
            }
        }
        if(json != null) {
            // Written after the loop, so a mapped field that is itself named json is replaced by
            // the serialized list; the key is present even when no column went to JSON.
            record.put("json", JsonKit.toJson(json));
        }
        
        return record;
    }
    
    /**
     * <h2>ColEntry</h2>
     * 一个列的属性对象
     * 
     */
    private static class ColEntry {
        
        /**
         * The field name when json is false, or the trimmed header title when it is true.
         */
        public String name;
        
        /**
         * True routes the column into the JSON list instead of a top-level record key.
         */
        public boolean json = false; 
    }
	
	/**
	 * Demo entry point that maps three header titles to short field names, reads a fixed relative
	 * path and prints every row map.
	 */
	public static void main(String args[]) throws DataReadException {
		
		Map<String, String> titleMap = new HashMap<String, String>();
		
		titleMap.put("姓名", "xm");
		titleMap.put("准考证号", "zkzh");
		titleMap.put("身份证号", "sfzh");
		
		JsonExcelDataReader reader = new JsonExcelDataReader("datas/tiyu.xls", titleMap);
		
		DataTable table = reader.read();
		for (Map<String, Object> item : table.getRows()) {
            System.out.print(item);
        }
	}
}
