package com.youku.laifeng.ugcpub.pub.image.bean;

import com.youku.laifeng.ugcpub.model.LocalMedia;

/**
 * A cell of the publish page's picture grid: function_type 1 is a picked picture, 0 the "add" cell.
 */
public class UgcPubPhotoBean {
    public int function_type;
    public LocalMedia localMedia;

    public UgcPubPhotoBean(int functionType) {
        function_type = functionType;
    }

    public UgcPubPhotoBean(LocalMedia localMedia, int functionType) {
        this.localMedia = localMedia;
        function_type = functionType;
    }
}
