/*
 * Reads distribution tags from the APK's ZIP comment and from the ttid string resource, caching
 * each result in a static field. getValueFromZipComment reads at most the last 8192 bytes of the
 * installed APK. getZipCommentFromBuffer finds the end-of-directory record in those bytes and
 * returns the comment from the key onward, and getGarbetoCps, getPid and getChannelId cut their
 * value out of that text. A cache field that is still empty is recomputed on every call.
 */
package com.youku.laifeng.baselib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelHelper {
    private static final String TAG = "ChannelHelper";
    private static String mGarbetoCps;
    private static String mPid = "";
    private static String mTtid = "";
    private static String mChannelId = "";

    static{
        mGarbetoCps = "";
    }
    /**
     * Example: comment "ykpid_abc_ykchannelid_xyz" gives retVal "ykpid_abc_ykchannelid_xyz".
     * Cutting before "_ykchannelid_" leaves "ykpid_abc", and removing "ykpid_" yields "abc".
     * Without a channel part, only the prefix is removed.
     */
    public static String getGarbetoCps(Context ctx){

        if(!TextUtils.isEmpty(mGarbetoCps))
        {
            return mGarbetoCps;
        }
        else
        {
            ApplicationInfo appinfo = ctx.getApplicationInfo();
            String sourcedir = appinfo.sourceDir;
            String retVal = "";

            retVal = getValueFromZipComment(sourcedir,"ykpid");
            Log.i(TAG,"ykpid=" + retVal);
            if (retVal!=null && retVal.length()>0 && retVal.contains("ykpid")){
                if(retVal.indexOf("_ykchannelid_")>0){
                    retVal = retVal.substring(0,retVal.indexOf("_ykchannelid_"));
                    mGarbetoCps = retVal .replace("ykpid_", "");
                }else{
                    mGarbetoCps = retVal.replace("ykpid_", "");
                }

            }
            return mGarbetoCps;
        }
    }

    /**
     * Splits the tail on underscores and keeps the second piece, so "ykpid_abc_ykchannelid_xyz"
     * gives "abc". A single piece leaves mPid empty.
     */
    public static String getPid(Context ctx) {
    	 if(!TextUtils.isEmpty(mPid))
         {
             return mPid;
         }
         else
         {
             ApplicationInfo appinfo = ctx.getApplicationInfo();
             String sourcedir = appinfo.sourceDir;
             String[] pidInfo = getValueFromZipComment(sourcedir,"ykpid").split("_");
             
             if (pidInfo.length >= 2){
            	 mPid = pidInfo[1];
             }

             return mPid;
         }
    	
	}

    /**
     * Looks up a string resource named ttid in the app's own package. A missing resource or any
     * thrown error leaves mTtid empty and is only logged.
     */
    public static  String getTtid(Context context) {
        if(TextUtils.isEmpty(mTtid)){
            try {
                int id = context.getResources().getIdentifier("ttid", "string", context.getPackageName());
                if (id <= 0) {
                    Log.e(TAG, "can not find valid ttid");
                } else {
                	mTtid = context.getResources().getString(id);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Log.d(TAG, "get channelid from resource is " + mTtid);
            return mTtid;
        } else {
            return mTtid;
        }

    }

    /**
     * Same split as getPid but keyed on ykchannelid: the text is cut to "ykchannelid_xyz" and
     * yields "xyz".
     */
    public static String getChannelId(Context context) {
        if(!TextUtils.isEmpty(mChannelId)){
            return mChannelId;
        } else {
            ApplicationInfo appinfo = context.getApplicationInfo();
            String sourcedir = appinfo.sourceDir;
            String[] channelInfo = getValueFromZipComment(sourcedir,"ykchannelid").split("_");
            
            if (channelInfo.length >= 2){
        		mChannelId = channelInfo[1];
        	}
            Log.i(TAG,"mChannelId=" + mChannelId);
            return mChannelId;
        }
    }

    /**
     * Returns the name of the first entry starting with META-INF/ykpid. It returns an empty string
     * when no entry matches or the archive cannot be opened, and the finally block closes the
     * ZipFile in both cases.
     */
    private static String getPidFromZipEntry(String apkPath){
        String ykpid = "";
        ZipFile zipfile = null;
        try{
            zipfile = new ZipFile(apkPath);
            Enumeration e = zipfile.entries();
            while(e.hasMoreElements()){
                ZipEntry ze2 = (ZipEntry)e.nextElement();
                String entryName = ze2.getName();
                if(entryName.startsWith("META-INF/ykpid")){
                    ykpid = entryName;
                    break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ykpid;
    }

    static String getValueFromZipComment(String apkPath,String key){
        String value = "";
        try {
            File file = new File(apkPath);
            // Only the tail is read because the end-of-directory record and its comment sit at the
            // end of the file. For files shorter than 8192 bytes the whole file is read and the
            // skip is zero.
            int fileLen=(int)file.length();
            FileInputStream fis = new FileInputStream(file);
            byte[] buf = new byte[Math.min(fileLen, 8192)];
            fis.skip(fileLen - buf.length);
            int bytesRead = fis.read(buf);
            if (bytesRead > 0) {
                value = getZipCommentFromBuffer(buf,bytesRead,key);
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    private static  String getZipCommentFromBuffer(byte[] buf, int len,String key) {
        byte[] magicDirEnd = { 0x50, 0x4b, 0x05, 0x06 };

        final int buffLen = Math.min(buf.length, len);
        // Scans backward, so the match nearest the end of the file is taken. i starts 26 bytes
        // before the end, which keeps the length bytes at i+20 and i+21 inside the buffer.
        for (int i = buffLen - magicDirEnd.length - 22; i >= 0; i--) {
            boolean isMagicStart = true;
            for (int k = 0; k < magicDirEnd.length; k++) {
                if (buf[i + k] != magicDirEnd[k]) {
                    isMagicStart = false;
                    break;
                }
            }
            if (isMagicStart) {
                // Magic Start found!
                // comment length is an unsigned little-endian 16-bit value
                int commentLen = (buf[i + 20] & 0xff) + (buf[i + 21] & 0xff) * 256;
                // realLen counts the bytes actually present after the 22-byte fixed record. The
                // comment is decoded from the shorter of that and the declared length, so an
                // overstated length cannot read past the buffer.
                int realLen=buffLen - i-22;
                Log.d("channel", "ZIP comment found at buffer position " + (i + 22) + " with len="+commentLen+", good!");

                // TODO: check if we need to support bigger comment..? At the moment
                // it is assumed not.
                if (commentLen != realLen){
                    Log.d("channel", "WARNING! ZIP comment size mismatch: directory says len is "+commentLen+", but file ends after "+realLen+" bytes!");
                }

                String comment = new String(buf, i + 22, Math.min(commentLen,realLen));
                // Only the first record found is examined. If its comment lacks the key, the
                // method returns empty instead of searching further back.
                if(comment.contains(key)){
                    int startPos = comment.indexOf(key);
                    return comment.substring(startPos);
                }else {
                    return "";
                }
            }
        }

        Log.e("channel", "ERROR! ZIP comment NOT found!");

        // ZIP comment not found.
        return "";
    }
}
