package com.alibaba.wireless.db;

/**
 * A table of the app database: its name, the content provider authority serving it and the
 * statement that creates it.
 */
public class TableDefinition {

    private final String mTableName;
    private final String mProviderAuthority;
    private final String mCreateSql;

    public TableDefinition(String tableName, String createSql) {
        this(tableName, DBProvider.DB_PROVIDER_AUTHORITY, createSql);
    }

    public TableDefinition(String tableName, String providerAuthority, String createSql) {
        this.mTableName = tableName;
        this.mProviderAuthority = providerAuthority;
        this.mCreateSql = createSql;
    }

    public String getmTableName() {
        return mTableName;
    }

    public String getmProviderAuthority() {
        return mProviderAuthority;
    }

    public String getmCreateSql() {
        return mCreateSql;
    }
}
