/*
 * Builds and maintains the puzzle's SQLite database: onCreate makes five tables (diagrams,
 * substages, top stages, paths, settings), seeds stage progress and a settings row, then loads
 * diagram and path data from asset files. onUpgrade brings versions 1–3 up to the current schema
 * and, on every upgrade, reloads the asset data. importAssetData is the shared loader: it empties
 * DIAGRAMS and PATH, then runs each asset line as SQL. Progress held in TOPSTAGE, SUBSTAGE and
 * SETTING is never cleared by the loader, so an upgrade keeps it while replacing puzzle shapes.
 */
package dalbera.blocktrianglepuzzle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PuzzleDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Kept so importAssetData can reach the application's assets while the helper is creating or
     * upgrading the database.
     */
    private Context context;

    public PuzzleDatabaseHelper(Context context) {
        // When this number is raised, SQLiteOpenHelper calls onUpgrade with the stored old version
        // on the next open; onUpgrade has branches for versions up to 2 and for version 3.
        super(context, "tangramPuzzle.db", null, 4); //--- 数据库版本 ---//
        this.context = context;
    }

    //--- 逐行执行 assets/data 下各文件中的 SQL ---//
    private void importAssetData(SQLiteDatabase db) {
        InputStreamReader isr = null;

        // Emptying both tables first makes the import replace the data rather than append to it,
        // which is what allows it to run again on every upgrade.
        db.execSQL("DELETE FROM DIAGRAMS;");
        db.execSQL("DELETE FROM PATH;");

        BufferedReader br = null;
        try {
            // Every file under assets/data is read in turn; a file that cannot be opened is
            // printed and skipped, and the loop moves on.
            String[] list = context.getApplicationContext().getAssets().list("data");
            for (int i = 0; i < list.length; ++i) {
                try {
                    isr = new InputStreamReader(context.getApplicationContext().getAssets().open("data/" + list[i]));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (br != null) br.close();
                    continue;
                }

                br = new BufferedReader(isr);
                String str;
                try {
                    while ((str = br.readLine()) != null) {
                        // Each non-blank line goes to execSQL as a single statement, so every
                        // asset line must hold one complete SQL statement. If a statement fails,
                        // the catch below stops that file, and the lines of it already run stay
                        // applied.
                        if (!str.equals("")) db.execSQL(str.trim());
                    }
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    br.close();
                    continue;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {}
            }

            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        int i, j;
        //--- 1. 图形数据 ---//
        db.execSQL("CREATE TABLE IF NOT EXISTS DIAGRAMS ("
                + "\tTOPSTAGENUM INTEGER DEFAULT 1,"
                + "\tSUBSTAGENUM INTEGER DEFAULT 1,"
                + "\tVC INTEGER DEFAULT 12,"
                + "\tHC INTEGER DEFAULT 10,"
                + "\tNUMBER INTEGER DEFAULT 0,"
                + "\tWS INTEGER DEFAULT 3,"
                + "\tHS INTEGER DEFAULT 3,"
                + "\tDIRECTION INTEGER DEFAULT 0);");


        //--- 2. 副关卡 ---//
        db.execSQL("CREATE TABLE IF NOT EXISTS SUBSTAGE ("
                + "\tTOPSTAGENUM INTEGER NOT NULL,"
                + "\tNUM INTEGER NOT NULL,"
                + "\tISCLEAR INTEGER DEFAULT 0,"
                + "\tISOPEN INTEGER DEFAULT 0,"
                + "\tSTAR INTEGER DEFAULT 0);");


        //--- 3. 主关卡 ---//
        db.execSQL("CREATE TABLE IF NOT EXISTS TOPSTAGE ("
                + "\tNUM INTEGER NOT NULL,"
                + "\tISCLEAR INTEGER DEFAULT 0,"
                + "\tISOPEN INTEGER DEFAULT 0);");


        //--- 4. 图形の路径 ---//
        db.execSQL("CREATE TABLE IF NOT EXISTS PATH ("
                + "\tTOPSTAGENUM INTEGER DEFAULT 1,"
                + "\tSUBSTAGENUM INTEGER DEFAULT 1,"
                + "\tX INTEGER DEFAULT 0,"
                + "\tY INTEGER DEFAULT 0,"
                + "\tORDERBY INTEGER DEFAULT 0);");


        //--- 5. 游戏设置 ---//
        db.execSQL("CREATE TABLE IF NOT EXISTS SETTING ("
                + "\tISCOLOR INTEGER DEFAULT 0);");
        // Seeds the single settings row with ISCOLOR 1 instead of the column default of 0.
        db.execSQL("INSERT INTO SETTING VALUES (1);");


        // Three top stages with 90 substages each give 270 SUBSTAGE rows. Only top stage 1, and
        // substage 1 of each top stage, start with ISOPEN 1.
        for (i = 1; i <= 3; i++) {
            db.execSQL("INSERT INTO TOPSTAGE VALUES (" + i + ",0," + ((i == 1) ? "1" : "0") + ");");

            for (j = 1; j <= 90; j++) { //--- 副关卡 ---//
                db.execSQL("INSERT INTO SUBSTAGE VALUES (" + i + "," + j + ",0," + ((j == 1) ? "1" : "0") + ",0);");
            }
        }

        importAssetData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Versions 1 and 2 lack the settings table, top stage 3 and the DIRECTION column. All of
        // these steps share one try block, so the first failure silently skips the rest.
        if (oldVersion <= 2) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS SETTING ("
                        + "\tISCOLOR INTEGER DEFAULT 0);");
                db.execSQL("INSERT INTO SETTING VALUES (1);");

                // Any row here means stage 2 exists and is not cleared, so stage 3 is inserted
                // locked, as (3,0,0). With no row, stage 3 is inserted open, as (3,0,1).
                Cursor cursor = db.rawQuery("SELECT * FROM TOPSTAGE WHERE NUM = 2 AND ISCLEAR = 0", null);
                if (cursor.getCount() > 0) {
                    db.execSQL("INSERT INTO TOPSTAGE VALUES (3,0,0);"); //---3.主关卡 ---//
                } else {
                    db.execSQL("INSERT INTO TOPSTAGE VALUES (3,0,1);"); //--- 3.主关卡 ---//
                }
                cursor.close();

                for (int j = 1; j <= 90; j++) { //--- 副关卡 ---//
                db.execSQL("INSERT INTO SUBSTAGE VALUES (3," + j + ",0," + ((j == 1) ? "1" : "0") + ",0);");
            }
            db.execSQL("ALTER TABLE DIAGRAMS ADD DIRECTION INTEGER DEFAULT 0;");
        } catch(Exception e) {}
    }

    // A version-3 database only lacks the DIRECTION column.
    if (oldVersion == 3) {
        db.execSQL("ALTER TABLE DIAGRAMS ADD DIRECTION INTEGER DEFAULT 0;");
    }

    // Runs on every upgrade path, reloading diagrams and paths from the assets.
    importAssetData(db);
}

}
