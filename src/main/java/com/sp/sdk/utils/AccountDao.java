/*
 * Maps Account objects to rows of the ACCOUNT table for greenDAO. createTable builds the table,
 * bindValues writes an entity's fields into a statement by column position, and readEntity reads
 * them back from a cursor starting at an offset. The ordinal of each Property, the column order in
 * the CREATE statement, the bind indexes and the cursor offsets must all agree, so changing one
 * column means changing all four.
 */
package com.sp.sdk.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sp.sdk.entity.Account;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for the table "ACCOUNT" (written by hand the way greenDAO's generator writes it).
 */
public class AccountDao extends AbstractDao<Account, Long> {
    public static final String TABLENAME = "ACCOUNT";

    /**
     * Ordinals 0 to 5 follow the column order in createTable; CommonUtil builds its WHERE and
     * ORDER BY clauses from these properties.
     */
    public static class Properties {
        /**
         * Only Id is marked as the primary key. It maps to "_id" and is a Long, so null can mean
         * the row has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property GameId = new Property(3, int.class, "gameId", false, "GAME_ID");
        /**
         * Stored as INTEGER 0 or 1, because SQLite has no boolean type.
         */
        public final static Property Deleted = new Property(4, boolean.class, "deleted", false, "DELETED");
        public final static Property LastLoginTime = new Property(5, long.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The three primitive fields are NOT NULL, while id, username and password may be null.
        // With ifNotExists false, a second call on an existing table throws.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"ACCOUNT\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"USERNAME\" TEXT,\"PASSWORD\" TEXT,\"GAME_ID\" INTEGER NOT NULL,\"DELETED\" INTEGER NOT NULL,"
                + "\"LAST_LOGIN_TIME\" INTEGER NOT NULL);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // The statement is reused, and a null field below is skipped rather than bound. Without
        // clearing first, a skipped column would keep the previous entity's value instead of being
        // NULL.
        stmt.clearBindings();
        if (entity.getId() != null) {
            // With no id, column 1 stays NULL and AUTOINCREMENT assigns an id on insert.
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getUsername() != null) {
            stmt.bindString(2, entity.getUsername());
        }
        if (entity.getPassword() != null) {
            stmt.bindString(3, entity.getPassword());
        }
        // Bind indexes are 1-based, one above each Property ordinal.
        stmt.bindLong(4, entity.getGameId());
        stmt.bindLong(5, entity.isDeleted() ? 1L : 0L);
        stmt.bindLong(6, entity.getLastLoginTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        Account entity = new Account();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // offset is where this entity's first column sits in the cursor; with offset 0, id is read
        // from column 0 and lastLoginTime from column 5.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGameId(cursor.getInt(offset + 3));
        // Any nonzero value counts as deleted.
        entity.setDeleted(cursor.getShort(offset + 4) != 0);
        entity.setLastLoginTime(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Account entity, long rowId) {
        // Writes the new row id back, so hasKey becomes true and later saves of the same object
        // replace this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Account entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(Account entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
