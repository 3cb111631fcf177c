/*
 * Helpers that write strings and logcat output to files; the methods share no state and may be
 * called in any order. doWritting replaces an app-private internal file with a string.
 * setupLogcatOutput starts a logcat process that keeps writing error lines to a file under shared
 * external storage. setupLogcatOutputNonAndroidX and writeLogcatToExternalStorage each read one
 * dump of the log buffer and copy filtered lines to a file, the latter only after a
 * write-permission check.
 */
package com.beldalia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class LogWritter {
    private static final String LOGCAT_TAG = "LogcatErrorWriter";
    /**
     * Passed to requestPermissions; the activity's permission-result callback receives this same
     * code.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;
    
                               
    private static final String LOG_FILE_NAME = "logcat.txt";
    private static final String LOGCAT_COMMAND = "logcat -d";
    
   	public static void doWritting(Context mCtx, String fileName, String data) {
 	   
 	 
 	  	  		 // MODE_PRIVATE replaces any earlier content of the file rather than appending.
 	  	  		 try (FileOutputStream outputStream = mCtx.openFileOutput(fileName, Context.MODE_PRIVATE)) {
 	    	 	      // getBytes() uses the platform default charset; the stream is closed even if the
 	    	 	      // write fails.
 	    	 	      outputStream.write(data.getBytes());
 	    	 		  // Toast needs a thread with a Looper, so this is meant for the main thread.
 	    	 		  Toast.makeText(mCtx,"File is written",Toast.LENGTH_SHORT).show();
 	    		 } catch (IOException e) {
 	    	 	      // A write failure is only printed; the caller gets no signal.
 	    	 	      e.printStackTrace();
 	    	 	 }

   }
   
   public static void setupLogcatOutput() {
        
	   try {
        
		   // Builds the path on shared external storage, e.g. a root of /storage/emulated/0 gives
		   // /storage/emulated/0/logs.
		   String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "logs";
		   File logDirectory = new File(dir);
		   logDirectory.mkdirs();
		   		  Log.d("dir = ", dir);
		   File logFile = new File(logDirectory, LOG_FILE_NAME);
		   if (!logFile.exists()) {
		     
		     // Returns false if the file already exists, which the check above avoids; the result
		     // is not used.
		     logFile.createNewFile();
		   }
		   
		   // -f makes logcat append to the file itself; *:E keeps only error priority and above.
		   String command = "logcat -f " + logFile.getAbsolutePath() + " *:E";
		   // exec returns at once and the logcat process keeps running, so each call starts one
		   // more writer to the same file.
		   Runtime.getRuntime().exec(command);

       } catch (IOException e) {
		   	Log.e("LogcatFileManager", "Error setting up logcat output", e);
	   }
   }
   
   public static void setupLogcatOutputNonAndroidX() {
	   
	   	String path = "/storage/emulated/0/logs/logcat.txt";
 	  	File logFile ;
 	  	logFile =	new File(path);
 	  	FileWriter fstream;
	try {
		logFile.getParentFile().mkdirs();
		// FileWriter without an append flag empties the file first, so each call holds only the
		// latest dump.
		fstream = new FileWriter(logFile);
	  	
 	  	// -d dumps the current buffer and exits, which lets the read loop reach end of stream.
 	  	ProcessBuilder processBuilder = new ProcessBuilder("logcat","-d");
 	   Process process = processBuilder.start();
 	   BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
           
           String line;
           while ((line = reader.readLine()) != null) {
               // Keep error lines that don't come from androidx
	   		   if(line.contains("E/") && !line.contains("androidx.")) {
               fstream.write(line + "\n");
	   		   }
               
           }
 	  	  		 
				reader.close();
               fstream.close();
		   Log.e("setupLogcat", "Error setting up logcat output");
	    }catch (IOException e) {
		   	Log.e("ERRLogcat", "Error setting up logcat output", e);
	   }
   }
   
    public static void writeLogcatToExternalStorage(Context mCtx, String relativePath, Activity act) {
	        
	   if (ActivityCompat.checkSelfPermission(mCtx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
	            
           File file = new File(getExternalFilePath(mCtx, relativePath));
           file.getParentFile().mkdirs(); // Ensure directory exists
	            
	            try {
	                // With -d the process ends after the dump, so readLine returns null once the
	                // buffer is read.
	                Process process = Runtime.getRuntime().exec(LOGCAT_COMMAND);
	                // The process's standard input is never written; it is only closed below.
	                OutputStream os = process.getOutputStream();
	                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
	                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
	                
	                String line;
	                while ((line = reader.readLine()) != null) {
	                    // Keep only lines mentioning the app's package
	                    if (line.contains("com.beldalia")) {
	                        writer.write(line + "\n");
	                    }
	                }

	                os.close();
	                reader.close();
	                writer.close();
	                Log.d(LOGCAT_TAG, "Logcat written to " + file.getAbsolutePath());
        } catch (IOException e) {
	                e.printStackTrace();
	            }
        } else {
	            // Request permission if not granted
	            ActivityCompat.requestPermissions(act,
	                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
	        }
	    }
    private static String getExternalFilePath(Context mCtx, String relativePath) {
	        File externalDir = mCtx.getExternalFilesDir(null); // App-specific external directory
	        // relativePath may name subfolders; the caller creates them with mkdirs before opening
	        // the file.
	        return externalDir.getAbsolutePath() + File.separator + relativePath;
	    }
  
}
