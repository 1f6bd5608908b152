/*
 * ActiveAndroid row in the Subreddits table. The order field is stored in the Sort column and,
 * together with the name, decides Subscription's ordering. The booleans record the subscribed,
 * home, casual and hidden states.
 */
package com.melvevo.reddit.aa;

import com.activeandroid.Column;
import com.activeandroid.Table;

@Table(name = "Subreddits")
public class Subreddit extends Subscription {
    @Column(name = "Name")
    public String name;
    @Column(name = "User")
    public User user;
    @Column(name = "Sort")
    public int order;
    @Column(name = "Subscribed")
    public boolean subscribed;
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
}
