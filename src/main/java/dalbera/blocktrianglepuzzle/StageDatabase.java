/*
 * Reads and updates the puzzle's stage data in SQLite: which top stages and sub stages are
 * unlocked or cleared, each sub stage's star score, the piece diagrams and path points of a stage,
 * and a color setting. Every method gets its own connection from the inherited getReadableDatabase
 * or getWritableDatabase, runs one query or update, and closes the connection before returning, so
 * this class keeps no state between calls. Most read failures come back as null, a partial list,
 * -1 or false rather than an exception, so callers must check the result. Grid coordinates from
 * the tables are shifted by GameSetup.topMargin and, for paths, scaled to screen units.
 */
package dalbera.blocktrianglepuzzle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import geometry.PathPoint;
import framework.BitmapCreator;

import java.util.ArrayList;

public class StageDatabase extends PuzzleDatabaseHelper {
	public StageDatabase(Context context) {
		super(context);
	}

	/**
	 * Loads every top stage in NUM order. Columns are read by position from SELECT *, so column 0
	 * is the number, 1 the clear flag and 2 the open flag, and any nonzero flag counts as true.
	 * Returns null if the query itself fails, and an empty list when the table has no rows.
	 */
	public ArrayList<BlockGroup> getTopStages(){
		ArrayList<BlockGroup> ret=new ArrayList<BlockGroup>();
		try{
			SQLiteDatabase db=getReadableDatabase();
			Cursor cursor;
			try{
				cursor=db.rawQuery("SELECT * FROM TOPSTAGE ORDER BY NUM ASC",null);
			}catch(Exception e){
				if(db!=null){
					try{
						db.close();
					}catch(Exception e1){}
				}
				return null;
			}catch(Throwable e){
				if(db!=null){
					try{
						db.close();
					}catch(Exception e1){}
				}
				throw e;
			}
			if(cursor.getCount()>0){
				while(cursor.moveToNext()){
					// a row that cannot be read is skipped
					try{
						BlockGroup bg=new BlockGroup();
						bg.number=cursor.getInt(0);
						bg.completed=(cursor.getInt(1)!=0);
						bg.unlocked=(cursor.getInt(2)!=0);
						ret.add(bg);
					}catch(Exception e){}
				}
			}
			if(db!=null){
				try{
					db.close();
				}catch(Exception e){}
			}
			if(cursor!=null){
				try{
					cursor.close();
				}catch(Exception e){}
			}
		}catch(Exception e){
			return ret;
		}catch(Throwable e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Loads the sub stages of top stage tnum in NUM order, reading columns 0 to 4 by position as
	 * top stage number, number, clear flag, open flag and stars. An unknown tnum gives an empty
	 * list; a failing query gives null.
	 */
	public ArrayList<LevelData> getSubStages(int tnum){
		ArrayList<LevelData> ret=null;
		try{
			ret=new ArrayList<LevelData>();
			SQLiteDatabase db=getReadableDatabase();
			Cursor cursor;
			try{
				cursor=db.rawQuery("SELECT * FROM SUBSTAGE WHERE TOPSTAGENUM = ? ORDER BY NUM ASC",new String[]{Integer.toString(tnum)});
			}catch(Exception e){
				if(db!=null){
					try{
						db.close();
					}catch(Exception e1){}
				}
				return null;
			}catch(Throwable e){
				if(db!=null){
					try{
						db.close();
					}catch(Exception e1){}
				}
				throw e;
			}
			if(cursor.getCount()>0){
				while(cursor.moveToNext()){
					// a row that cannot be read is skipped
					try{
						LevelData ld=new LevelData();
						ld.topStageNumber=cursor.getInt(0);
						ld.number=cursor.getInt(1);
						ld.completed=(cursor.getInt(2)!=0);
						ld.unlocked=(cursor.getInt(3)!=0);
						ld.stars=cursor.getInt(4);
						ret.add(ld);
					}catch(Exception e){}
				}
			}
			if(db!=null){
				try{
					db.close();
				}catch(Exception e){}
			}
			if(cursor!=null){
				try{
					cursor.close();
				}catch(Exception e){}
			}
		}catch(Exception e){
			return ret;
		}catch(Throwable e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Builds one PuzzlePiece per DIAGRAMS row of the given stage and passes bc through to each
	 * piece. Unlike the stage lists, a row that fails to convert is not skipped: the outer handler
	 * closes the cursor and connection, and the whole result becomes null.
	 */
	public ArrayList<PuzzlePiece> getDiagrams(BitmapCreator bc,int tstage_num,int stage_num){
		ArrayList<PuzzlePiece> ret=null;
		SQLiteDatabase db=null;
		Cursor cursor=null;
		try{
			ret=new ArrayList<PuzzlePiece>();
			db=getReadableDatabase();
			try{
				cursor=db.rawQuery("SELECT VC, HC, NUMBER, WS, HS, DIRECTION FROM DIAGRAMS WHERE TOPSTAGENUM = ? AND SUBSTAGENUM = ?",
						new String[]{Integer.toString(tstage_num),Integer.toString(stage_num)});
			}catch(Exception e){
				if(db!=null){
					try{
						db.close();
					}catch(Exception e1){}
				}
				return null;
			}catch(Throwable e){
				if(db!=null){
					try{
						db.close();
					}catch(Exception e1){}
				}
				throw e;
			}
			if(cursor.getCount()>0){
				// VC is shifted up by the top margin, so with VC 5 and a margin of 2 the piece
				// gets 3.
				while(cursor.moveToNext()) ret.add(new PuzzlePiece(bc,
						cursor.getInt(0)-GameSetup.topMargin,cursor.getInt(1),
						cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),
						cursor.getInt(5)));
			}
			if(db!=null){
				try{
					db.close();
				}catch(Exception e){}
			}
			if(cursor!=null){
				try{
					cursor.close();
				}catch(Exception e){}
			}
		}catch(Exception e){
			if(cursor!=null) cursor.close();
			if(db!=null) db.close();
			return null;
		}catch(Throwable e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Marks a sub stage cleared and keeps its best star count. The current STAR is read first; if
	 * no row matches, getInt on the empty cursor throws and the method returns false without
	 * writing anything.
	 */
	public boolean clearSubStage(int tstage_num,int stage_num,int stars){
		try{
			SQLiteDatabase db=getReadableDatabase();
			Cursor cursor=null;
			try{
				cursor=db.rawQuery("SELECT STAR FROM SUBSTAGE WHERE TOPSTAGENUM = ? AND NUM = ?",
						new String[]{Integer.toString(tstage_num),Integer.toString(stage_num)});
				cursor.moveToFirst();
				// A separate writable connection performs the update. With 2 stars stored, a
				// result of 3 writes STAR = 3, while a result of 1 or 2 only sets ISCLEAR.
				SQLiteDatabase wdb=getWritableDatabase();
				// the star count is only raised, never lowered
				if(stars>cursor.getInt(0)) wdb.execSQL("UPDATE SUBSTAGE SET ISCLEAR = 1, STAR = ? WHERE TOPSTAGENUM = ? AND NUM = ?",
						new String[]{Integer.toString(stars),
						Integer.toString(tstage_num),Integer.toString(stage_num)});
				else wdb.execSQL("UPDATE SUBSTAGE SET ISCLEAR = 1 WHERE TOPSTAGENUM = ? AND NUM = ?",
						new String[]{Integer.toString(tstage_num),Integer.toString(stage_num)});
				if(wdb!=null){
					try{
						wdb.close();
					}catch(Exception e){}
				}
				if(cursor!=null){
					try{
						cursor.close();
					}catch(Exception e){}
				}
				return true;
			}catch(Exception e){
				if(cursor!=null) cursor.close();
				if(db!=null){
					try{
						db.close();
					}catch(Exception e1){}
				}
				return false;
			}catch(Throwable e){
				if(db!=null){
					try{
						db.close();
					}catch(Exception e1){}
				}
				throw e;
			}
		}catch(Exception e){
			return false;
		}catch(Throwable e){
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Returns the stage's path as screen points in ORDERBY order, or null when the path has no
	 * rows or the query fails.
	 */
	public PathPoint[] getPathPoints(int tstage_num,int stage_num){
		PathPoint[] ret=null;
		try{
			SQLiteDatabase db=getReadableDatabase();
			Cursor cursor;
			try{
				cursor=db.rawQuery("SELECT X, Y FROM PATH WHERE TOPSTAGENUM = ? AND SUBSTAGENUM = ? ORDER BY ORDERBY ASC",
						new String[]{Integer.toString(tstage_num),Integer.toString(stage_num)});
			}catch(Exception e){
				if(db!=null){
					db.close();
				}
				return ret;
			}catch(Throwable e){
				if(db!=null){
					try{
						db.close();
					}catch(Exception e1){}
				}
				throw e;
			}
			try{
				if(cursor.getCount()>0){
					// The array is sized from the row count before the loop, so each row fills
					// exactly one slot.
					PathPoint[] points=new PathPoint[cursor.getCount()];
					int index=0;
					while(cursor.moveToNext()){
						// Grid x is scaled by cellSize and shifted by offsetX, while y first drops
						// the top margin. With cellSize 40, offsets 10 and 20 and topMargin 1, the
						// cell (2, 3) becomes (90, 100).
						points[index]=new PathPoint(cursor.getFloat(0)*GameSetup.cellSize+GameSetup.offsetX,
								(cursor.getFloat(1)-GameSetup.topMargin)*GameSetup.cellSize+GameSetup.offsetY);
						index++;
					}
					ret=points;
				}
				cursor.close();
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				cursor.close();
				return ret;
			}catch(Throwable e){
				if(db!=null){
					try{
						db.close();
					}catch(Exception e1){}
				}
				throw e;
			}
		}catch(Exception e){
			return ret;
		}catch(Throwable e){
			e.printStackTrace();
		}
		return ret;
	}

	// returns -1 when the query fails
	public int countTopStages(){
		int ret=0;
		try{
			SQLiteDatabase db=getReadableDatabase();
			Cursor cursor=null;
			try{
				cursor=db.rawQuery("SELECT * FROM TOPSTAGE",null);
				// The count is the row count of a full select, so an empty table gives 0.
				ret=cursor.getCount();
				cursor.close();
			}catch(Exception e){
				ret=-1;
				if(db!=null) db.close();
				return ret;
			}catch(Throwable e){
				try{
					if(db!=null) db.close();
				}catch(Exception e1){}
				try{
					if(cursor!=null) cursor.close();
				}catch(Exception e1){}
				throw e;
			}
			if(db!=null) db.close();
		}catch(Exception e){
			return ret;
		}catch(Throwable e){
			e.printStackTrace();
		}
		return ret;
	}

	// returns -1 when the query fails
	public int countSubStages(int tstage_num){
		// Counts the sub stages of one top stage. An unknown tstage_num gives 0, which is distinct
		// from the -1 of a failed query.
		int ret=0;
		try{
			SQLiteDatabase db=getReadableDatabase();
			Cursor cursor=null;
			try{
				cursor=db.rawQuery("SELECT * FROM SUBSTAGE WHERE TOPSTAGENUM = ?",new String[]{Integer.toString(tstage_num)});
				ret=cursor.getCount();
				cursor.close();
				if(db!=null){
					try{
						db.close();
					}catch(Exception e){}
				}
			}catch(Exception e){
				ret=-1;
				if(db!=null){
					try{
						db.close();
					}catch(Exception e1){}
				}
				return ret;
			}catch(Throwable e){
				if(db!=null){
					try{
						db.close();
					}catch(Exception e1){}
				}
				if(cursor!=null){
					try{
						cursor.close();
					}catch(Exception e1){}
				}
				throw e;
			}
		}catch(Exception e){
			return ret;
		}catch(Throwable e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Sets the open flag of one sub stage. True only means execSQL did not throw, so a key that
	 * matches no row still returns true. The finally block closes the connection again after
	 * either return.
	 */
	public boolean openSubStage(int tnum,int number){
		SQLiteDatabase db=null;
		try{
			db=getWritableDatabase();
			db.execSQL("UPDATE SUBSTAGE SET ISOPEN = 1 WHERE TOPSTAGENUM = ? AND NUM = ?",
					new String[]{Integer.toString(tnum),Integer.toString(number)});
			if(db!=null){
				try{
					db.close();
				}catch(Exception e){}
			}
			return true;
		}catch(Exception e){
			if(db!=null){
				try{
					db.close();
				}catch(Exception e1){}
			}
			return false;
		}finally{
			if(db!=null){
				try{
					db.close();
				}catch(Exception e){}
			}
		}
	}

	// the value of the last row decides; no rows means true
	public boolean isColorSetting(){
		// Stays false when the query throws, so a read failure reports no color setting.
		boolean ret=false;
		try{
			SQLiteDatabase db=getReadableDatabase();
			Cursor cursor=null;
			try{
				cursor=db.rawQuery("SELECT ISCOLOR FROM SETTING",null);
				if(cursor.getCount()>0){
					boolean tmp=true;
					while(cursor.moveToNext()){
						tmp=(cursor.getInt(0)!=0);
					}
					ret=tmp;
				}else ret=true;
				cursor.close();
			}catch(Exception e){
				if(cursor!=null) cursor.close();
				if(db!=null) db.close();
				return ret;
			}catch(Throwable e){
				if(db!=null){
					try{
						db.close();
					}catch(Exception e1){}
				}
				if(cursor!=null){
					try{
						cursor.close();
					}catch(Exception e1){}
				}
				throw e;
			}
			if(db!=null) db.close();
		}catch(Exception e){
			return ret;
		}catch(Throwable e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Marks top stage tnum cleared. As with openSubStage, the result is true whenever the update
	 * runs, even if no row has that NUM.
	 */
	public boolean clearTopStage(int tnum){
		SQLiteDatabase db=null;
		try{
			db=getWritableDatabase();
			db.execSQL("UPDATE TOPSTAGE SET ISCLEAR = 1 WHERE NUM = ?",
					new String[]{Integer.toString(tnum)});
			if(db!=null){
				try{
					db.close();
				}catch(Exception e){}
			}
			return true;
		}catch(Exception e){
			if(db!=null){
				try{
					db.close();
				}catch(Exception e1){}
			}
			return false;
		}finally{
			if(db!=null){
				try{
					db.close();
				}catch(Exception e){}
			}
		}
	}

	/**
	 * Sets the open flag of top stage tstage_num, with the same return and closing behavior as
	 * clearTopStage.
	 */
	public boolean openTopStage(int tstage_num){
		SQLiteDatabase db=null;
		try{
			db=getWritableDatabase();
			db.execSQL("UPDATE TOPSTAGE SET ISOPEN = 1 WHERE NUM = ?",
					new String[]{Integer.toString(tstage_num)});
			if(db!=null){
				try{
					db.close();
				}catch(Exception e){}
			}
			return true;
		}catch(Exception e){
			if(db!=null){
				try{
					db.close();
				}catch(Exception e1){}
			}
			return false;
		}finally{
			if(db!=null){
				try{
					db.close();
				}catch(Exception e){}
			}
		}
	}
}
