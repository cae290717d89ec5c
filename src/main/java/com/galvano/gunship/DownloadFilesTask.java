/*
 * Downloads the main expansion .obb file into the app's obb folder under external storage, or
 * under the system root directory when external storage is not mounted, and resumes from the
 * length already on disk. createFolder sets version, fileName and filePath, and the other methods
 * need these first; s3eApkExpansionFileNeedDownloadMainObb calls it when fileName is still null.
 * That method compares the on-disk length against a fixed byte size and answers "1" (download) or
 * "0" (done). startDownload runs the task, onPreExecute takes a wake lock that doInBackground
 * releases, and results reach native code through the three native callbacks.
 */
package com.galvano.gunship;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

class DownloadFilesTask extends AsyncTask<String, String, Long> {
	private Context context;
	private String fileName;
	/**
	 * Folder path with a trailing slash, set by createFolder; null until then.
	 */
	public String filePath;
	private File outputFile = null; // 다운로드 받을파일
	private int version;
	/**
	 * Bytes still missing, set by isContinueDownload; a file of 84,000,000 bytes leaves 398,517,
	 * and a larger file makes it negative.
	 */
	public long remainFileSize = 0; // 남은 용량

	
	static final String TAG = "GUNSHIP DOWNLOADTASK";

	private PowerManager.WakeLock mWakeLock;
	private PackageInfo info;

	/**
	 * Implemented in native code and called from the worker thread for each chunk read.
	 */
	public static native void native_DownloadingUpdate(DownloadingInfo update);

	public static native void native_DownloadingComplete();

	public static native void native_DownloadingFailed(FailedInfo failed);

	public enum Type {
		/**
		 * Only ordinals are sent to native code, so FAIL goes out as 2 and reordering these values
		 * changes what native code receives.
		 */
		NONE, COMPELETE, FAIL
	}

	public class DownloadingInfo {
		public long mOverallTotal;
		public long mOverallProgress;
		public long mTimeRemaining;
		public float mCurrentSpeed;
	}

	public class FailedInfo {
		public String mTextError;
		public int mNewState;
	}

	public DownloadFilesTask(Context c, PackageInfo in) {
		context = c;
		info = in;
	}

	/**
	 * 다운로드 받기전 폴더를 만들어야함로
	 */
	public void createFolder() {
		File destDir = null;
		String state = Environment.getExternalStorageState();
		// doInBackground rebuilds the file name from this value, so createFolder must run before
		// the task executes.
		version = info.versionCode;
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			destDir = Environment.getRootDirectory();
		} else {
			destDir = Environment.getExternalStorageDirectory();
		}
		String Root_Path = destDir.getAbsolutePath() + "/Android/obb/"
				+ context.getPackageName() + "/";
		File Main_Path = new File(Root_Path);
		if (!Main_Path.exists()) {
			Main_Path.mkdirs();
		}
		outputFile = null;
		// With versionCode 12 and package p, the name is main.12.p.obb.
		fileName = "main." + version + "." + context.getPackageName() + ".obb";
		filePath = Root_Path;
	}

    /**
     * Returns true while the file is shorter than the fixed size; false creates the file first;
     * any exception is logged and also yields true, so callers then treat the download as still
     * needed.
     */
    public boolean isContinueDownload(boolean forCheck)  {
    	// 가지고 있는 용량보다 적은지 체크
	    long nSize = 0;
	    RandomAccessFile oSaveFile = null;
        try {  
            File file = new File(filePath, fileName);  
            if ( !forCheck )   
                file.createNewFile(); 
            oSaveFile = new RandomAccessFile(file.getAbsolutePath(), "rw");  
            nSize = oSaveFile.length();
            oSaveFile.close();
            
            remainFileSize = 84398517L - nSize;
            
            if ( nSize < 84398517L )
            	return true;  
            else
            	return false;
        } catch (Exception e) {  
            Log.e("Error: ", e.getMessage());  
        } finally {  
            if (oSaveFile != null)  
                try {  
                	oSaveFile.close();  
                } catch (IOException e) {  
                }  
        }
        
        return true; 
	}

    @Override 
    public void onCancelled ()  
    {  
    	super.onCancelled(); 
    	Type newstate = Type.FAIL;
        FailedInfo broadFail = new FailedInfo();
        broadFail.mNewState = newstate.ordinal();
        broadFail.mTextError = "on cancel";
        // 다운로드 실패  
    	native_DownloadingFailed( broadFail );
    } 
	
	// 작업시작...
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// prevent CPU from going off
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Partial lock keeps the CPU running while the screen may turn off; only doInBackground's
		// finally block releases it.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
				.getName());
		mWakeLock.acquire();
	}

	public String s3eApkExpansionFileNeedDownloadMainObb() {
		// the launcher skips the permission chain that ends in createFolder
		if (fileName == null) createFolder();
		File eFile = new File(filePath, fileName);
		if (eFile.exists()) { // 조인 파일이 있는지 확인
			// 진행되다 멈춘 파일이 있는지 확인
			if (isContinueDownload(true)) { // 이어서 할것이 있다.
				return "1"; // 다운로드 해야함
			} else { // 이어서 할것이 없다.
				// 다운로드 완료
				return "0"; // 다운로드 안해도됨
			}
		} else {
			// 빈 파일을 만든다
			isContinueDownload(false);
			return "1"; // 다운로드 해야함
		}
	}

	public void startDownload() {
		// The server comes from the gunship.server system property, with a default; fileName must
		// already be set or the path ends in "null".
		this.execute(System.getProperty("gunship.server", "https://cdn.download.example") + "/" + fileName);
	}


	// 실제 작업을 처리하는 부분...
	@Override
	public Long doInBackground(String... sUrl) {
		InputStream input = null;
		RandomAccessFile oSaveFile = null;
		long output = -1;

		try {
			Thread.sleep(1000);
			URL url = new URL(sUrl[0]);

			outputFile = new File(filePath, "main." + version + "."
					+ context.getPackageName() + ".obb");
			if (!outputFile.exists())
				outputFile.createNewFile();
			oSaveFile = new RandomAccessFile(outputFile.getAbsolutePath(), "rw");

			// The current length is the resume offset, and seeking there makes every write append
			// after the bytes already saved.
			long nPos = oSaveFile.length();
			oSaveFile.seek(nPos); // 이미 받은 부분 다음부터 받을 수 있게 옮긴다.

			URLConnection connection = url.openConnection();
			connection.setRequestProperty("Accept-Ranges", "bytes"); // 이어받기용
																		// 헤더
																		// 추가
			connection.setRequestProperty("Range", "bytes=" + nPos + "-");
			// Connect and read each time out after 2 seconds, and a timeout lands in the catch
			// block.
			connection.setConnectTimeout(2000);
			connection.setReadTimeout(2000);
			connection.connect();
			
			// Expected full size is bytes on disk plus the length the server reports, e.g. 1000 +
			// 5000 = 6000; an unknown length (-1) gives 999, so no progress is sent.
			long m_currentContentLength = nPos
					+ (long) connection.getContentLength();

			input = connection.getInputStream();

			byte data[] = new byte[1024];

			// Starting from nPos makes progress cover the whole file, not just this session.
			long total = nPos;
			int count;

			while ((count = input.read(data)) != -1) {
				if (isCancelled()) {
					input.close();
					// When cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
					// this value is not checked there.
					return -1L;
				}
				total += count;
				if (nPos < m_currentContentLength) {
					// 시간정보
					DownloadingInfo broadInfo = new DownloadingInfo();
					broadInfo.mOverallTotal = m_currentContentLength;
					broadInfo.mOverallProgress = total;
					broadInfo.mTimeRemaining = 0;
					broadInfo.mCurrentSpeed = 0;
					// 현재 진행률을 표시한다.
					native_DownloadingUpdate(broadInfo);
				}
				oSaveFile.write(data, 0, count);

			}
			oSaveFile.close();
			input.close();
			// 끝까지 받은 뒤에만 받은 크기를 돌려준다
			output = total;
			
		} catch (Exception e) {
			// output stays -1, so onPostExecute reports failure; the toast text is the
			// state_failed string resource looked up by name.
			Log.e("Error: ", e.getMessage());
			publishProgress("Error : "
					+ context.getResources().getString(
							context.getResources().getIdentifier(
									"state_failed", "string",
									context.getPackageName())));
		} finally {
			
			if (oSaveFile != null)
				try {
					oSaveFile.close();
				} catch (IOException ignored) {
				}
			if (input != null)
				try {
					input.close();
				} catch (IOException ignored) {
				}
			mWakeLock.release();
		}
		return output;
	}

	// 작업 중 프로그래스 이벤트 처리부분...
	@Override
	public void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);
		Toast.makeText(context, progress[0], Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPostExecute(Long result) {
		super.onPostExecute(result);

		// A full read returns the total file length, so any positive value counts as success; -1
		// from errors and 0 from an empty read both report failure.
		if (result > 0) {
			// 다운로드 완료
			native_DownloadingComplete();

		} else {
			Type newstate = Type.FAIL;
			FailedInfo broadFail = new FailedInfo();
			broadFail.mNewState = newstate.ordinal();
			broadFail.mTextError = "size 0";
			// 다운로드 실패
			native_DownloadingFailed(broadFail);
		}
	}
}
