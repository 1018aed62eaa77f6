/*
 * Keeps one greenDAO session in static fields and runs the account queries on it. initDaoSession
 * must run before any other method here, because each one reads daoSession directly and throws
 * NullPointerException while it is null. Saving by username looks the row up first, so a returning
 * user updates one row instead of adding a second.
 */
package com.sp.sdk.utils;

import android.content.Context;

import com.sp.sdk.entity.Account;

import java.util.List;

/**
 * The accounts saved on this device (greenDAO, database "sp_sdk.db").
 */
public class CommonUtil {
    private static DaoMaster.OpenHelper helper;
    private static DaoSession daoSession;

    public static void initDaoSession(Context context) {
        if (helper != null) {
            // On a repeat init, the old helper is closed before the new one opens, so the database
            // is not held open twice.
            helper.close();
        }
        // The application context is used because the helper lives as long as these static fields.
        helper = new DaoMaster.OpenHelper(context.getApplicationContext(), "sp_sdk.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * The game's accounts not deleted, the last logged in first.
     */
    public static List<Account> getGameAllAccount(int gameId) {
        return query(gameId, false);
    }

    public static List<Account> getDeletedAccount(int gameId) {
        return query(gameId, true);
    }

    /**
     * Both list methods share this query: the game id and deleted flag must match, and the newest
     * lastLoginTime comes first. When nothing matches, the result is an empty list.
     */
    private static List<Account> query(int gameId, boolean deleted) {
        return daoSession.getAccountDao().queryBuilder()
                .where(AccountDao.Properties.GameId.eq(gameId), AccountDao.Properties.Deleted.eq(deleted))
                .orderDesc(AccountDao.Properties.LastLoginTime).list();
    }

    public static Account getLoginAccount(String username) {
        // Matches by username alone, across all games. unique() gives null when no row matches,
        // and limit(1) keeps it from throwing when two rows share the name.
        return daoSession.getAccountDao().queryBuilder()
                .where(AccountDao.Properties.Username.eq(username)).limit(1).unique();
    }

    /**
     * Inserts the account or updates the one with this username: password, game, not deleted,
     * logged in now.
     */
    public static void saveLoginAccount(Context context, String username, String password, int gameId) {
        // A found row keeps its id, so insertOrReplace replaces that row; a new Account has a null
        // id and is inserted.
        Account account = getLoginAccount(username);
        if (account == null) {
            account = new Account();
            account.setUsername(username);
        }
        account.setPassword(password);
        account.setGameId(gameId);
        account.setDeleted(false);
        account.setLastLoginTime(System.currentTimeMillis());
        saveLoginAccount(account);
    }

    public static void saveLoginAccount(Account account) {
        daoSession.getAccountDao().insertOrReplace(account);
    }
}
