/*
 * ActiveAndroid row for unsent text, linked to a User row and a parent string. The three-argument
 * constructor stamps the current time. The empty constructor is the one the ORM needs to load
 * rows.
 */
package com.melvevo.reddit.aa;

import com.activeandroid.Model;
import com.activeandroid.Column;
import com.activeandroid.Table;

import java.util.Date;

@Table(name = "Drafts")
public class Draft extends Model {
    @Column(name = "Text")
    public String text;
    @Column(name = "User")
    public User user;
    @Column(name = "Parent")
    public String parent;
    @Column(name = "Date")
    public Date date;

    public Draft() {
    }

    public Draft(String text, User user, String parent) {
        this.text = text;
        this.user = user;
        this.parent = parent;
        this.date = new Date();
    }
}
