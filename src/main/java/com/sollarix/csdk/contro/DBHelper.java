/*
 * Keeps accounts that have logged in before in a local SQLite table, through a lazily created
 * singleton. init must run before any read or write; until then, and after destroy, queries return
 * an empty list or null and writes are skipped. Every read goes through one query helper that
 * orders rows newest login first, so the single-row lookups and the full list share that ordering.
 * saveUser inserts or replaces a whole row keyed by the unique uid, while updateAge changes one
 * column of an existing row.
 */
package com.sollarix.csdk.contro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollarix.csdk.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存登录过的账号
 */
public class DBHelper {
    private static final String TABLE = "users";
    private static final String[] COLUMNS = {"uid", "token", "uname", "pwd", "phone", "age", "last_login_time", "user_type"};
    private static volatile DBHelper sHelper;
    /**
     * Null until init and again after destroy; every public read and write checks it first.
     */
    private SQLiteOpenHelper mOpenHelper;

    public static synchronized DBHelper getInstance() {
        if (sHelper == null) {
            sHelper = new DBHelper();
        }
        return sHelper;
    }

    public synchronized void init(Context context) {
        // Repeated init calls keep the first helper, and the context passed to later calls is
        // ignored.
        if (mOpenHelper != null) {
            return;
        }
        // The application context is passed rather than the caller's context, so the helper does
        // not keep an Activity alive. The database file name and version 1 are fixed here.
        mOpenHelper = new SQLiteOpenHelper(context.getApplicationContext(), "ffunc_users.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // uid不作rowid，REPLACE后rowid递增，同一秒内登录也能区分先后
                db.execSQL("CREATE TABLE " + TABLE + " (uid INTEGER UNIQUE, token TEXT, uname TEXT, pwd TEXT,"
                        + " phone TEXT, age INTEGER, last_login_time INTEGER, user_type INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Closes and clears the helper so a later init builds a new one; a second call finds null and
     * does nothing.
     */
    public synchronized void destroy() {
        if (mOpenHelper != null) {
            mOpenHelper.close();
            mOpenHelper = null;
        }
    }

    /**
     * Shared read path. It returns an empty list rather than null when not initialised, maps the
     * eight COLUMNS by position into a UserBean, and closes the cursor through try-with-resources
     * even if mapping throws. limit is a string such as "1", or null for no limit.
     */
    private List<UserBean> query(String where, String[] args, String limit) {
        List<UserBean> users = new ArrayList<>();
        if (mOpenHelper == null) {
            return users;
        }
        // Rows are sorted newest last_login_time first, and equal times fall back to rowid.
        // Because the REPLACE in saveUser gives a row a fresh rowid, the later save of two logins
        // in the same second comes first.
        try (Cursor c = mOpenHelper.getReadableDatabase().query(TABLE, COLUMNS, where, args, null, null,
                "last_login_time DESC, rowid DESC", limit)) {
            while (c.moveToNext()) {
                UserBean user = new UserBean();
                user.setUId(c.getLong(0));
                user.setToken(c.getString(1));
                user.setUName(c.getString(2));
                user.setPwd(c.getString(3));
                user.setPhone(c.getString(4));
                user.setAge(c.getInt(5));
                user.setLastLoginTime(c.getLong(6));
                user.setUserType(c.getInt(7));
                users.add(user);
            }
        }
        return users;
    }

    public UserBean getLastLoginUser() {
        // Limit 1 over the shared ordering gives the most recent login, or null when the table is
        // empty or init has not run.
        List<UserBean> users = query(null, null, "1");
        return users.isEmpty() ? null : users.get(0);
    }

    public UserBean getUserById(long uid) {
        // uid is bound as a string argument. The UNIQUE constraint on uid allows at most one
        // matching row.
        List<UserBean> users = query("uid = ?", new String[]{String.valueOf(uid)}, "1");
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * All saved accounts, most recent login first; the list is empty before init.
     */
    public List<UserBean> getUsers() {
        return query(null, null, null);
    }

    /**
     * Does nothing before init. CONFLICT_REPLACE deletes any row with the same uid and inserts a
     * new one, so every column is overwritten (nulls included). The row also moves ahead in the
     * rowid tie-break.
     */
    public void saveUser(UserBean user) {
        if (mOpenHelper == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", user.getUId());
        values.put("token", user.getToken());
        values.put("uname", user.getUName());
        values.put("pwd", user.getPwd());
        values.put("phone", user.getPhoneNum());
        values.put("age", user.getAge());
        values.put("last_login_time", user.getLastLoginTime());
        values.put("user_type", user.getUserType());
        mOpenHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Changes only the age column of the row whose uid matches. If no such row exists, nothing is
     * written and no row is created.
     */
    public void updateAge(UserBean user) {
        if (mOpenHelper == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("age", user.getAge());
        mOpenHelper.getWritableDatabase().update(TABLE, values, "uid = ?", new String[]{String.valueOf(user.getUId())});
    }
}
