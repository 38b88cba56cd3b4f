/*
 * Builds table DDL strings. Example: table t with a single column a of type integer gives "CREATE
 * TABLE IF NOT EXISTS t (a integer)", because the separator is empty before the first column.
 */
package com.lannomex.db;

import java.util.HashMap;
import java.util.Map;

public class SqlHelper {

    public static String formCreateTableSqlString(String table, HashMap<String, String> colToType) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        String separator = "";
        for (Map.Entry<String, String> column : colToType.entrySet()) {
            sql.append(separator).append(column.getKey()).append(" ").append(column.getValue());
            separator = ", ";
        }
        return sql.append(")").toString();
    }

    public static String formDeleteTableSqlString(String table) {
        return "DROP TABLE IF EXISTS " + table;
    }
}
