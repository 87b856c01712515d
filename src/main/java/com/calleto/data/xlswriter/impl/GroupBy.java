/*
 * Tracks one grouped column's current run of equal values while rows are written; the writer reads
 * the run's start row and value to merge cells, then resets both on a change.
 */
package com.calleto.data.xlswriter.impl;

import com.calleto.data.xlswriter.ColDefine;

class GroupBy {

    /**
     * First sheet row of the current run; the closing merge spans from here to the row above the
     * change.
     */
    private int beginRow = 0;

    private String lastValue = null;

    private final ColDefine col;

    private final int colIndex;

    public GroupBy(int colIndex, int beginRow, ColDefine col) {
        super();
        this.colIndex = colIndex;
        this.beginRow = beginRow;
        this.col = col;
    }

    /**
     * 指定值是否发现了改变
     * 
     * @param rowIndex
     * @param value
     * @return 值与最后值不同时返回 true；首次遇到非空值时只记录该值
     */
    public boolean valueHasChanged(int rowIndex, Object value) {
        // Null never opens or ends a run, and the first non-null value is only recorded; values
        // are compared by their toString text.
        if (value == null) {
            return false;
        } else if (lastValue == null) {
            lastValue = value.toString();
            return false;
        } else {
            if (!value.toString().equals(lastValue)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public final int getBeginRow() {
        return beginRow;
    }

    public final void setBeginRow(int beginRow) {
        this.beginRow = beginRow;
    }

    public final String getLastValue() {
        return lastValue;
    }

    public final void setLastValue(String lastValue) {
        this.lastValue = lastValue;
    }

    public final ColDefine getCol() {
        return col;
    }

    public final int getColIndex() {
        return colIndex;
    }

}
