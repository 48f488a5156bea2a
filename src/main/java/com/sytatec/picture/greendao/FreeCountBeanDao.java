package com.sytatec.picture.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sytatec.picture.bean.FreeNumberRecord;

import org.greenrobot.a.g_2;

public class FreeCountBeanDao extends org.greenrobot.a.a_2<FreeNumberRecord, Long> {

    public static final String TABLENAME = "FREE_COUNT_BEAN";

    /**
     * Properties of the entity stored in this table.<br/>
     * Can be used for queries and for referencing column names.
     */
    public static class Properties {
        public final static g_2 Dbid = new g_2(0, Long.class, "dbid", true, "_id");
        public final static g_2 Name = new g_2(1, String.class, "name", false, "NAME");
        public final static g_2 Count = new g_2(2, int.class, "count", false, "COUNT");
    }

    ;

    public FreeCountBeanDao(org.greenrobot.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.a("CREATE TABLE " + constraint + "\"FREE_COUNT_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbid
                "\"NAME\" TEXT," + // 1: name
                "\"COUNT\" INTEGER NOT NULL );"); // 2: count
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FREE_COUNT_BEAN\"";
        db.a(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void a(org.greenrobot.a.a.c_2 stmt, FreeNumberRecord entity) {
        stmt.c();

        Long dbid = entity.getId();
        if (dbid != null) {
            stmt.a(1, dbid);
        }

        String name = entity.getPhone();
        if (name != null) {
            stmt.a(2, name);
        }
        stmt.a(3, entity.getNumber());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void a(SQLiteStatement stmt, FreeNumberRecord entity) {
        stmt.clearBindings();

        Long dbid = entity.getId();
        if (dbid != null) {
            stmt.bindLong(1, dbid);
        }

        String name = entity.getPhone();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getNumber());
    }

    /**
     * Reads the primary key from the cursor row.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds the entity from the cursor row.
     */
    public FreeNumberRecord readEntity(Cursor cursor, int offset) {
        FreeNumberRecord entity = new FreeNumberRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getInt(offset + 2) // count
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long a(FreeNumberRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long a(FreeNumberRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public FreeNumberRecord d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    @Override
    public Long c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }
}
