package com.example.choosesourcearticle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// The stored articles, in the SQLite table that ReadArticleActivity declares.
public class DBController extends SQLiteOpenHelper {

	public DBController(Context context) {
		super(context, ReadArticleActivity.DATABASE_NAME, null,
				ReadArticleActivity.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ReadArticleActivity.TABLE_CREATE);
	}

	// Drops the stored articles and creates the table again.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ReadArticleActivity.article_TABLE);
		onCreate(db);
	}

	public void insertArticles(Article art) {
		ContentValues values = new ContentValues();
		values.put(ReadArticleActivity.article_ARTICLE, art.getArticle());
		values.put(ReadArticleActivity.article_AUTHOR, art.getAuthor());
		values.put(ReadArticleActivity.article_SYNC, art.getSyncstatus());
		getWritableDatabase().insert(ReadArticleActivity.article_TABLE, null,
				values);
	}

	public List<Article> getAllArticles() {
		List<Article> articles = new ArrayList<Article>();
		Cursor cursor = getReadableDatabase().query(
				ReadArticleActivity.article_TABLE, null, null, null, null, null,
				ReadArticleActivity.COLUMN_ID);
		while (cursor.moveToNext()) {
			articles.add(new Article(cursor.getString(cursor
					.getColumnIndex(ReadArticleActivity.article_ARTICLE)), cursor
					.getString(cursor
							.getColumnIndex(ReadArticleActivity.article_AUTHOR)),
					cursor.getLong(cursor
							.getColumnIndex(ReadArticleActivity.article_SYNC))));
		}
		cursor.close();
		return articles;
	}
}
