/*
 * ActiveAndroid row in the Galnonias table. Its order field is stored in the Sort column, and
 * getOrder and getName expose order and name so it sorts together with Subreddit through
 * Subscription. Unlike Subreddit, it also holds a display name and an owner string.
 */
package com.melvevo.reddit.aa;

import com.activeandroid.Column;
import com.activeandroid.Table;

@Table(name = "Galnonias")
public class Galnonia extends Subscription {
    @Column(name = "Name")
    public String name;
    @Column(name = "DisplayName")
    public String displayName;
    @Column(name = "User")
    public User user;
    @Column(name = "Owner")
    public String owner;
    @Column(name = "Sort")
    public int order;
    @Column(name = "Home")
    public boolean home;
    @Column(name = "Casual")
    public boolean casual;
    @Column(name = "Hidden")
    public boolean hidden;
    @Column(name = "Icon")
    public String icon;
    @Column(name = "Color")
    public String color;
    @Column(name = "Banner")
    public String banner;

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }
}
