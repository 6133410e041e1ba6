/*
 * Keeps a process-wide registry of table definitions keyed by table name and maps content URIs to
 * them. Registering a table stores its definition, adds an authority plus table-name path to a
 * shared UriMatcher, and keeps the matcher's code in a code-to-name map. Lookup by URI runs the
 * reverse way: URI to code, code to name, name to definition. The maps change together under the
 * class lock, so a table must be registered before its URIs can be resolved.
 */
package com.alibaba.wireless.db;

import android.content.UriMatcher;
import android.net.Uri;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DBRegistry {
    /**
     * Keyed by table name; the name check in both register methods keeps keys unique.
     */
    private static Map<String, TableDefinition> sTableReg = new HashMap<String, TableDefinition>();
    /**
     * Built with NO_MATCH, so a URI outside every registered path matches to -1.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Reverse of the matcher: from match code to the registered path, which is the table name.
     */
    private static Map<Integer, String> sUrlMapping = new HashMap<Integer, String>();

    private static synchronized void addUriMapping(String authroity, String path, int code) {
        sUriMatcher.addURI(authroity, path,
                code);
        sUrlMapping.put(code, path);
    }

    /**
     * Register a TableDefinition in the table registry
     *
     * @param tableDefinition the table definition
     * @throw if the definition is invalid or the key of the table already exists, there will be a exception thrown
     */
    public static synchronized void registerTable(TableDefinition tableDefinition) {
        if (tableDefinition == null || tableDefinition.getmTableName() == null || "".equals(tableDefinition.getmTableName().trim())) {
            throw new DBException("Invalid TableDefinition object.");
        }

        if (sTableReg.containsKey(tableDefinition.getmTableName())) {
            throw new DBException("Invalid TableDefinition object the table with same name already registerd.");
        }

        sTableReg.put(tableDefinition.getmTableName(), tableDefinition);

        // The code is the registry size right after the put, so the first table gets 1, the second
        // 2, and so on; codes stay distinct because no shown method removes entries.
        addUriMapping(tableDefinition.getmProviderAuthority(), tableDefinition.getmTableName(), sTableReg.size());
    }

    /**
     * Like registerTable(TableDefinition), but the URI authority comes from the argument, and
     * outside debug builds an invalid or duplicate definition is logged and skipped instead of
     * throwing.
     */
    public static synchronized void registerTable(TableDefinition tableDefinition, String authority) {
        if (tableDefinition == null || tableDefinition.getmTableName() == null || "".equals(tableDefinition.getmTableName().trim())) {
            if (Global.isDebug()) {
                throw new DBException("Invalid TableDefinition object.");
            } else {
                com.alibaba.wireless.core.util.Log.e("DBRegistry", "Invalid TableDefinition object.");
                return;
            }
        }

        if (sTableReg.containsKey(tableDefinition.getmTableName())) {
            if (Global.isDebug()) {
                throw new DBException("Invalid TableDefinition object the table with same name already registerd.");
            } else {
                com.alibaba.wireless.core.util.Log.e("DBRegistry", "Invalid TableDefinition object the table with same name already registerd.");
                return;
            }
        }

        sTableReg.put(tableDefinition.getmTableName(), tableDefinition);

        addUriMapping(authority, tableDefinition.getmTableName(), sTableReg.size());
    }

    public static List<TableDefinition> getTableDefinitions() {
        synchronized (DBRegistry.class) {
            if (sTableReg.size() == 0) {
                // Returns null, not an empty list, when nothing is registered, so callers must
                // check for null.
                return null;
            }

            // A new list, so callers cannot change the registry through it; its order follows
            // HashMap iteration, not registration order.
            List<TableDefinition> list = new ArrayList<TableDefinition>();
            for (String key : sTableReg.keySet()) {
                TableDefinition def = sTableReg.get(key);
                if (def != null) {
                    list.add(def);
                }
            }

            return list;
        }
    }

    public static UriMatcher getUrlMatcher() {
        return sUriMatcher;
    }

    public static synchronized TableDefinition getTableDefinition(Uri uri) {
        if (uri == null) {
            return null;
        }
        // An unregistered URI gives -1, which is never stored as a code, so the name and the
        // result are both null.
        Integer code = sUriMatcher.match(uri);
        String name = sUrlMapping.get(code);
        return sTableReg.get(name);
    }
}
