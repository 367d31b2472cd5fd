/*
 * Stores task drafts in a local SQLite database with three tables. The main table holds one row
 * per draft with its task fields. Two side tables hold a draft's photos and its other files, and
 * each of their rows carries a DARFT_ID value that groups it with a draft. Reads return Cursors
 * over these tables, and each write reopens the writable database and issues one insert, delete or
 * update. The schema is built in onCreate, and a version change drops all three tables and
 * rebuilds them empty.
 */
package cn.com.calrito.ydt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper opens the database lazily: the first getReadableDatabase or getWritableDatabase
 * call runs onCreate on a new file or onUpgrade when DATABASE_VERSION differs from the stored
 * version.
 */
public class dbHelper extends SQLiteOpenHelper
{
	private static final long serialVersionUID = 1L;
	
	
	private static final String TABLE_NAME = "task_info";
	private static final String TABLE_FILENAME = "taskfile_info";
	private static final String TABLE_PHOTONAME = "taskphoto_info";
	private static final String DATABASE_NAME = "task_db";
	/**
	 * Raising this number makes the framework call onUpgrade on existing installs, which discards
	 * every saved draft, photo and file row.
	 */
	private static final int DATABASE_VERSION = 6;
	
	
	/**
	 * Primary key column of all three tables; selsect_id, deleteDraft and update match task_info
	 * rows on it, while the side tables are matched on DARFT_ID instead.
	 */
	public static final String CHIlDREN_ID = "_id";
	
	//任务上传草稿的id
	public static final String DARFT_ID = "DARFT_ID";
	//创建者id
	private String CREATE_U_ID = "CREATE_U_ID";
	//工程id
	private String PK_PROJECT = "PK_PROJECT";
	//项目名称
	private String PROJECT_NAME = "PROJECT_NAME";
	//项目简介
	private String PROJECT_DESC = "PROJECT_DESC";
	//是否加急
	private String URGENT = "URGENT";
	//是否顶置
	private String ON_TOP = "ON_TOP";
	//分享连接
	private String SHARE_URL_IOS = "SHARE_URL_IOS";
	//金额
	private String AMOUNT = "AMOUNT";
	//源语言名称
	private String SOURCE_LANGUAGE = "SOURCE_LANGUAGE";
	//源语言id
	private String SOURCE_LANGUAGE_ID = "SOURCE_LANGUAGE_ID";
	//目标语言名称
	private String TARGET_LANGUAGE = "TARGET_LANGUAGE";
	//目标语言id
	private String TARGET_LANGUAGE_ID = "TARGET_LANGUAGE_ID";
	//质量等级
	private String QUALITY_lEVEl = "QUALITY_lEVEl";
	//质量等级1
	private String QUALITY_lEVEl_NUM = "QUALITY_lEVEl_NUM";
	//完成时间
	private String FINISH_TIME = "FINISH_TIME";
	//联系人
	private String CONTACT = "CONTACT";
	//所属行业名称
	private String INDUSTRY_FIELD = "INDUSTRY_FIELD";
	//所属行业id
	private String INDUSTRY_FIELD_ID = "INDUSTRY_FIELD_ID";
	//电话号码
	private String PHONE_NUM = "PHONE_NUM";
	//身份类型（个人，企业）
	private String IDENTITY = "IDENTITY";
	//工程文件类型
	private String FILE_TYPE = "FILE_TYPE";
	//原文件id
	private String PK_FILE = "PK_FILE";
	//文件名称
	private String FILE_NAME = "FILE_NAME";
	//文件路径
	private String FILE_PATH = "FILE_PATH";
	//保存到数据库的时候的时间戳
	private String SAVETIME = "SAVETIME";

	/**
	 * The database file name comes from the caller, so helpers built with different names keep
	 * separate draft stores, all at DATABASE_VERSION.
	 */
	public dbHelper(Context context, String db_name)
	{	
		super(context, db_name, null, DATABASE_VERSION);	
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Every column is declared text, amounts, flags and ids included, so callers store strings
		// and must parse them back themselves; the column list here must keep the names that
		// insert puts.
		String sql = "Create table " + TABLE_NAME + "(_id integer primary key autoincrement," +
				CREATE_U_ID+" text ,"+
				PK_PROJECT+" text ,"+
				PROJECT_NAME+" text,"+
				PROJECT_DESC+" text,"+
				URGENT+" text,"+
				ON_TOP+" text,"+
				SHARE_URL_IOS+" text,"+
				AMOUNT+" text,"+
				SAVETIME+" text,"+
				SOURCE_LANGUAGE+" text,"+
				SOURCE_LANGUAGE_ID+" text,"+
				TARGET_LANGUAGE+" text,"+
				TARGET_LANGUAGE_ID+" text,"+
				QUALITY_lEVEl+" text,"+
				QUALITY_lEVEl_NUM+" text,"+
				FINISH_TIME+" text,"+
				CONTACT+" text,"+
				INDUSTRY_FIELD+" text,"+
				INDUSTRY_FIELD_ID+" text,"+
				PHONE_NUM+" text,"+
				IDENTITY+" text,"+
				FILE_TYPE+" text,"+
				PK_FILE+" text,"+
				FILE_NAME+" text);";

		// The file and photo tables share one layout, and FILE_PATH exists only in these two, not
		// in task_info.
		String tasksql = "Create table " + TABLE_FILENAME + "(_id integer primary key autoincrement,"+
				DARFT_ID+" text,"+
				FILE_TYPE+" text,"+
				FILE_NAME+" text,"+
				FILE_PATH+" text);";
		
		String task_photosql = "Create table " + TABLE_PHOTONAME + "(_id integer primary key autoincrement,"+
				DARFT_ID+" text,"+
				FILE_TYPE+" text,"+
				FILE_NAME+" text,"+
				FILE_PATH+" text);";
			
		db.execSQL(sql);
		db.execSQL(tasksql);
		db.execSQL(task_photosql);
	}

	/**
	 * oldVersion and newVersion are ignored: any version change takes the same drop-and-recreate
	 * path, with no migration of stored rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{	
		String sql = " DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);		
		// onCreate also creates the file and photo tables
		db.execSQL(" DROP TABLE IF EXISTS " + TABLE_FILENAME);
		db.execSQL(" DROP TABLE IF EXISTS " + TABLE_PHOTONAME);
		// Must come after all three drops, because the CREATE TABLE statements in onCreate lack IF
		// NOT EXISTS and would throw on a table still present.
		this.onCreate(db);
	}

	/**
	 * Returns all drafts ordered by descending _id, so with autoincrement keys the most recently
	 * inserted comes first.
	 */
	public Cursor select()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, " _id desc");
		return cursor;
	}
	
	/**
	 * Returns the photo rows whose DARFT_ID equals id, in the order they were inserted, since _id
	 * grows with each insert.
	 */
	public Cursor selsect_photo_id(String id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// a null id matches no row
		String ids = id == null ? "0" : DARFT_ID+"=?";
		// The bind arguments must be null when the selection is the literal 0, which has no ?
		// placeholder to bind, and SQLite treats 0 as false so no row matches.
		String[] args = id == null ? null : new String[] { id };
		Cursor cursor = db.query(TABLE_PHOTONAME, null, ids, args, null, null, " _id asc");
		return cursor;
	}
	
	public Cursor selsect_file_id(String id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// a null id matches no row
		String ids = id == null ? "0" : DARFT_ID+"=?";
		String[] args = id == null ? null : new String[] { id };
		Cursor cursor = db.query(TABLE_FILENAME, null, ids, args, null, null, " _id asc");
		return cursor;
	}
	
	/**
	 * Because _id is the primary key, the cursor holds zero or one row, and the descending sort
	 * has no effect.
	 */
	public Cursor selsect_id(String id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String[] ss =
		{ "children_to_eat", "children_to_eat", "children_to_eat", "children_to_eat", "children_to_eat", "children_to_eat", "children_to_eat", "children_to_eat",
				"children_to_eat", "children_to_eat", "children_to_eat", "children_to_eat",};
		// a null id matches no row
		String ids = id == null ? "0" : CHIlDREN_ID + "=?";
		String[] args = id == null ? null : new String[] { id };
		Cursor cursor = db.query(TABLE_NAME, null, ids, args, null, null, " _id desc");
		return cursor;
	}
	
	/**
	 * <pre>
	 * 插入任务草稿照片文件
	 * @param draft_id
	 * @param file_type 照片或者文件的类型
	 * @param file_name 文件的名称
	 * @param file_path 文件的路径
	 * @return
	 * </pre>
	 */
	public long insertPhotoFIle(String draft_id,String file_type,String file_name, String file_path)
	{
		// Returns the new row's _id, or -1 if SQLiteDatabase.insert fails; null arguments are
		// stored as SQL NULL.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DARFT_ID, draft_id);
		cv.put(FILE_TYPE, file_type);
		cv.put(FILE_NAME, file_name);
		cv.put(FILE_PATH, file_path);
		long row = db.insert(TABLE_PHOTONAME, null, cv);
		return row;
	}
	
	/**
	 * <pre>
	 * 插入任务草稿非照片文件
	 * @param draft_id
	 * @param file_type 照片或者文件的类型
	 * @param file_name 文件的名称
	 * @param file_path 文件的路径
	 * @return
	 * </pre>
	 */
	public long insertFIle(String draft_id,String file_type,String file_name, String file_path)
	{
		// Same as insertPhotoFIle but writes to the non-photo file table, so the two kinds of
		// attachment are read and deleted separately.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DARFT_ID, draft_id);
		cv.put(FILE_TYPE, file_type);
		cv.put(FILE_NAME, file_name);
		cv.put(FILE_PATH, file_path);
		long row = db.insert(TABLE_FILENAME, null, cv);
		return row;
	}
	
	/**
	 * <pre>
	 * 插入任务草稿任务名称，金钱，以及照片，文件的关联数据
	 * @param create_u_id 创建者id
	 * @param pk_project 工程id
	 * @param project_name 工程名称
	 * @param project_desc 工程简介
	 * @param urgent 是否加紧
	 * @param on_top 是否顶置
	 * @param share_url_ios 分享连接
	 * @param amount 金额
	 * @param savetime 任务保存到数据库的时间戳
	 * @param source_language 源语言名称
	 * @param source_language_id 源语言id
	 * @param target_language 目标语言名称
	 * @param target_language_id 目标语言id
	 * @param quality_ilevel 质量等级
	 * @param quality_ileve_num 质量等级1
	 * @param finish_time 任务完成时间
	 * @param contact 联系人
	 * @param industry_field 所属行业名称
	 * @param industry_field_id 所属行业id
	 * @param phone_num 电话号码
	 * @param identity 身份类型（个人，企业）
	 * @param file_type 工程文件类型
	 * @param pk_file 原文件id
	 * @param file_name 文件名称
	 * @return
	 * </pre>
	 */
	public long insert(String create_u_id,String pk_project,String project_name,String project_desc,String urgent,
						String on_top,String share_url_ios,String amount,String savetime,String source_language,String source_language_id,
						String target_language,String target_language_id,String quality_ilevel,String quality_ileve_num,String finish_time,
						String contact,String industry_field,String industry_field_id,String phone_num,String identity,String file_type,
						String pk_file,String file_name)
	{
		// All 24 parameters are Strings, so swapping two arguments compiles silently and stores
		// values under the wrong columns; the result is the new draft's _id or -1 on failure.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(CREATE_U_ID, create_u_id);
		cv.put(PK_PROJECT, pk_project);
		cv.put(PROJECT_NAME, project_name);
		cv.put(PROJECT_DESC, project_desc);
		cv.put(URGENT, urgent);
		cv.put(ON_TOP, on_top);
		cv.put(SHARE_URL_IOS, share_url_ios);
		cv.put(AMOUNT, amount);
		cv.put(SAVETIME, savetime);
		cv.put(SOURCE_LANGUAGE, source_language);
		cv.put(SOURCE_LANGUAGE_ID, source_language_id);
		cv.put(TARGET_LANGUAGE, target_language);
		cv.put(TARGET_LANGUAGE_ID, target_language_id);
		cv.put(QUALITY_lEVEl, quality_ilevel);
		cv.put(QUALITY_lEVEl_NUM, quality_ileve_num);
		cv.put(FINISH_TIME, finish_time);
		cv.put(CONTACT, contact);
		cv.put(INDUSTRY_FIELD, industry_field);
		cv.put(INDUSTRY_FIELD_ID, industry_field_id);
		cv.put(PHONE_NUM, phone_num);
		cv.put(IDENTITY, identity);
		cv.put(FILE_TYPE, file_type);
		cv.put(PK_FILE, pk_file);
		cv.put(FILE_NAME, file_name);
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}

	/**
	 * Removes every photo row with the given DARFT_ID; deleting the draft row itself leaves these
	 * rows in place, since the schema has no foreign keys.
	 */
	public void deletePhoto(String id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String where = DARFT_ID + "=?";
		String[] whereValue =
		{ id };
		db.delete(TABLE_PHOTONAME, where, whereValue);
	}
	
	/**
	 * Removes every non-photo file row with the given DARFT_ID, the counterpart of deletePhoto for
	 * the file table.
	 */
	public void deleteFile(String id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String where = DARFT_ID + "=?";
		String[] whereValue =
		{ id };
		db.delete(TABLE_FILENAME, where, whereValue);
	}
	
	/**
	 * Matches on _id, not DARFT_ID, and removes at most one draft row; its photo and file rows
	 * need deletePhoto and deleteFile.
	 */
	public void deleteDraft(String id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String where = CHIlDREN_ID + "=?";
		String[] whereValue =
		{ id };
		db.delete(TABLE_NAME, where, whereValue);
	}
	

	/**
	 * Writes one column, named by classes, on the draft whose _id equals id; for example update(3,
	 * "AMOUNT", "120") sets AMOUNT to "120" on draft 3. A name that is not a task_info column
	 * makes SQLite throw.
	 */
	public void update(int id, String classes, String valus)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String where = CHIlDREN_ID + "=?";
		String[] whereValue =
		{ Integer.toString(id) };
		ContentValues cv = new ContentValues();
		cv.put(classes, valus);
		db.update(TABLE_NAME, cv, where, whereValue);
	}
	
}
