/*
 * Holds one page of query results: headers, rows and per-cell flags are fixed at construction. Row
 * keys, column keys and the total are set afterwards and stay null or 0 until their setters run.
 * getSideValues reshapes the first two columns for TableView.
 */
package com.melnero.gpad.trade.data.model;

/**
 * 一页查询记录：列标题、各行数据、各格颜色，以及总记录数。
 */
public final class RecordData {

    private final String headers[];
    private final String rows[][];
    private final int rowFlags[][];
    /**
     * Index i here matches row i of rows.
     */
    private String codes[];
    private String fieldCodes[];
    private int totalCount;

    public RecordData(String headers[], String rows[][], int rowFlags[][]) {
        this.headers = headers;
        this.rows = rows;
        this.rowFlags = rowFlags;
    }

    /** 每行的证券代码（1036）。 */
    public void setRowKeys(String keys[]) {
        codes = keys;
    }

    /** 每列的字段号。 */
    public void setColumnKeys(String keys[]) {
        fieldCodes = keys;
    }

    public void setRecordCount(int count) {
        totalCount = count;
    }

    public String[] getHeaders() {
        return headers;
    }

    public String[][] getRows() {
        return rows;
    }

    public int[][] getRowFlags() {
        return rowFlags;
    }

    public String[] getCodes() {
        return codes;
    }

    public String[] getFieldCodes() {
        return fieldCodes;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /** 前两列按列排列，供 TableView.addColumnRows(type, TableView.sideKeys, …)。 */
    public String[][] getSideValues() {
        // No rows means no side table, returned as null rather than empty arrays.
        if (rows == null) {
            return null;
        }
        // Example: rows {a,b,c} and {d} give {a,d} and {b,""}; a short row is padded with empty
        // strings.
        String result[][] = new String[2][rows.length];
        for (int i = 0; i < rows.length; i++) {
            for (int k = 0; k < 2; k++) {
                result[k][i] = rows[i].length > k ? rows[i][k] : "";
            }
        }
        return result;
    }
}
