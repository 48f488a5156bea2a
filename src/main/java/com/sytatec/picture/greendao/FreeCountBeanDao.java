/*
 * Maps FreeNumberRecord objects to rows of the FREE_COUNT_BEAN table for greenDAO: id to _id,
 * phone to NAME and number to COUNT. greenDAO calls bindValues to fill statements, readKey and
 * readEntity to turn cursor rows into objects, and updateKeyAfterInsert to store a new row id. All
 * of these rely on the same column order.
 */
package com.sytatec.picture.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sytatec.picture.bean.FreeNumberRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class FreeCountBeanDao extends AbstractDao<FreeNumberRecord, Long> {

    public static final String TABLENAME = "FREE_COUNT_BEAN";

    /**
     * Properties of the entity stored in this table.<br/>
     * Can be used for queries and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor offsets that readEntity uses, and the ordinal plus one is
         * the statement position that bindValues uses.
         */
        public final static Property Dbid = new Property(0, Long.class, "dbid", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
    }

    ;

    public FreeCountBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is AUTOINCREMENT, a row inserted without an id gets a new key. COUNT is NOT
        // NULL, while NAME may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"FREE_COUNT_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbid
                "\"NAME\" TEXT," + // 1: name
                "\"COUNT\" INTEGER NOT NULL );"); // 2: count
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FREE_COUNT_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FreeNumberRecord entity) {
        // Clearing first means any position left unbound reads as NULL. An entity with a null id
        // leaves position 1 empty so that SQLite assigns the key, and a null phone stores NULL
        // instead of the previous row's value.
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
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FreeNumberRecord entity) {
        // Binds the same values as the overload above, but for a raw Android SQLiteStatement
        // instead of greenDAO's statement wrapper.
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
        // offset is where this entity's columns start in the row, which is 0 for a plain table
        // query. COUNT is read with no null check because the column is NOT NULL.
        FreeNumberRecord entity = new FreeNumberRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getInt(offset + 2) // count
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FreeNumberRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNumber(cursor.getInt(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(FreeNumberRecord entity, long rowId) {
        // Writes the generated row id back into the entity, so that after insert it has a key for
        // later updates or deletes.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FreeNumberRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FreeNumberRecord entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
