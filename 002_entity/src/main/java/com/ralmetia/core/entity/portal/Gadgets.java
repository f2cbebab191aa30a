/*
 * Maps one row of SYS_GADGETS, a gadget in the portal's catalogue, to a bean with the IdEntity id.
 * The columns hold its name, category, creation time, class name and URL, description, large and
 * small image URLs, and its scrolling and default-height settings.
 */
package com.ralmetia.core.entity.portal;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 门户小应用(小部件目录中的一项).
 */
@Entity
@Table(name = "SYS_GADGETS")
public class Gadgets extends IdEntity
{

    private String name;

    private String category;

    private String createTime;

    private String className;

    private String classUrl;

    private String desc;

    private String imageUrl;

    private String smallImageUrl;

    private String scrolling;

    private String defaultHeight;

    public Gadgets()
    {
        super();
    }

    @Column(name = "NAME_", length = 100)
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Column(name = "CATEGORY_", length = 100)
    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    /**
     * With updatable = false, CREATE_TIME is written only on insert. A later setCreateTime on a
     * managed entity changes the object, but the UPDATE leaves the stored value as it was.
     */
    @Column(name = "CREATE_TIME", length = 24, updatable = false)
    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    /**
     * CLASS_NAME and CLASS_URL are plain strings of up to 255 characters; nothing here checks that
     * they name anything that exists.
     */
    @Column(name = "CLASS_NAME", length = 255)
    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    @Column(name = "CLASS_URL", length = 255)
    public String getClassUrl()
    {
        return classUrl;
    }

    public void setClassUrl(String classUrl)
    {
        this.classUrl = classUrl;
    }

    @Column(name = "DESC_", length = 255)
    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    @Column(name = "IMAGE_URL", length = 255)
    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    @Column(name = "SMALL_IMAGE_URL", length = 255)
    public String getSmallImageUrl()
    {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl)
    {
        this.smallImageUrl = smallImageUrl;
    }

    /**
     * SCROLLING_ and DEFAULT_HEIGHT are strings of at most 10 characters; the entity never parses
     * them, so a height is whatever text was saved.
     */
    @Column(name = "SCROLLING_", length = 10)
    public String getScrolling()
    {
        return scrolling;
    }

    public void setScrolling(String scrolling)
    {
        this.scrolling = scrolling;
    }

    @Column(name = "DEFAULT_HEIGHT", length = 10)
    public String getDefaultHeight()
    {
        return defaultHeight;
    }

    public void setDefaultHeight(String defaultHeight)
    {
        this.defaultHeight = defaultHeight;
    }
}
