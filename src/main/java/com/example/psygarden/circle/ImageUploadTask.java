/*
 * Uploads image files to a URL as a multipart POST from an AsyncTask and reports progress and the
 * parsed reply to an UploadListener. doInBackground calls runUpload, which calls upload; upload
 * first swaps files over 1 MB for downscaled copies, streams each file as an "img" part while
 * publishing percent progress, then reads the reply. onPostExecute hands that reply string to
 * handleResponse, which parses it in full or simplified form.
 */
package com.example.psygarden.circle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.example.psygarden.bean.CircleUploadResponse;
import com.example.psygarden.bean.CircleUploadResponseSimpe;
import com.example.psygarden.utils.ImageUtils;
import com.example.psygarden.utils.JsonUtils;
import com.callatra.ProjectApp;
import com.callatra.common.ImageFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class ImageUploadTask extends AsyncTask {
    private String url;
    /**
     * Keys become the uploaded filename of each part; upload may replace the values with
     * compressed copies, changing the caller's map.
     */
    private Map<String, File> files;
    private UploadListener listener;

    public ImageUploadTask(String url, Map<String, File> files, UploadListener listener) {
        this.url = url;
        this.files = files;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Object[] params) {
        // Runs on the background thread; the params passed to execute are ignored.
        return runUpload();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        notifyProgress((Integer[]) values);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResponse((String) result);
    }

    protected String runUpload(Void... params)  {
        String result = null;
        try {
            // An IOException from any step is logged and swallowed, leaving result null so
            // handleResponse reports failure.
            result = upload(url,files);
        } catch (IOException e) {
            ImageUtils.logError(String.valueOf(e.getMessage()));
        }
        return result;
    }

    protected void notifyProgress(Integer... values){
        super.onProgressUpdate(values);
        if (listener != null) {
            // Only the first value is used, a percentage from 0 to 100 of the current file.
            listener.onProgress(values[0]);
        }
    }

    protected void handleResponse(String result){
        super.onPostExecute(result);
        // Null or empty replies, including the empty string upload returns when it reads no body,
        // go straight to onFailure.
        if (!TextUtils.isEmpty(result)) {
            try {
                CircleUploadResponse uploadResponse= JsonUtils.fromJson(result,CircleUploadResponse.class);
                if (listener != null) {
                    listener.onSuccess(uploadResponse);
                }
            } catch (Exception e) {
                // 按完整格式解析失败时，按简化格式解析
                try {
                    // The simplified reply carries only a URL, which is copied into the image
                    // field of a new full response so listeners handle one type.
                    CircleUploadResponseSimpe uploadResponse= JsonUtils.fromJson(result,CircleUploadResponseSimpe.class);
                    CircleUploadResponse uploadResponseFull = new CircleUploadResponse();
                    uploadResponseFull.getData().setImg(uploadResponse.getUrl());
                    if (listener != null) {
                        listener.onSuccess(uploadResponseFull);
                    }
                } catch (Exception e1) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }


    private Bitmap compressBitmap(String path){
        BitmapFactory.Options opt= new BitmapFactory.Options();
        // The first decode reads only the dimensions into outWidth and outHeight without
        // allocating pixels.
        opt.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(path, opt);
        opt.inJustDecodeBounds=false;
        int w=opt.outWidth;
        int h=opt.outHeight;
        float hh=800f;
        float ww=480f;
        int size=1;
        // Scales by the longer side against 480 wide or 800 tall; e.g. 1920x1080 gives
        // (int)(1920/480)=4, while a square image matches neither branch and keeps size 1.
        if(w>h&&w>ww){
            size=(int)(opt.outWidth/ww);
        }else if(w<h&&h>hh){
            size=(int)(opt.outHeight/hh);
        }
        if(size<=0)size=1;
        // The decoder rounds inSampleSize down to a power of two, so a size of 3 decodes at half
        // scale.
        opt.inSampleSize=size;
        opt.inPreferredConfig= Bitmap.Config.ARGB_8888;
        opt.inPurgeable=true;
        opt.inInputShareable=true;
        Bitmap bitmap= BitmapFactory.decodeFile(path, opt);
        return bitmap;
    }

    public interface UploadListener {
        void onSuccess(CircleUploadResponse response);
        void onFailure();
        void onProgress(int percent);
    }

    public String upload(String actionUrl,Map<String, File> files) throws IOException {
        int index=0;
        for (Map.Entry<String,File> entry:files.entrySet()){
            // Files over 1 MB (1048576 bytes) are decoded at reduced size and saved as
            // circle_img0.jpg, circle_img1.jpg and so on in external storage, and the returned
            // path replaces the entry under the same key.
            if(entry.getValue().length()>1024*1024*1f){
                Bitmap bitmap=compressBitmap(entry.getValue().getAbsolutePath());
                String newPath=ImageFileUtil.saveBitmap(bitmap, new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/circle_img"+(index++)+".jpg"));
                files.put(entry.getKey(),new File(newPath));
            }
        }


        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--",LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";   // 内容类型
        URL uri = new URL(actionUrl);
        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
        StringBuilder sb ;
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        String params ="";
        outStream.write(params.getBytes());

        if (files != null)
            /** * 当文件不为空时执行上传 */
            for (Map.Entry<String, File> file : files.entrySet()) {
                sb = new StringBuilder();
                /** 构建文件参数 */
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                // Every part uses the same field name "img" with the map key as filename, so
                // several files arrive as repeated img fields.
                sb.append("Content-Disposition: form-data; name=\"img\"; filename=\"" + file.getKey()
                        + "\"" + LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + LINE_END);
                sb.append(LINE_END);
                outStream.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file.getValue());
                try {

                byte[] buffer = new byte[1024];

                int len = 0;
                int count=0;
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                    count+=len;
                    // Percent is floored against the current file's length, e.g. 512 of 2048 bytes
                    // gives 25; it restarts from 0 for each file.
                    publishProgress(new Integer[]{(int)Math.floor(count*100f/file.getValue().length())});
                }
                } finally {
                    is.close();
                }
                outStream.write(LINE_END.getBytes());
            }


        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
        outStream.write(end_data);
        outStream.flush();
        /** 获取响应码 200=成功 当响应成功，获取响应的流 */
        String backString;
        try {
        int res = conn.getResponseCode();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len;
        byte[] buf = new byte[1024];
        // For a status other than 200 that does not throw, nothing is read and an empty string is
        // returned.
        if (res == 200) {
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        }
        backString=new String(bos.toByteArray(), "UTF-8");
        in.close();
        bos.close();
        } finally {
            outStream.close();
            conn.disconnect();
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            File file1=file.getValue();
            // Deletes only files whose parent directory is the app's cache directory; files
            // elsewhere are left in place.
            if(file1.exists()&&file1.getParentFile()!=null&&file1.getParentFile().getAbsolutePath().equals(ProjectApp.getInstance().getCacheDir().getAbsolutePath())){
                boolean delete=file1.delete();
                ImageUtils.logDebug("devuser", "delete file : "+ file1.getAbsolutePath()+" : "+delete);
            }
        }
        return backString;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: 1600x1200 against 800x600 gives ratios 2 and 2, so 2; an image within both
        // bounds keeps 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String filePath) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 根据文件大小计算inSampleSize值
        options.inSampleSize = getSampleSize(filePath);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }

    private static int getSampleSize(String filePath) {
        int sampleSize = 1;
        File file = new File(filePath);
        if (file.exists() && file.length() > 1024 * 1024) {
            // One step per started megabyte: a 2.5 MB file gives ceil(2.5)=3, and files of 1 MB or
            // less keep 1.
            sampleSize = (int) Math.ceil(file.length() * 1f / (1024 * 1024));
        }
        return sampleSize;
    }
}
