/*
 * Opens the app's SQLite database through ORMLite at schema version 1, creating the ImageDatum
 * table when the database is first created and handing out one DAO for that table. The DAO is
 * built lazily on first request and cached in a field. close() drops it, so the first request
 * after the helper reopens builds a fresh one. selectAllImageData reads through that same cached
 * DAO.
 */
package jp.co.mitenex.photograd.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

import jp.co.mibero.android.util.LogUtil;
import jp.co.mitenex.photograd.media.ImageDatum;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	
	private static final String DATABASE_NAME = "Photograd.db";
	private static final int DATABASE_VERSION = 1;
	
	private RuntimeExceptionDao<ImageDatum, Integer> mImageDataDao = null;
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			LogUtil.d(DatabaseHelper.class.getName(), "onCreate");
			// Runs only when the database file does not exist yet; a failure is rethrown unchecked
			// so opening fails rather than leaving a database without the table.
			TableUtils.createTable(connectionSource, ImageDatum.class);
		} catch (SQLException e) {
			LogUtil.d(DatabaseHelper.class.getName(), "Can't create database");
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		
	}
	
	public RuntimeExceptionDao<ImageDatum, Integer> getImageDataDao () {
		if (mImageDataDao == null) {
			// getRuntimeExceptionDao wraps SQL errors as runtime exceptions, so callers of the DAO
			// need no checked handling.
			mImageDataDao = getRuntimeExceptionDao(ImageDatum.class);
		}
		return mImageDataDao;
	}
	
	public List<ImageDatum> selectAllImageData() {
		try {
			// Rows come back newest first on the creation_date column; query() still declares
			// SQLException, which is wrapped the same way as in onCreate.
			return getImageDataDao().queryBuilder().orderBy("creation_date", false).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void close() {
		super.close();
		// Cleared after the superclass closes, so a later getImageDataDao call builds a DAO for
		// the reopened connection instead of reusing the old one.
		mImageDataDao = null;
	}
	
}
