package com.youku.laifeng.videocache.file;

/**接口：用于由url来生成文件名
 * Generator providing file names according to {@link String} urls.
 *
 */
public interface FileNameGenerator {

    /**
     * @param url url for file name
     */
    String generate(String url);

}
