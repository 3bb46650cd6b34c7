package com.kb4399.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Static helpers that report copy and unzip progress to the handler given to init; init must run
 * before apk2SDCard or unZip, since both send messages to that handler unconditionally.
 */
public class FileUtil {
	
	/**  Total size / count message */
	private static final int MSG_SET_MAX = 0;
	/**  Update progress bar message */
	private static final int MSG_COPY_UPDATE_PB = 2;
	/**  Unzip progress message */
	private static final int MSG_UNZIP_UPDATE_PB = 3;
	/**  Handler */
	private static Handler mHandler;
	
	/**
	 * Initialize
	 * @param h handler receiving progress messages
	 */
	public static void init(Handler h) {
		mHandler = h;
	}
	
	/**
	 *
	 * Apk is copied to the SDCard specified path
	 * @param apkStream apk input stream
	 * @param destPath storage path
	 * @param apksize apk file size
	 * @throws IOException if the file can't be created or the copy fails
	 */
	public static void apk2SDCard(InputStream apkStream, String destPath,int apksize) throws IOException { 
		File apkFile = new File(destPath);
		if (apkFile.exists()){
			// Any existing file at destPath is replaced, never appended to.
			apkFile.delete();//First destroy
		}
		try {
			apkFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			// If the file cannot be created nothing is copied, no progress message is sent and the
			// caller gets the error.
			throw e;
		}
        BufferedInputStream bis = null; 
        BufferedOutputStream bos = null; 
        try {
        	// The timestamp is only logged; it plays no part in the copy.
        	Time t = new Time("GMT+8"); 
    		t.setToNow();
 
    		int minute = t.minute; 
    		int hour = t.hour; 
    		int second = t.second; 
    		Log.d("hhhhhhhhhhhhhhhhhhhhstart",hour+"时 "+minute+"分 "+second+"秒");
    		// MSG_SET_MAX goes out before any bytes are read, so the receiver can size its
    		// progress bar; arg1 is the caller's apksize, not a measured length.
    		Message message = Message.obtain();
    		message.what = MSG_SET_MAX;
    		message.arg1 = apksize;
    		mHandler.sendMessage(message);
    		// Running total of bytes written; each 50 KB chunk adds its length, e.g. two full
    		// reads and one of 1,000 bytes give 51,200, 102,400, then 103,400.
    		int filesize = 0;
            bis = new BufferedInputStream(apkStream); 
            bos = new BufferedOutputStream(new FileOutputStream(apkFile)); 
            byte[] buf = new byte[1024*50]; 
            int c = 0;
            while ((c = bis.read(buf)) != -1) {
            	bos.write(buf, 0, c);
            	
            	// The message sent after each chunk holds the cumulative byte count, not the chunk
            	// size.
            	filesize = filesize + c;
        		message = Message.obtain();
        		message.what = MSG_COPY_UPDATE_PB;
        		message.arg1 = filesize;
        		mHandler.sendMessage(message);
            	
            } 
            bos.flush();
        } catch (IOException e) {  
			// A read or write failure ends the copy and goes to the caller, so the partial file
			// isn't taken as copied; the streams are still closed below.
			e.printStackTrace();  
			throw e;
        } finally { 
        	try {
        		if (bis != null){
        			bis.close(); 
        		}
        		if (bos != null)
        			bos.close(); 
        	 
			} catch (IOException e) { 
				e.printStackTrace();  
			} 
        } 
	}	
	
	/**
	 * 
	 * Decompression File *.zip
	 * @param zippath Folder to be decompressed zip files storage path
	 * @param unzippath Decompressed to the path on the SDCard
	 * @throws IOException if the zip file can't be opened
	 */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public static void unZip(String zippath,String unzippath) throws IOException {
		
		File desdir = new File(unzippath);
		if (!desdir.exists()) {
			desdir.mkdirs();
		}
		
		File zipfile = new File(zippath);
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipfile);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		
		//Obtain all files in the decompression file directory entry
		Enumeration entries = zf.entries();
		// MSG_SET_MAX carries the entry count here, not a byte size, so the receiver's maximum
		// depends on which method sent it.
		int count = zf.size();
		Message message = Message.obtain();
		message.what = MSG_SET_MAX;
		message.arg1 = count;
		mHandler.sendMessage(message);
		//Decompression into the specified path need to get an absolute address
		String absUnzipPath = desdir.getAbsolutePath();
		int unzipcount = 0;
		while(entries.hasMoreElements()){
			
			ZipEntry zipEntry = (ZipEntry)entries.nextElement();
			unzipEachFile(zf,zipEntry,absUnzipPath);
			
			// arg1 is the number of entries handled so far, directories and skipped entries
			// included, so it reaches count at the end.
			unzipcount++;
			message = Message.obtain();
			message.what = MSG_UNZIP_UPDATE_PB;
			message.arg1 = unzipcount;
			mHandler.sendMessage(message);
		}	
		zf.close();
	}
	
	/**
	 * Decompression into a separate file
	 * @param zipFile zip file being extracted
	 * @param zipEntry entry to extract
	 * @param unzippath Unzip file storage path of a single
	 */
	private static void unzipEachFile(ZipFile zipFile,ZipEntry zipEntry,String unzippath){
		
		//Decompression buffer
		byte[] buffer = new byte[1024];
		
		String entryName = zipEntry.getName();

		//Entries resolving outside the target folder are not extracted
		if (!isInsideDir(new File(unzippath), new File(unzippath+File.separator+entryName))) {
			Log.w("FileUtil", "Skipping zip entry outside target folder: " + entryName);
			return;
		}

		String fileName = entryName;		
		String dirName = "";
		
		
		//Directory entry
		if(zipEntry.isDirectory()){
			
			//Create a folder
			File tempDir = new File(unzippath+File.separator+entryName);
			if (!tempDir.exists()){
				tempDir.mkdirs();
			}
		} else {
	        //Split into directory and file name
	        int ipos = entryName.lastIndexOf(File.separator);  
	        // The split uses File.separator, so on Android "/" entry names get their parent
	        // folders created first.
	        if (ipos != -1) { 
	        	//Folder mode
	            fileName = entryName.substring(ipos,entryName.length());  
	            dirName = entryName.substring(0,ipos);
	            
				File tempDir = new File(unzippath+File.separator+dirName);
				if (!tempDir.exists()){
					tempDir.mkdirs();
				}
	        }	
	        //Decompression
	        String filePath = unzippath+File.separator+dirName+fileName;
			File tempFile = new File(filePath);
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = zipFile.getInputStream(zipEntry);
				if (!tempFile.exists()){
					tempFile.createNewFile();
				}					
			    fos = new FileOutputStream(tempFile);
	            int len =0;
	            while ((len = is.read(buffer)) > 0) {
	                fos.write(buffer, 0, len);
	            } 
	        } catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// is or fos stays null if getInputStream or the FileOutputStream threw
					if (is != null)
						is.close();
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}		
		}
	
	}
	
	/**
	 * Whether a file lies within a folder once both paths are resolved
	 * @param dir folder
	 * @param file file to check
	 * @return true if file is dir or lies below it
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			// Canonical paths can fail on I/O errors; that case counts as outside, so the entry is
			// skipped.
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator keeps a sibling such as "/a/bc" from matching the base
			// "/a/b".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 *
	 * Get storage path
	 * @return external storage path if mounted, otherwise the data directory path
	 */
	public static String getSDcardPath() {
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))?(Environment.getExternalStorageDirectory().getAbsolutePath()):Environment.getDataDirectory().getAbsolutePath();
	}
}
