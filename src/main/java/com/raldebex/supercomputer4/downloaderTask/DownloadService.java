/*
 * Downloads video files into the app's files directory, with one AsyncTask per list position, and
 * runs each start command as a pause/resume toggle for that position. A running task is paused by
 * cancelling it. A cancelled task is replaced by a fresh one, which resumes from its partial temp
 * file with an HTTP Range request. A task writes "temp<name><position>.mp4", renames it to the
 * plain name once the bytes reach the server's content length, and records it in SQLite. Progress
 * goes to a shared notification builder and to local broadcasts whose action depends on the video
 * type. The service stops itself when its task table empties.
 */
package com.raldebex.supercomputer4.downloaderTask;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.bean.ItemBean;
import com.raldebex.supercomputer4.helper.MySQLiteHelper;
import com.raldebex.supercomputer4.model.ResponseString;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

public class DownloadService extends Service {
    MySQLiteHelper mySQLiteHelper;
 /**
  * Bytes written so far for each file name, shared by all tasks and read back on every chunk.
  */
 Hashtable<String,Integer> filenamewithdownload;
    // Tasks by position; a cancelled task marks a paused download
    Hashtable<Integer, DownloadingTask> downloadingTaskHashtable;
    /**
     * One builder is used by every task, so each notify sets the title, text and progress again
     * before building.
     */
    public static NotificationCompat.Builder nbuilder;
    public static NotificationManager notificationManager;
    String TAG_NAME;
    /**
     * Position of the most recent progress update from any task.
     */
    long positionoff;
    /**
     * Taken from the latest start command and copied by each task when it is constructed.
     */
    String videoType;
    private String TAG = DownloadService.class.getSimpleName();

	@Override
	public void onCreate() {
        mySQLiteHelper=new MySQLiteHelper(this);
         // A new Service instance always has a null field here, so the table always starts empty.
         if(filenamewithdownload==null){
             filenamewithdownload=new Hashtable<>();
         }
        downloadingTaskHashtable=new Hashtable<>();

        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        nbuilder = new NotificationCompat.Builder(DownloadService.this);
        nbuilder.setSmallIcon(R.drawable.ic_notification);
        nbuilder.setOngoing(true);

	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent, and then nothing is started or
        // resumed.
        if(intent!=null){
        String url=intent.getStringExtra("url");
        // A missing position extra falls back to -1, which is still used as a table key.
        int position=intent.getIntExtra("position",-1);
        String videoname=intent.getStringExtra("videoname");
       this.videoType = intent.getStringExtra("Explainer");

            if (downloadingTaskHashtable.containsKey(position)){
                DownloadingTask downloadingTask= downloadingTaskHashtable.get(position);
                // A cancelled AsyncTask cannot run again, so resuming means a new task that
                // replaces the old one under the same position.
                if (downloadingTask.isCancelled()){
                    DownloadingTask resumedTask= new DownloadingTask();
                    downloadingTaskHashtable.put(position,resumedTask);
                    String[] params = new String[]{url, String.valueOf(position),videoname,intent.getStringExtra("itemName")};
                    // The thread pool lets several positions download at once instead of being
                    // queued one after another.
                    resumedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                    Log.d("Resume for",""+position);
                    }else{
                        notificationManager.cancel(intent.getStringExtra("itemName"), position);
                        // cancel(true) interrupts the thread, and the loop returns once it sees
                        // isCancelled. onCancelled then runs instead of onPostExecute, so the task
                        // stays in the table as the paused entry.
                        downloadingTask.cancel(true);
                    Log.d("Paused for",""+position);
                }
            }else{
                // Task arguments: url, position, video name, item name
                String[] params = new String[]{url, String.valueOf(position),videoname,intent.getStringExtra("itemName")};
                DownloadingTask downloadingTask= new DownloadingTask();
                downloadingTaskHashtable.put(position,downloadingTask);
                downloadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

               Log.d("started for",""+position);
            }


        }
        // Asks the system to recreate the service after it is killed, with no intent redelivered.
        return Service.START_STICKY;
    }

        @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // When the app is swiped away, every notification is cleared and the stop broadcast lets
        // listeners update.
        nbuilder.setOngoing(false);
        notificationManager.cancelAll();
        Intent intent= new Intent("com.android.ServiceStopped");
        sendBroadcast(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();

}



/**
 * Arguments are url, position, video name and item name. Each progress list holds percentage,
 * position, bytes so far, content length, file name and item name, in that order.
 */
public class DownloadingTask extends AsyncTask<String,ArrayList,ArrayList>{
      
	/**
	 * Last percentage reached; values below 100 mark the download as interrupted.
	 */
	long checkforDownload=0L;
        // The video type of the start command that made this task; a later start for another
        // type does not move this task's broadcasts to that type's action.
        String videoType=DownloadService.this.videoType;

        @Override
        protected ArrayList doInBackground(String... args) {
            Log.d(TAG,"doInBackground: "+args[0]);

            String filename=args[2];
            String  originalfilename=args[2];
            // This parse runs before the try, so a non-numeric position is not caught here.
            int trackpostion=Integer.valueOf(args[1]);
            // A service-wide field, overwritten by each task that starts.
            TAG_NAME=args[3];
            ArrayList arrayList=null;
            InputStream is = null;
            OutputStream os = null;

            try {



                String directory_to_save= getApplicationContext().getFilesDir() + File.separator+ ResponseString.DOWNLOAD_DIR;

                File root = null;
                root = new File(directory_to_save);
                if (!root.exists()) {
                    // mkdir creates only the last directory level.
                    root.mkdir();
                }

                System.out.println("Downloading: " + args[0]);

                URL url = new URL(args[0]);
                URLConnection conection = url.openConnection();
                conection.setConnectTimeout(30000);
                conection.setReadTimeout(30000);

                HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
                // Connecting, and each read, give up after 30 s of silence, so a stalled network
                // ends the task as interrupted instead of holding it forever.
                httpcon.setConnectTimeout(30000);
                httpcon.setReadTimeout(30000);
                // getContentLength returns -1 when the server sends no length.
                int length=conection.getContentLength();
                // Only the length is needed; the length request's connection is let go at once.
                ((HttpURLConnection) conection).disconnect();
                int totaldownload=0;
                // For file "a.mp4" at position 3, the temp file is "tempa.mp43.mp4".
                File checkfilepath=new File(root,"temp"+filename+trackpostion+".mp4");


                // Resume from the end of an existing partial file
                if (checkfilepath.exists()) {
                    totaldownload= (int) checkfilepath.length();
                    // A 500000-byte partial file sends "Range: bytes=500000-".
                    httpcon.setRequestProperty("Range", "bytes=" + checkfilepath.length() + "-");
                } else {

                    httpcon.setRequestProperty("Range", "bytes=" +totaldownload + "-");
                }

                // A name seen earlier in this service instance gets the partial file's length; a
                // name seen for the first time gets 0.
                if(filenamewithdownload.containsKey(filename)){
                    filenamewithdownload.put(filename,(int)checkfilepath.length());
                    // The bytes we have transferred so far
                }else{
                    filenamewithdownload.put(filename,0);
                }

                httpcon.connect();
                // A server that ignores the Range header sends the whole file (200, not 206), so
                // it is written from the start instead of after the partial bytes.
                if (httpcon.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    totaldownload = 0;
                }
                 is = new BufferedInputStream(httpcon.getInputStream(),65536);

                // Zero bytes kept (none on disk, or a whole-file reply) creates or truncates the
                // temp file; otherwise new data is appended after the existing bytes.
                if (totaldownload == 0) {
                    os = new FileOutputStream(new File(root,"temp"+filename+trackpostion+".mp4"));
                } else {
                    os = new FileOutputStream(new File(root,"temp"+filename+trackpostion+".mp4"), true);
                }
                byte data[] = new byte[1024];
                long total = 0;
                int bytesRead;
                long download_percentage_old=0;
                long download_percentage_new=0;
                long totaldownloded=0;
                while (true) {
                    // Cancellation is checked after every read of up to 1024 bytes. Both end of
                    // stream and pause return the last published progress list.
                    bytesRead = is.read(data);
                    if (bytesRead == -1 || isCancelled()) {
                        os.close();
                        is.close();
                        return arrayList;
                    }

                    total += bytesRead;


                    os.write(data, 0, bytesRead);
                    // A nonzero entry adds the resumed offset. With length 1000000, offset 500000
                    // and 10240 new bytes, the progress is 510240 bytes and (510240 × 100) /
                    // 1000000 = 51 percent.
                    if (filenamewithdownload.get(filename)!=0){
                        Log.d("totaldownload",""+totaldownload);
                         totaldownloded=total+totaldownload;
                        filenamewithdownload.put(filename,(int)totaldownloded);

                           download_percentage_new=(((total+totaldownload) * 100) / length);
                    }else{

                        totaldownloded=total;
                        download_percentage_new=totaldownloded*100/length;
                        filenamewithdownload.put(filename,(int)totaldownloded);
                    }


                    // Completion is when the recorded byte count equals the content length; the
                    // temp file is then renamed to the plain file name.
                    if (filenamewithdownload.get(filename)==length){
                        File oldfile=new File(root,"temp"+filename+trackpostion+".mp4");
                        oldfile.renameTo(new File(root,filename));

                        try {

                            SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
                            //check for table
                            boolean isTableExists = mySQLiteHelper.tableExists(db, "tableVideos");
                            if (isTableExists) {
                                Log.d("table_msg", "Video"+" table exists");
                                //delete the entry if already exists
                                mySQLiteHelper.deleteVideo(filename);
                                Log.d("table_msg", "Video"+" deleted"+": "+filename);
                            } else {
                                Log.d("table_msg", "Video"+" table not exists");
                            }
                        }catch (Exception e){
                            e.getMessage();
                        }


                        // The saved row pairs the item name with the final file name.
                        ItemBean notification = new ItemBean();
                        notification.setItemName(args[3]);
                        notification.setFileName(filename);
                        mySQLiteHelper.addVideos(notification);// save to database


                    }

                    checkforDownload=download_percentage_new;

                    Log.d("downloadperce","position "+ trackpostion + "downloaded "+ download_percentage_new);
                    // Progress is published only for 1 to 100 percent and only when the value
                    // changes, so at most about 100 updates are posted per download.
                    if(download_percentage_new<=100&&download_percentage_new>0){
                       

                        if(download_percentage_old!=download_percentage_new) {

                            download_percentage_old = download_percentage_new;
                            arrayList=new ArrayList();
                            arrayList.add(download_percentage_old);
                            arrayList.add((long)trackpostion);
                            arrayList.add(totaldownloded);
                            arrayList.add((long)length);
                            arrayList.add(originalfilename);
                            arrayList.add(args[3]);

                            publishProgress(arrayList);
                        }
                    }


                    

                }

            } catch (Exception e) {

                Log.e("Error: ", String.valueOf(e.getMessage()));
                // A failed read or write closes the streams the loop would have closed.
                try {
                    if (os != null) os.close();
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
            }

            // Reached only through the catch, because the loop's own exits return. A failure below
            // 100 percent sends an interrupted broadcast carrying the position, on the action
            // chosen by video type.
            if (checkforDownload<100){
                if (videoType.equals(getApplicationContext().getResources().getString(R.string.explainer_video))){
                    Intent intent = new Intent("com.raldebex.supercomputer4.multiDownloader.demo:action_download_broad_caste");
                    intent.putExtra("ifInterrupted",true);
                    intent.putExtra("position",trackpostion);
                    LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
                }else{
                    Intent intent = new Intent("com.raldebex.supercomputer4.multiDownloader.demo:action_download_broad_cast");
                    intent.putExtra("ifInterrupted",true);
                    intent.putExtra("position",trackpostion);
                    LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
                }

            }


            return arrayList;
        }

        @Override
        protected void onProgressUpdate(final ArrayList... progress) {
            super.onProgressUpdate(progress);
            long percentage= (long) progress[0].get(0);
            long position= (long) progress[0].get(1);
           // Recorded on the service so the latest active position is known outside the task.
           DownloadService.this.positionoff= (long) progress[0].get(1);
            nbuilder.setContentText("Download in progress...");
            nbuilder.setProgress(100, (int)percentage, false);
            nbuilder.setContentTitle((String) progress[0].get(5));
            // The item name as tag and the position as id keep each download's notification
            // separate.
            notificationManager.notify((String) progress[0].get(5),(int)position, nbuilder.build());

           Intent intent;
            if (videoType.equals(getApplicationContext().getResources().getString(R.string.explainer_video))){
                intent = new Intent("com.raldebex.supercomputer4.multiDownloader.demo:action_download_broad_caste");
            }else{
                intent = new Intent("com.raldebex.supercomputer4.multiDownloader.demo:action_download_broad_cast");
            }
            // Extras carry percentage, position, bytes so far and content length, all as longs.
            intent.putExtra("percentage", (long) progress[0].get(0));
            intent.putExtra("position",(long) progress[0].get(1));
            intent.putExtra("progressivedownload", (long) progress[0].get(2));
            intent.putExtra("totaldownload", (long) progress[0].get(3));
            LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
            
        }

        @Override
	    protected void onCancelled(ArrayList result) {
           
        	// Runs after a pause. The task is left in the table so the next start command for its
        	// position resumes it.
        	super.onCancelled(result);
        }

    @Override
    protected void onPostExecute(ArrayList result) {
        Log.d(TAG,"onPostExecute");

        // The ended task leaves the table, and the service stops only when no other position's
        // task (running or paused) is left in it.
        downloadingTaskHashtable.values().remove(this);
        if (downloadingTaskHashtable.isEmpty()) {
            stopSelf();
        }
        // Null when no progress was ever published, so no final notification is shown.
        if (result == null) {
            return;
        }
        long postion = (long) result.get(1);
        notificationManager.cancel((String) result.get(5),(int)postion);

        nbuilder.setProgress(0, 0, false);
        nbuilder.setOngoing(false);
        // The final text follows the last percentage reached: 100 or more is complete, anything
        // lower is interrupted.
        if (checkforDownload>=100){
            nbuilder.setContentText("Download Complete");
        }else{
            nbuilder.setContentText("Download Interrupted");
        }


        notificationManager.notify((String) result.get(5),(int)postion, nbuilder.build());

    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
    }



}
