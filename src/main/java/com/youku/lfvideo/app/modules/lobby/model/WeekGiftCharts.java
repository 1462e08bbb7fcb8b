package com.youku.lfvideo.app.modules.lobby.model;

/**
 * One gift of the weekly gift charts, by gift id.
 */
public class WeekGiftCharts {
    public String id;
}
