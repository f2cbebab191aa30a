/*
 * A plain, unannotated bean holding a notification's id, title, type, effective time window and
 * top flag. Every field is a string, so each value passes through text serialization unchanged.
 */
package com.ralmetia.core.entity.notification;

/**
 * *********通告缓存对象*******
 * The notification as NotificationRedisDao keeps it in Redis, as JSON.
 */
public class NotificationObject
{

    private String id;

    private String title;

    private String type;

    /**
     * The effective window is two strings; the bean neither parses them nor checks that the start
     * comes before the end.
     */
    private String effectStartTime;

    private String effectEndTime;

    /**
     * isTop is a string, not a boolean, so code that tests it must compare it against the exact
     * text the writer used; a null means it is unset.
     */
    private String isTop;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getEffectStartTime()
    {
        return effectStartTime;
    }

    public void setEffectStartTime(String effectStartTime)
    {
        this.effectStartTime = effectStartTime;
    }

    public String getEffectEndTime()
    {
        return effectEndTime;
    }

    public void setEffectEndTime(String effectEndTime)
    {
        this.effectEndTime = effectEndTime;
    }

    public String getIsTop()
    {
        return isTop;
    }

    public void setIsTop(String isTop)
    {
        this.isTop = isTop;
    }

}
