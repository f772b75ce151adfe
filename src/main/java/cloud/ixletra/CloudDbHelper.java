package cloud.ixletra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CloudDbHelper extends SQLiteOpenHelper {

	/**
	 * 클라우드 스캔 결과(악성코드 아님)를 저장하는 데이터베이스 객체
	 */
	private static CloudDbHelper instance = null;

	/**
	 * 
	 * @param context - Context 객체
	 */
	private CloudDbHelper(Context context, String name) {
		super(context, name, null, 4);
	}
	
	
	/**
	 * 
	 * CloudDBHelper 를 싱글턴 객체로 생성해준다
	 * 
	 */
	public static CloudDbHelper getInstance(Context context) {
		if(instance == null) {
			instance = new CloudDbHelper(context, "cloud");
		}
		
		return instance;
	}

	/**
	 * 데이터베이스를 처음 생성할때 신규 테이블을 생성한다.
	 * 
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE NOMALWARE(PACKAGE TEXT, DHASH TEXT)");
	}

	/**
	 * 데이터베이스를 업그레이드 할때, 기존의 테이블을 삭제하고, 새로운
	 * 테이블을 생성한다.
	 * 
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS NOMALWARE");
		onCreate(db);
	}
}
