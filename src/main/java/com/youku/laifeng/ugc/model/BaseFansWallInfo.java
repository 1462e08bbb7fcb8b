package com.youku.laifeng.ugc.model;

import java.io.Serializable;

/** Base of the fans-wall post records. */
public class BaseFansWallInfo implements Serializable {
}
