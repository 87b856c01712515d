/*
 * Creates jxl cell formats for the report writer: each public factory passes an alignment, an
 * optional number pattern and a bold flag to createFormat. Every call builds a new
 * WritableCellFormat, so changing one leaves cells that use another untouched. The checked
 * WriteException from jxl is rethrown as the unchecked DataWriteException.
 */
package com.calleto.data.xlswriter;

import com.calleto.data.xlswriter.exception.DataWriteException;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

/**
 * <h2>{@link ColFormat}</h2>
 * <p>
 * 常用的单元格格式：宋体，细边框，垂直居中；每次调用返回一个新的格式
 * </p>
 */
public class ColFormat {

	// 拒绝实例化
	private ColFormat() {
	}

	/** 居中 */
	public static WritableCellFormat createFormatCentre() {
		return createFormat(Alignment.CENTRE, null, false);
	}

	/** 左对齐 */
	public static WritableCellFormat createFormatLeft() {
		return createFormat(Alignment.LEFT, null, false);
	}

	/** 表头：粗体居中 */
	public static WritableCellFormat createFormatHeader() {
		return createFormat(Alignment.CENTRE, null, true);
	}

	/** 金额：#,##0.00，右对齐 */
	public static WritableCellFormat createFormatMoney() {
		return createFormat(Alignment.RIGHT, "#,##0.00", false);
	}

	/** 百分比：0.00%，右对齐 */
	public static WritableCellFormat createFormatPercent() {
		return createFormat(Alignment.RIGHT, "0.00%", false);
	}

	private static WritableCellFormat createFormat(Alignment alignment, String pattern, boolean bold) {
		try {
			WritableFont font = new WritableFont(WritableFont.createFont("宋体"), 10, bold ? WritableFont.BOLD
					: WritableFont.NO_BOLD);
			// A null pattern gives a plain format; otherwise NumberFormat sets how numbers
			// display, so 1.5 under "#,##0.00" reads back as 1.50 and 0.2 under "0.00%" reads back
			// as 20.00%.
			WritableCellFormat format = pattern == null ? new WritableCellFormat(font) : new WritableCellFormat(font,
					new NumberFormat(pattern));
			format.setAlignment(alignment);
			format.setVerticalAlignment(VerticalAlignment.CENTRE);
			format.setBorder(Border.ALL, BorderLineStyle.THIN);
			return format;
		} catch (WriteException e) {
			throw new DataWriteException("单元格格式创建出错", e);
		}
	}
}
