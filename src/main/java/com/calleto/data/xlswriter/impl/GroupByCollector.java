/*
 * Keeps one GroupBy per grouped leaf column, keyed by the column's key, so the writer can register
 * columns while building the header and look them up per cell while writing rows.
 */
package com.calleto.data.xlswriter.impl;

import com.calleto.data.xlswriter.ColDefine;

import java.util.HashMap;
import java.util.Map;

class GroupByCollector {

    private final Map<String, GroupBy> groupMap = new HashMap<String, GroupBy>();

    public GroupByCollector() {
    }

    /**
     * A second column with the same key replaces the earlier entry.
     */
    public void put(int colIndex, int beginRow, ColDefine col) {
        GroupBy gb = new GroupBy(colIndex, beginRow, col);
        groupMap.put(col.getKey(), gb);
    }

    /**
     * 指定列的值是否发现了改变
     * 
     * @param rowIndex
     * @param col
     * @param value
     * @return 该列未登记时返回 false，否则返回该列的值是否发生了改变
     */
    public boolean valueHasChanged(int rowIndex, ColDefine col, Object value) {
        GroupBy gb = groupMap.get(col.getKey());
        if (gb == null) {
            return false;
        } else {
            return gb.valueHasChanged(rowIndex, value);
        }
    }

    public GroupBy getGroupBy(ColDefine col) {
        return groupMap.get(col.getKey());
    }
}
