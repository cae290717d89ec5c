/*
 * Installs a database file shipped in the app's assets into the app's databases directory and
 * exposes read queries on it. initialize() copies the asset when no file exists, then opens the
 * database through SQLiteOpenHelper so that a stored version below DB_VERSION triggers onUpgrade.
 * onUpgrade flags the file, which is then deleted and copied fresh from the asset. rawQuery opens
 * a readable connection on each call, and close() releases both the directly opened handle and the
 * helper's own.
 */
package com.galvano.platform.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class SQLiteHelper extends SQLiteOpenHelper
{
	private static final String TAG = JoypleUtil.GetClassTagName(SQLiteHelper.class);
    /**
     * Raising this makes installs whose stored version is lower copy the asset again on the next
     * initialize().
     */
    private static final int DB_VERSION = 33;

    /**
     * Static, so every helper shares the path and name set by the most recently constructed
     * instance.
     */
    private static String 	DB_PATH = "";
    private static String 	DB_NAME = "";

    private boolean	mbIsUpdated	    = false;
    
    private SQLiteDatabase 	mDataBase;
    private final Context 	mContext;

    public SQLiteHelper(Context context, String databaseName) 
    {
        super(context, databaseName, null, DB_VERSION);
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        mContext = context;
        DB_NAME = databaseName;
    }
    
    private void copyDataBase()
    {
    	File databaseFile = new File(DB_PATH + DB_NAME);
    	if(false == databaseFile.exists())
    	{
    		JoypleLogger.d(TAG + "createDatabase database create.");

            // Opening through the helper makes sure the target location exists before the asset
            // copy below overwrites the file.
            this.getReadableDatabase();
            this.close();

            String outFileName = DB_PATH + DB_NAME;
            try
            {
                InputStream myInput = mContext.getAssets().open(DB_NAME);
                OutputStream myOutput = new FileOutputStream(outFileName);

                // Copies in 1024-byte chunks; an IOException is only logged, so initialize()
                // carries on with whatever file is present.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0)
                {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();
            }
            catch (IOException e)
            {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                JoypleLogger.d(TAG + "copyDataBase IOException:::"+ exceptionAsString);
            }
    	}
    }

    private boolean openDataBase()
    {
        String myPath = DB_PATH + DB_NAME;
        JoypleLogger.d(TAG + "openDataBase DB path:::" + myPath);

        mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        return mDataBase != null;
    }

    private void updateDataBase()
    {
    	// Opening here lets SQLiteOpenHelper compare the stored version with DB_VERSION and call
    	// onUpgrade, the only place mbIsUpdated is set.
    	this.getReadableDatabase();
        this.close();
    	
    	if(mbIsUpdated)
    	{
    		JoypleLogger.d(TAG + "createDatabase database update.");
    		File databaseFile = new File(DB_PATH + DB_NAME);
    		if(databaseFile.exists())
    			databaseFile.delete();

            copyDataBase();
            
            mbIsUpdated = false;
    	}
    }

    @Override
    public synchronized void close()
    {
        if(mDataBase != null)
        {
            mDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    	JoypleLogger.d(TAG + " onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	if (newVersion > oldVersion) 
    	{
    		JoypleLogger.d(TAG + "dbChanged. oldVersion : " + oldVersion + ", newVersion : " + newVersion);
    		mbIsUpdated = true;
    	}
    }

    public void initialize()
    {
        copyDataBase();
        updateDataBase();

        // Opens the file directly with NO_LOCALIZED_COLLATORS and closes it straight away; queries
        // later open their own connection through rawQuery.
        openDataBase();
        close();
    }
    
    public Cursor rawQuery(String query, String[] param)
    {
    	// The returned cursor depends on this connection, so callers must finish with the cursor
    	// before calling close().
    	mDataBase = this.getReadableDatabase();
        return mDataBase.rawQuery(query, param);
    }
}
