/*
 * Immutable pair of a record page and, per row, the raw fields a cancel request needs, kept
 * index-aligned with that page's rows.
 */
package com.melnero.gpad.trade.data.model;

/**
 * 可撤委托查询结果：记录页与每行撤单所需的字段（1036, 1037, 1026, 1042, 1019, 1003）。
 */
public final class RecordWrapper {

    private final RecordData recordData;
    private final String selectableRows[][];

    public RecordWrapper(RecordData recordData, String selectableRows[][]) {
        this.recordData = recordData;
        this.selectableRows = selectableRows;
    }

    public RecordData getRecordData() {
        return recordData;
    }

    public String[][] getSelectableRows() {
        return selectableRows;
    }
}
