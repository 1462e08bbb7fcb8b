package com.youku.laifeng.baseutil.utils;

import java.io.File;

public class FileUtils {

    /** Deletes the file at path; false when the path is empty or nothing was deleted. */
    public static boolean deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
