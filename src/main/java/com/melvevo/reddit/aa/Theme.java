/*
 * A plain name and value pair stored in the Themes ActiveAndroid table.
 */
package com.melvevo.reddit.aa;

import com.activeandroid.Model;
import com.activeandroid.Column;
import com.activeandroid.Table;

@Table(name = "Themes")
public class Theme extends Model {
    @Column(name = "Name")
    public String name;
    @Column(name = "Value")
    public String value;
}
